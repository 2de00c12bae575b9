/*
 * Holds how a song list page shows and starts its list, set through chained setters and passed
 * between components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order: a byte for autoPlay, an int for playPosition, then one byte each for the six other
 * flags. Reordering or adding a field on only one side shifts every later read.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a song list page shows and starts its list: play on open and from which position, the
 * header and play-all row, and what the rows offer (favourite, download or delete, pay badges).
 */
public class MusicListPreferences implements Parcelable {
    private boolean autoPlay;
    private int playPosition;
    private boolean showHeader;
    private boolean showPlayAll;
    private boolean payList;
    private boolean showFavorite;
    private boolean deleteMode;
    private boolean showDownload;

    /**
     * A new instance has every flag false and playPosition 0 until a setter changes it.
     */
    public MusicListPreferences() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; each flag is one byte, and any non-zero
     * byte reads as true.
     */
    protected MusicListPreferences(Parcel in) {
        autoPlay = in.readByte() != 0;
        playPosition = in.readInt();
        showHeader = in.readByte() != 0;
        showPlayAll = in.readByte() != 0;
        payList = in.readByte() != 0;
        showFavorite = in.readByte() != 0;
        deleteMode = in.readByte() != 0;
        showDownload = in.readByte() != 0;
    }

    public static final Creator<MusicListPreferences> CREATOR = new Creator<MusicListPreferences>() {
        @Override
        public MusicListPreferences createFromParcel(Parcel in) {
            return new MusicListPreferences(in);
        }

        @Override
        public MusicListPreferences[] newArray(int size) {
            return new MusicListPreferences[size];
        }
    };

    /**
     * Each setter returns this, so calls chain, as in new
     * MusicListPreferences().setAutoPlay(true).setPlayPosition(3).
     */
    public MusicListPreferences setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public MusicListPreferences setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
        return this;
    }

    public MusicListPreferences setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        return this;
    }

    public MusicListPreferences setShowPlayAll(boolean showPlayAll) {
        this.showPlayAll = showPlayAll;
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isShowPlayAll() {
        return showPlayAll;
    }

    public boolean isPayList() {
        return payList;
    }

    public boolean isShowFavorite() {
        return showFavorite;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public boolean isShowDownload() {
        return showDownload;
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For autoPlay true, playPosition 5 and all other flags false, this writes byte 1, int 5,
        // then six bytes of 0.
        dest.writeByte((byte) (autoPlay ? 1 : 0));
        dest.writeInt(playPosition);
        dest.writeByte((byte) (showHeader ? 1 : 0));
        dest.writeByte((byte) (showPlayAll ? 1 : 0));
        dest.writeByte((byte) (payList ? 1 : 0));
        dest.writeByte((byte) (showFavorite ? 1 : 0));
        dest.writeByte((byte) (deleteMode ? 1 : 0));
        dest.writeByte((byte) (showDownload ? 1 : 0));
    }
}
