package playback

import app.playback.ParamCallback
import cn.zenrevik.kwmusiccar.ui.dialog.VipBindDialog
import vip.VipDialogData

/**
 * Shows, on the screen in front, the memberships that binding the vehicle's VIP gave the account.
 */
object BindResultDialog {
    fun show(data: VipDialogData) {
        val activity = ParamCallback.getInstance().topActivity ?: return
        VipBindDialog(activity, data).show()
    }
}
