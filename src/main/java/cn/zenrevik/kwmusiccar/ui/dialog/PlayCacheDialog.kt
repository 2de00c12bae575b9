/*
 * Offers to play cached music in a themed dialog that is built entirely in the constructor. The
 * init block builds two preference keys by prefixing KwDate().dateString to names from
 * PlayCacheHelper, so the remind flag and the show counter vary with that string. It then
 * registers a dismiss listener that stores the last-shown time and bumps the counter, builds the
 * view and sends a page-in stat. Clicks go through onClick: the remind row toggles the checkbox,
 * and both buttons save a checked box as a flag, cancel the dialog and send an event. The play
 * button also replaces the playlist with the cached free-with-user list and starts playing.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.KwDate
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccarxsd.R
import cn.zenrevik.unkeep.base.bean.PlayCacheType
import config.DialogEvents
import prefs.PreferenceUtils
import logging.Logger
import app.playback.MusicUtils
import app.playback.PlayCacheHelper
import app.playback.PlayController
import player.PlayerManager
import stats.SpUtil
import theme.ThemeManager

class PlayCacheDialog(context: Context) : BaseDialog(context, R.style.KwDialog),
    View.OnClickListener {
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var subMessageView: TextView? = null
    private var remindLayout: LinearLayout? = null
    private var remindCheck: ImageView? = null
    private var negativeButton: TextView? = null
    private var positiveButton: TextView? = null
    private var remindView: TextView? = null
    private var bgView: View? = null

    /**
     * Both keys stay empty until init assigns them; all later preference reads and writes use the
     * assigned values.
     */
    private var showCountKey = ""
    private var remindKey = ""

    /**
     * The page path, dialog name and page id go with the page-in stat; the cancel and play-now
     * paths tag the click events.
     */
    private val PAGE_LOG_PATH = "车载6_0->省流播放弹窗"

    private val DIALOG_NAME = "省流播放弹窗"

    private val PAGE_ID = "CachePopup"

    private val CANCEL_LOG_PATH = "车载6_0->省流播放弹窗->取消"

    private val PLAY_NOW_LOG_PATH = "车载6_0->省流播放弹窗->立即播放"

    private val TAG = "PlayCacheDialog"

    init {
        remindKey = KwDate().dateString + PlayCacheHelper.getSelectKeyName()
        showCountKey = KwDate().dateString + PlayCacheHelper.getNumKeyName()
        // The listener is registered in the constructor, so every dismissal records a show. That
        // includes the cancel() calls from both buttons, because cancel ends in a dismiss.
        super.setOnDismissListener { dialog -> recordShowCount(dialog) }
        initView()
        SpUtil.sendShowEvent(PAGE_LOG_PATH, "PageIn", PAGE_ID, null, DIALOG_NAME)
    }

    private fun initView() {
        // The fixed width and height come from dimension resources and are applied through the
        // LayoutParams passed to setContentView.
        val dialogWidth = context.resources.getDimensionPixelSize(R.dimen.x420)
        val dialogHeight = context.resources.getDimensionPixelSize(R.dimen.x310)
        val layoutParams = ViewGroup.LayoutParams(dialogWidth, dialogHeight)
        val contentView = View.inflate(context, R.layout.dialog_playcache, null)
        bgView = contentView.findViewById(R.id.view_bg)
        titleView = contentView.findViewById(R.id.tv_title)
        messageView = contentView.findViewById(R.id.tv_message)
        subMessageView = contentView.findViewById(R.id.tv_sub_message)
        remindView = contentView.findViewById(R.id.tv_remind)
        remindLayout = contentView.findViewById(R.id.ll_remind)
        remindCheck = contentView.findViewById(R.id.check_remind)
        negativeButton = contentView.findViewById(R.id.btn_negative)
        positiveButton = contentView.findViewById(R.id.btn_positive)
        remindLayout?.setOnClickListener(this)
        negativeButton?.setOnClickListener(this)
        positiveButton?.setOnClickListener(this)
        setContentView(contentView, layoutParams)
        applyTheme()
    }

    override fun onClick(v: View?) {
        // A null view is ignored, and ids not listed fall through with no action.
        if (v == null) return
        when (v.id) {
            R.id.ll_remind -> toggleRemind()
            R.id.btn_negative -> handleCancel()
            R.id.btn_positive -> handlePlayNow()
        }
    }

    private fun toggleRemind() {
        remindCheck?.apply {
            // The selected state is the only record of the "don't remind" choice; both buttons
            // read it when clicked.
            isSelected = !isSelected
        }
    }

    private fun handleCancel() {
        // Only a true value is ever written, so leaving the box unchecked keeps whatever was
        // stored under the key before.
        if (remindCheck!!.isSelected) {
            Logger.info(TAG, "勾选了不再提示:$remindKey")
            PreferenceUtils.putBoolean("appconfig", remindKey, true, false)
        }
        // cancel triggers the dismiss listener, so the show count is written before the cancel
        // event is sent.
        cancel()
        val event: MutableMap<String, String> = HashMap()
        event["EVENT_NAME"] = DialogEvents.getCancelEvent()
        event["page_id"] = PAGE_ID
        SpUtil.sendEvent(CANCEL_LOG_PATH, DialogEvents.getCancelEvent(), event)
    }

    private fun handlePlayNow() {
        if (remindCheck!!.isSelected) {
            Logger.info(TAG, "勾选了不再提示:$remindKey")
            PreferenceUtils.putBoolean("appconfig", remindKey, true, false)
        }
        cancel()
        // Reads the cached list of type TYPE_FREE_WITH_USER and tags it with the play-now path, so
        // later plays can be traced back to this dialog. It then replaces the playlist and starts
        // at index 0.
        val musics: List<Music> =
            PlayerManager.getCacheManager().getMusicList(PlayCacheType.TYPE_FREE_WITH_USER)
        MusicUtils.setListPathSimple(musics, PLAY_NOW_LOG_PATH)
        PlayController.getInstance().replaceAndPlayAll(musics, 0)
        val event: MutableMap<String, String> = HashMap()
        event["EVENT_NAME"] = DialogEvents.getPlayNowEvent()
        event["page_id"] = PAGE_ID
        SpUtil.sendEvent(PLAY_NOW_LOG_PATH, DialogEvents.getPlayNowEvent(), event)
    }

    /**
     * 记录弹出次数
     */
    private fun recordShowCount(dialog: DialogInterface?) {
        // The last-shown time goes under one fixed key, unlike the counter, whose key carries the
        // date-string prefix.
        PreferenceUtils.putLong(
            "appconfig",
            "key_cache_dialog_show_time",
            System.currentTimeMillis(),
            false
        )
        // Read, increment, write: a stored 2 becomes 3, and a missing key reads as 0 and is
        // written as 1.
        val count =
            PreferenceUtils.getInt("appconfig", showCountKey, 0)
        PreferenceUtils.putInt("appconfig", showCountKey, count + 1, false)
    }

    /**
     * Called from initView. Deep mode gets the black background, a white title and the deep_
     * colors; light mode gets the white background and the shallow_ colors. Only the negative
     * button gets a background here; the positive button keeps the layout's styling.
     */
    override fun applyTheme() {
        if (ThemeManager.getInstance().isDeepMode()) {
            ViewUtils.setBackgroundResource(R.drawable.shape_black_login_dialog_bg, bgView)
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.white),
                titleView
            )
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.deep_text_c1),
                messageView,
                subMessageView
            )
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.deep_text_c2),
                remindView,
                negativeButton
            )
            ViewUtils.setBackgroundResource(R.drawable.bg_simple_black_button_left, negativeButton)
            ViewUtils.setImageResource(R.drawable.select_batch_operation_deep_selector, remindCheck)
        } else {
            ViewUtils.setBackgroundResource(R.drawable.shape_white_login_dialog_bg, bgView)
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.shallow_text),
                titleView
            )
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.shallow_text_c1),
                messageView, subMessageView
            )
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.shallow_text_c2),
                remindView,
                negativeButton
            )
            ViewUtils.setBackgroundResource(R.drawable.bg_simple_white_button_left, negativeButton)
            ViewUtils.setImageResource(R.drawable.select_batch_operation_selector, remindCheck)
        }
    }
}
