package app.playback

import android.content.DialogInterface
import cn.zenrevik.base.bean.Music
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper
import cn.zenrevik.kwmusiccarxsd.R
import config.DialogEvents
import player.PlayerManager
import stats.SpUtil

object CloudDriverUtil {
    private fun showCloudCopyrightDialog(musicList: List<Music>, index: Int) {
        val music = musicList[index]
        val tip = "此文件不可播放，是否使用云盘资源《${music.name}》进行播放"
        // The dialog cannot be cancelled, so one of its two buttons closes it. The resource lookup
        // runs only on the positive button, and an empty result leaves playback unchanged.
        DialogHelper.showSimpleWhiteDialog(ParamCallback.getInstance().getTopActivity(), "", tip, "继续播放", "暂不播放", { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                val artistName = PlayerManager.getCloudManager().getCloudResource(music)
                if (artistName.isNotEmpty()) {
                    PlayController.getInstance().setCloudMusicMode(true, "PlayNoCopyRightCloudMusic")
                    musicList[index].setCloudResource(artistName, "showPLayCloudDialog")
                    PlayController.getInstance().replaceAndPlayAll(musicList, index)
                }
            }
            dialog.dismiss()
        }).setCancelable(false)
    }

    fun playCurrentOrWarn() {
        val playingItem = PlayerManager.getMusicControl().getCurrentMusic()
        val isCloudCopyRightMusic = PlayerManager.getCloudManager().isCloudCopyrightMusic(playingItem)
        // When the dialog is shown, the method returns without skipping; an item that is missing
        // from the list falls through to the warning and next-track path.
        if (isCloudCopyRightMusic) {
            val playingList = PlayerManager.getMusicControl().getMusicList().getMusics()
            if (playingList != null) {
                val index = playingList.indexOf(playingItem)
                if (index >= 0) {
                    showCloudCopyrightDialog(playingList, index)
                    return
                }
            }
        }
        // 提示无版权
        ToastUtil.postToast(KwApp.getInstance().getResources().getString(R.string.nocopyright))
        PlayController.getInstance().autoPlayNext(true)
    }

    /**
     * 若是云盘资源，则弹窗提示用户是否使用云资源进行播放
     *
     * @return 是否是云资源
     */
    fun playIfCloud(musics: List<Music>, startIndex: Int): Boolean {
        // An out-of-range startIndex throws. A result of true means the dialog is showing and
        // playback depends on the user's choice.
        val music = musics[startIndex]
        val isCloudCopyRightMusic = music?.let { PlayerManager.getCloudManager().isCloudCopyrightMusic(music) } ?: false
        if (isCloudCopyRightMusic) {
            showCloudCopyrightDialog(musics, startIndex)
            return true
        }
        return false
    }

    private val sourcePath = "车载6_0->播放页->云盘资源"

    fun reportAndPlayCloud() {
        val playController = PlayerManager.getMusicControl() ?: return
        val currentMusic = playController.getCurrentMusic() ?: return
        val params = HashMap<String, String>()
        params["EVENT_NAME"] = DialogEvents.getEventName()
        params["page_id"] = "MusicPlaying"
        // elem_id is added only for a positive rid, and a null name is sent as an empty string.
        currentMusic.rid.takeIf { it > 0L }?.let { params["elem_id"] = it.toString() }
        params["elem_name"] = currentMusic.name ?: ""
        SpUtil.sendEvent(sourcePath, DialogEvents.getEventName(), params)
        PlayController.getInstance().setCloudMusicMode(true, "playCloudMusic")
        playController.playListAt(playController.getMusicList(), playController.getCurrentPosIndex(), 0)
    }

    fun isCloudMusic(music: Music?): Boolean {
        return music != null && music.isCloud()
    }

    private val TAG: String = "CloudDriverUtil"
}
