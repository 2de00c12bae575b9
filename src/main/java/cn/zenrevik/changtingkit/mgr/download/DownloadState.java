package cn.zenrevik.changtingkit.mgr.download;

/**
 * The states of a chapter download.
 */
public enum DownloadState {
    Waiting,
    Downloading,
    Paused,
    Failed,
    Finished
}
