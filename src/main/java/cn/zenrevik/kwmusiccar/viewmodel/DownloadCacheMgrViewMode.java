package cn.zenrevik.kwmusiccar.viewmodel;

import android.os.StatFs;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.kwmusiccar.KwApp;

/**
 * The storage text of the download manager: how much space is left for downloads, found on a
 * worker thread by load.
 */
public class DownloadCacheMgrViewMode extends ViewModel {
    private final MutableLiveData<String> spaceText = new MutableLiveData<>();
    private volatile boolean released;

    public LiveData<String> getSpaceText() {
        return spaceText;
    }

    public void load() {
        released = false;
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, () -> {
            StatFs stat = new StatFs(KwApp.getInstance().getFilesDir().getAbsolutePath());
            double gigabytes = stat.getAvailableBytes() / (1024.0 * 1024.0 * 1024.0);
            if (!released) {
                spaceText.postValue(NumberUtils.format("剩余空间：%.1fGB", gigabytes));
            }
        });
    }

    /**
     * A load still running after this posts nothing.
     */
    public void release() {
        released = true;
    }
}
