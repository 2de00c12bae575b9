package cn.zenrevik.kwmusiccar.ui.fragment;

import app.download.DownloadTask;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.kwmusiccarxsd.R;

/**
 * The audiobook chapters still downloading; with none, a notice says so.
 */
public class CTDownLoadingFragment extends CTDownLoadFinishFragment {
    @Override
    protected boolean shows(DownloadTask task) {
        return task.state != DownloadState.Finished;
    }

    @Override
    protected int getEmptyText() {
        return R.string.download_loading_empty;
    }
}
