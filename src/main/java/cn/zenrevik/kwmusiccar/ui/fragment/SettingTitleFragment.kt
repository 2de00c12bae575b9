/*
 * Base for settings pages with a title bar. It sets the no-action title layout at construction,
 * fills the title text from titleResId after the view is created, and paints the content root's
 * background by theme before calling the parent's applyTheme.
 */
package cn.zenrevik.kwmusiccar.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment
import cn.zenrevik.kwmusiccarxsd.R
import theme.ThemeManager

/**
 * 带标题栏的设置页面基类
 */
open class SettingTitleFragment : BaseKuwoFragment() {
    init {
        setTitleLayout(R.layout.fragment_title_noaction)
    }

    /**
     * Null by default, which leaves the title text untouched. Subclasses override this to supply a
     * string resource.
     */
    open val titleResId: Int?
        get() = null

    override fun applyTheme(isDayTheme: Boolean) {
        if (isDayTheme) {
            val colorBg = ThemeManager.getInstance().getColor(R.color.deep_background)
            ViewUtils.setBackgroundColor(colorBg, getContentRoot())
        } else {
            val colorBg = ThemeManager.getInstance().getColor(R.color.main_background_color)
            ViewUtils.setBackgroundColor(colorBg, getContentRoot())
        }
        super.applyTheme(isDayTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val i = titleResId
        if (i != null) {
            // The safe call skips title setting if the layout has no text_title view.
            view.findViewById<TextView>(R.id.text_title)?.setText(i)
        }
    }
}
