/*
 * Shows a two-button tip dialog with a given title and message. The positive button closes it and
 * then runs a re-login callback, while the negative button only closes it. A flag in the companion
 * object, shared by every instance, records whether one is showing so callers can check isShowing.
 * While the dialog is shown, a ThemeObserver is attached for WebEventType.THEME and repaints the
 * views. The dismiss listener detaches it, and listenerRegistered keeps attach and detach paired.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import appevents.ThemeObserver
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccarxsd.R
import event.EventBus
import theme.ThemeManager
import event.WebEventType

class KickLoginDialog(context: Context, private val title: String, private val msg: String) : BaseDialog(context, R.style.KwDialog) {

    private var negativeButton: TextView? = null
    private var positiveButton: TextView? = null
    private var titleText: TextView? = null
    private var messageText: TextView? = null
    private var dialogView: View? = null
    /**
     * Set by showDialog after construction and before show. While it is null, the positive button
     * only dismisses.
     */
    private var reLoginListener: (() -> Unit)? = null
    private var listenerRegistered = false
    private val kickListener: ThemeObserver = object : ThemeObserver {
        // Ignores isDark and lets applyTheme re-read the mode from ThemeManager.
        override fun onThemeChanged(isDark: Boolean) {
            applyTheme()
        }

        override fun onThemeReset() {
        }

    }

    init {
        // Runs on every dismissal, including cancel, so the shared flag and the EventBus
        // registration are cleared on any path that closes the dialog.
        setOnDismissListener {
            isDialogShowing = false
            if (listenerRegistered) {
                listenerRegistered = false
                EventBus.getInstance().detach(WebEventType.THEME, kickListener)
            }
        }
        initView()
    }

    private fun initView() {
        val width = context.resources.getDimensionPixelSize(R.dimen.simple_dialog_width)
        val mRootView = View.inflate(context, R.layout.dialog_kicklogin_tip, null)
        val params = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialogView = mRootView
        titleText = mRootView.findViewById(R.id.tv_title)
        messageText = mRootView.findViewById(R.id.tv_desc)
        negativeButton = mRootView.findViewById(R.id.btn_negative)
        positiveButton = mRootView.findViewById(R.id.btn_positive)
        messageText?.text = msg
        titleText?.text = title
        negativeButton?.setOnClickListener { v -> onNegativeClicked(v) }
        positiveButton?.setOnClickListener { v -> onPositiveClicked(v) }
        // applyTheme runs only after every view is found and the content is set.
        setContentView(mRootView, params)
        applyTheme()
    }

    override fun applyTheme() {
        if (ThemeManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.deep_text_c2),
                messageText,
                negativeButton
            )
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.white),
                titleText
            )
            ViewUtils.setBackgroundResource(R.drawable.bg_simple_black_button_left,negativeButton)
            ViewUtils.setBackgroundResource(R.drawable.shap_black_dialog,dialogView)
        } else {
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.shallow_text_c2),
                messageText,
                negativeButton
            )
            ViewUtils.setTextColor(
                ThemeManager.getInstance().getColor(R.color.text_title_color),
                titleText
            )
            ViewUtils.setBackgroundResource(R.drawable.bg_simple_white_button_left,negativeButton)
            ViewUtils.setBackgroundResource(R.drawable.shap_white_dialog,dialogView)
        }

    }

    override fun dismiss() {
        super.dismiss()
        // Set after super.dismiss, which also leads to the dismiss listener clearing the same
        // flag.
        isDialogShowing = false
    }

    override fun show() {
        super.show()
        isDialogShowing = true
        // The guard keeps repeated show calls from attaching the observer twice.
        if (!listenerRegistered) {
            listenerRegistered = true
            EventBus.getInstance().attach(WebEventType.THEME, kickListener)
        }
    }

    companion object {
        private var isDialogShowing = false

        /**
         * Builds a new dialog on every call and does not consult isShowing itself.
         */
        fun showDialog(context: Context, title: String, msg: String, reLoginListener: () -> Unit) {
            val dlg = KickLoginDialog(context, title, msg)
            dlg.reLoginListener = reLoginListener
            dlg.show()
        }

        fun isShowing(): Boolean {
            return isDialogShowing
        }
    }

    private fun onNegativeClicked(v: View) {
        dismiss()
    }

    private fun onPositiveClicked(v: View) {
        // Dismisses before invoking the callback, so the shared flag is already false when
        // re-login starts.
        dismiss()
        reLoginListener?.invoke()
    }

}
