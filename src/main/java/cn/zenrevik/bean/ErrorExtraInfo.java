package cn.zenrevik.bean;

/**
 * Details that come with a playback failure: the extra code the player reported and its message.
 */
public class ErrorExtraInfo {
    public int extra;
    public String message;

    public ErrorExtraInfo(int extra, String message) {
        this.extra = extra;
        this.message = message;
    }
}
