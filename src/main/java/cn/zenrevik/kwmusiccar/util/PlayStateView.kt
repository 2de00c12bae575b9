package cn.zenrevik.kwmusiccar.util

/**
 * What the player's screens show on top of playback: whether the dialog that offers a lower
 * quality on a weak network (DialogImpl) is showing. No screen of this build shows that dialog,
 * so it never is.
 */
object PlayStateView {
    fun isDialogShowing(): Boolean = false
}
