/*
 * Builds a single confirm dialog that suggests switching to the system-recommended sound quality
 * when playback stutters. It carries a check box for switching automatically on a weak network.
 * The check box starts from a boolean preference and flips when its row is tapped. The confirm or
 * cancel choice and the check box state reach the listener through onResult on a button press and
 * through onDismissed whenever the dialog closes. The chosen value leaves the class only through
 * these callbacks. reload resets the state from the preference so the same instance can be shown
 * again.
 */
package cn.zenrevik.kwmusiccar.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper
import cn.zenrevik.kwmusiccar.ui.dialog.ThemeDialog
import cn.zenrevik.kwmusiccarxsd.R
import prefs.PreferenceUtils
import theme.ThemeManager

@SuppressLint("un_safe_cast_issue")
class DialogImpl(private val activity: Activity) {

    /**
     * On a button press, onResult comes first, then onDismissed with the same values. A touch
     * outside the dialog gives only onDismissed, with confirmed false.
     */
    interface DialogResultListener {
        fun onResult(isConfirmBtnClicked: Boolean, autoSwitch: Boolean)
        fun onDismissed(isConfirmBtnClicked: Boolean, autoSwitch: Boolean)
    }

    private val dialog: Dialog
    private var listener: DialogResultListener? = null
    /**
     * Defaults to true when the preference is absent.
     */
    private var autoSwitch: Boolean =
        PreferenceUtils.getBoolean("", "key_weak_net_downgrade_play_quality_auto", true)
    /**
     * Set true only by the positive button, and reset by reload.
     */
    private var confirmed: Boolean = false

    init {
        val rootView = View.inflate(activity, R.layout.layout_dialog_check_box, null)
        val imageView = rootView.findViewById<ImageView>(R.id.dialog_check_box_image)
        val textView = rootView.findViewById<TextView>(R.id.dialog_check_box_text).apply {
            text = "网络信号弱时，自动切换至系统推荐音质"
        }

        // Applies the check box colors for the current skin
        val skinBlock: () -> Unit = {
            if (ThemeManager.getInstance().isDeepMode()) {
                ViewUtils.setImageResource(
                    R.drawable.select_batch_operation_deep_selector, imageView
                )
                ViewUtils.setTextColor(activity.resources.getColor(R.color.deep_text), textView)
            } else {
                ViewUtils.setImageResource(
                    R.drawable.select_batch_operation_selector, imageView
                )
                ViewUtils.setTextColor(activity.resources.getColor(R.color.shallow_text), textView)
            }
        }

        // The whole row toggles, not just the image. The selected state picks the checked drawable
        // from the selector.
        rootView.setOnClickListener {
            autoSwitch = !autoSwitch
            imageView.isSelected = autoSwitch
        }
        imageView.isSelected = autoSwitch

        dialog = DialogHelper.showSimpleWhiteDialog(
            activity,
            "",
            "播放卡顿，试试系统推荐音质",
            "立即切换",
            "取消",
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    // Both branches report before dismissing, so confirmed is already set when the
                    // dismiss listener runs.
                    DialogInterface.BUTTON_NEGATIVE -> {
                        confirmed = false
                        listener?.onResult(confirmed, autoSwitch)
                        dialog?.dismiss()
                    }
                    DialogInterface.BUTTON_POSITIVE -> {
                        confirmed = true
                        listener?.onResult(confirmed, autoSwitch)
                        dialog?.dismiss()
                    }
                }
            }
        ).also { ttDialog ->
            ttDialog.findViewById<LinearLayout>(R.id.dlg_root)?.apply {
                // The root is forced visible, and the row is added with -1 (MATCH_PARENT) width
                // and -2 (WRAP_CONTENT) height.
                visibility = View.VISIBLE
            }?.addView(rootView, ViewGroup.LayoutParams(-1, -2))
            if (ttDialog is ThemeDialog) {
                val themeChangeListener = ttDialog.getThemeChangeListener()
                // Chains to any previous theme listener instead of replacing it, then recolours
                // the check box for the new mode.
                ttDialog.setThemeChangeListener { isDeepMode ->
                    themeChangeListener?.onThemeModeChanged(isDeepMode)
                    skinBlock.invoke()
                }
            }
            // Colours the check box for the current skin before the first showing.
            skinBlock.invoke()
            ttDialog.setOnDismissListener {
                listener?.onDismissed(confirmed, autoSwitch)
            }
            ttDialog.setCanceledOnTouchOutside(true)
        }
    }

    fun setListener(listener: DialogResultListener?) {
        this.listener = listener
    }

    fun isShowing(): Boolean = dialog.isShowing

    /**
     * Call this before showing again, because the toggled state and confirmed remain from the last
     * showing.
     */
    fun reload() {
        autoSwitch = PreferenceUtils.getBoolean("", "key_weak_net_downgrade_play_quality_auto", true)
        dialog.findViewById<ImageView>(R.id.dialog_check_box_image)?.isSelected = autoSwitch
        confirmed = false
    }

    fun show() {
        // Skips showing when the activity is finishing.
        if (!activity.isFinishing)
            dialog.show()
    }

    fun dismissIfShowing() {
        if(dialog.isShowing)
            dialog.dismiss()
    }

}
