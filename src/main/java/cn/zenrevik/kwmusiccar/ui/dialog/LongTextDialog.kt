/*
 * Shows a themed dialog with a title, a scrollable message and a single button. Callers store the
 * title, message, button text and dismiss action through the setters before the dialog is created,
 * because onCreate copies those fields into the views only once. onCreate inflates the layout,
 * caches the views, registers a theme listener and applies the current dark or light palette.
 * Later theme changes reach the same applyTheme through that listener. Tapping the button
 * dismisses the dialog and then runs the stored action.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.zenrevik.base.util.DimenUtils
import cn.zenrevik.kwmusiccarxsd.R
import theme.ThemeManager

/**
 * The context is kept as a property because applyTheme resolves drawables and colors against it.
 */
class LongTextDialog(private val context: Context) : ThemeDialog(context, R.style.KwDialog) {
    private var title: String? = null
    private var message: String? = null
    private var scrollView: ScrollView? = null
    private var buttonText: String? = null
    private var dismissAction: Runnable? = null
    private var rootView: View? = null
    private var introView: TextView? = null
    private var messageView: TextView? = null
    private var positiveButton: TextView? = null

    /**
     * A bound reference to onThemeChanged is kept in a field, so the listener handed to
     * setThemeChangeListener is the same object on every use.
     */
    private val themeListener = ThemeDialog.ThemeChangeListener(::onThemeChanged)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_long_text)
        setThemeChangeListener(themeListener)
        val dialogRoot: View? = findViewById(R.id.dlg_root)
        rootView = dialogRoot

        // The title view is made visible every time; if setTitleText was never called, it shows
        // empty text.
        val titleView: TextView? = findViewById(R.id.tv_dialog_intro)
        if (titleView != null) {
            titleView.visibility = View.VISIBLE
            titleView.text = title
        }
        introView = titleView

        val contentView: TextView? = findViewById(R.id.tv_dialog_message)
        if (contentView != null) {
            contentView.text = message
            contentView.gravity = Gravity.START
            // The size is read as a pixel dimension, so COMPLEX_UNIT_PX applies it unchanged
            // instead of scaling it again.
            contentView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.getDimension(contentView.context, R.dimen.intro_dlg_msg_size)
            )
        }
        messageView = contentView

        scrollView = findViewById(R.id.sv_message)

        val positiveView: TextView? = findViewById(R.id.btn_positive)
        if (positiveView != null) {
            positiveView.text = buttonText
            positiveView.setOnClickListener { dismissAndRun() }
        }
        positiveButton = positiveView

        // The theme is applied only after every view is cached, because applyTheme null-checks
        // each view and would silently skip any view not yet assigned.
        applyTheme(ThemeManager.getInstance().isDeepMode())
    }

    /**
     * These setters only take effect if called before onCreate; later calls change the fields but
     * not the views already filled.
     */
    fun setTitleText(value: String?) {
        title = value
    }

    fun setMessage(value: String?) {
        message = value
    }

    fun setButtonText(value: String?) {
        buttonText = value
    }

    fun setDismissAction(action: Runnable?) {
        dismissAction = action
    }

    /**
     * Dismisses first and then runs the action, so the action runs with the dialog already gone; a
     * null action just dismisses.
     */
    private fun dismissAndRun() {
        dismiss()
        dismissAction?.run()
    }

    private fun onThemeChanged(isDark: Boolean) {
        applyTheme(isDark)
    }

    /**
     * Dark mode uses the black background drawable with the deep_ colors, and light mode uses the
     * white drawable with the shallow_ colors. Each view is null-safe, so a missing view id only
     * skips that view.
     */
    private fun applyTheme(isDark: Boolean) {
        if (isDark) {
            rootView?.background = ContextCompat.getDrawable(context, R.drawable.shap_black_dialog)
            introView?.setTextColor(getThemeColor(R.color.deep_text))
            messageView?.setTextColor(getThemeColor(R.color.deep_text_c1))
            positiveButton?.apply {
                setBackgroundResource(R.drawable.bg_simple_black_button_left)
                setTextColor(getThemeColor(R.color.deep_text_c2))
            }
        } else {
            rootView?.background = ContextCompat.getDrawable(context, R.drawable.shap_white_dialog)
            introView?.setTextColor(getThemeColor(R.color.shallow_text))
            messageView?.setTextColor(getThemeColor(R.color.shallow_text_c1))
            positiveButton?.apply {
                setBackgroundResource(R.drawable.bg_simple_white_button_left)
                setTextColor(getThemeColor(R.color.shallow_text_c2))
            }
        }
    }

    private fun getThemeColor(colorRes: Int): Int {
        return ContextCompat.getColor(context, colorRes)
    }
}
