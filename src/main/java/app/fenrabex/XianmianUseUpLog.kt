/*
 * Builds a XIANMIAN log record that appends an optional page id and a fixed event name to the base
 * content.
 */
package app.fenrabex

import cn.zenrevik.base.log.LogDef
import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelLogBean

class XianmianUseUpLog : ServiceLevelLogBean() {
    private val EVENT_NAME_VALUE = "xianmian_useup"
    private var pageId: String? = null

    fun setPageId(str: String?) {
        pageId = str
    }

    override fun getLogType(): String {
        return LogDef.LogType.XIANMIAN.name
    }

    override fun getContent(): String {
        val sb = StringBuilder(super.getContent())
        // Without a page id that pair is left out; the event name is always appended last.
        if (pageId != null) {
            sb.append("|page_id:").append(pageId)
        }
        sb.append("|EVENT_NAME:").append(EVENT_NAME_VALUE)
        return sb.toString()
    }
}
