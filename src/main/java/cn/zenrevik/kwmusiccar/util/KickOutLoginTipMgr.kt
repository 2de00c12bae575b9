/*
 * Keeps the last logout tip until an activity is available, then shows it in a kick-out dialog
 * whose action opens the login dialog. The EventBus listener sets the message from the logout
 * source and tries to show it at once. attach stores the activity weakly and retries the pending
 * message. registerListener must be called first, or no tips arrive.
 */
package cn.zenrevik.kwmusiccar.util

import android.app.Activity
import cn.zenrevik.base.util.ThreadUtils
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper
import cn.zenrevik.kwmusiccar.ui.dialog.KickLoginDialog
import event.EventBus
import event.EventType
import m3.LoginListener
import java.lang.ref.WeakReference

/**
 * 被踢下线的提示
 */
object KickOutLoginTipMgr {
    private var pendingMessage:String? = null
    private var currentActivity:WeakReference<Activity>? = null

    private fun showPendingTip() {
        // The message is cleared only after both values exist, so it waits for the next attach and
        // is shown once.
        val msg = pendingMessage ?: return
        val act = currentActivity?.get() ?: return
        pendingMessage = null
        KickLoginDialog.showDialog(act, "示例提示", msg) {
            DialogHelper.showLoginDialog(act)
        }

    }

    fun registerListener() {
        EventBus.getInstance().attach(EventType.USER_INFO, loginListener)
    }

    private val loginListener = object : LoginListener {
        override fun onLogout(success: Boolean, msg: String?, from: Int) {
            // Sources 2 and 3 share a text, and 111 means the account was closed. Any other source
            // drops a tip that has not been shown yet.
            if (2 == from) {
                pendingMessage = "您的登录信息失效了，请重新登录"
            } else if (111 == from) {
                pendingMessage = "账号已注销，请重新登录"
            } else if (3 == from) {
                pendingMessage = "您的登录信息失效了，请重新登录"
            } else {
                pendingMessage = null
            }
            showPendingTip()
        }
    }

    fun attach(activity: Activity) {
        ThreadUtils.assertMainThread({ "KickOutLoginTipMgr#attach() must run in mainThread" })
        currentActivity = WeakReference(activity)
        showPendingTip()
    }

    fun detach(activity: Activity) {
        ThreadUtils.assertMainThread({ "KickOutLoginTipMgr#detach() must run in mainThread" })
        // An older activity that detaches after a newer one attached does not clear the newer
        // reference.
        if (currentActivity?.get() == activity) {
            currentActivity = null
        }
    }

}
