package cn.zenrevik.bean;

import java.io.Serializable;

/**
 * One chapter of an audiobook. mRid tells chapters apart. downIcon says what downloading it takes.
 */
public class ChapterBean implements Serializable {
    public enum DownIconType {
        NORMAL,
        VIP,
        MONEY
    }

    public long mRid;
    public String mName;
    public String mArtist;
    public String mReleaseData;
    public long mPlayNum;
    /**
     * In seconds.
     */
    public int mDuration;
    public int mIndex;
    public long mBookId;
    public String mBookName;
    /**
     * Where listening stopped, in milliseconds.
     */
    public int mProgress;
    public int mPayType;
    /**
     * Whether the user may play and download the chapter.
     */
    public boolean canplay;
    public boolean candownload;
    private DownIconType downIcon = DownIconType.NORMAL;

    public DownIconType getDownIcon() {
        return downIcon;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChapterBean && ((ChapterBean) o).mRid == mRid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mRid);
    }
}
