package cn.zenrevik.mod.playcontrol;

import androidx.annotation.Nullable;

import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.PlayDelegate;
import playcontrol.CoverSource;

/**
 * What the player shows now, whatever plays (music, an audiobook chapter or FM), as
 * PlayerStateManager builds it for the screens and the car side: content type (1 or 3 music,
 * 4 book, 5 FM), status, title, artist, album, cover, favourite state and progress in
 * milliseconds with its texts.
 */
public class PlayerState {

    public enum Status {
        INIT,
        BUFFERING,
        PLAYING,
        PAUSE,
        STOP,
        FAILED
    }

    private boolean ready;
    private int playContentType;
    private Status status = Status.INIT;
    private PlayDelegate.ErrorCode errorCode = PlayDelegate.ErrorCode.SUCCESS;
    private boolean favorite;
    private boolean favEnable;
    private String title;
    private String artist;
    private String album;
    private long rid;
    private PlayContent playContent;
    private CoverSource coverSource;
    private String imageUrl;
    private String localImage;
    private int duration;
    private int progress;
    private int bufferProgress;
    private String progressText;
    private String durationText;
    private int playIndex = -1;
    private int playCount;

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getPlayContentType() {
        return playContentType;
    }

    public void setPlayContentType(int playContentType) {
        this.playContentType = playContentType;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public PlayDelegate.ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(PlayDelegate.ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Whether the favourite button may be used for what plays now.
     */
    public boolean canFavorite() {
        return favEnable;
    }

    public void setFavEnable(boolean favEnable) {
        this.favEnable = favEnable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    /**
     * Null while nothing is loaded.
     */
    public PlayContent getPlayContent() {
        return playContent;
    }

    public void setPlayContent(PlayContent playContent) {
        this.playContent = playContent;
    }

    /**
     * A cover from a local file (a downloaded picture); it replaces the URL cover until cleared.
     */
    public void setLocalImage(@Nullable CoverSource source, @Nullable String path) {
        this.coverSource = source;
        this.localImage = path;
    }

    public void setImageUrl(@Nullable CoverSource source, @Nullable String url) {
        this.coverSource = source;
        this.imageUrl = url;
        this.localImage = null;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The cover to show: the local file if there is one, else the URL; null without a cover.
     */
    public String getImage() {
        return localImage != null ? localImage : imageUrl;
    }

    public void clearImage() {
        coverSource = null;
        imageUrl = null;
        localImage = null;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getBufferProgress() {
        return bufferProgress;
    }

    public void setBufferProgress(int bufferProgress) {
        this.bufferProgress = bufferProgress;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    /**
     * Index of what plays now in its list, -1 when unknown.
     */
    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    /**
     * Size of the list that plays now.
     */
    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }
}
