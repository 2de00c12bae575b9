package observer;

import cn.zenrevik.base.bean.Music;

/**
 * Hears the outcome of asking for a song's download (EventType.DOWNLOAD): flag 0 means the
 * download started; negative flags and codes above 100 say why it did not, msg may explain.
 */
public interface DownloadListener {
    void onDownloadResult(Music music, int flag, String msg);
}
