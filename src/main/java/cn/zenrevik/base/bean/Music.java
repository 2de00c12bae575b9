package cn.zenrevik.base.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A song. rid is its id on the music server and tells songs apart. payType says what it takes to
 * play it: 0 free, 1 a VIP membership, 2 buying it; bought says the user has bought it. A disabled
 * song is off the shelf and plays for nobody. sourceType 2 marks an advertisement track.
 */
public class Music implements Serializable {
    public long rid;
    public String name;
    public String artist;
    public String album;
    public String pic;
    public int duration;
    public int payType;
    public boolean bought;
    public boolean disabled;
    public int sourceType;

    /**
     * A song from its JSON on the music server: rid, name, artist, album, pic, duration (seconds),
     * payType, bought, disabled, sourceType.
     */
    public static Music fromJson(JSONObject json) {
        Music music = new Music();
        music.rid = json.optLong("rid");
        music.name = json.optString("name");
        music.artist = json.optString("artist");
        music.album = json.optString("album");
        music.pic = json.optString("pic");
        music.duration = json.optInt("duration");
        music.payType = json.optInt("payType");
        music.bought = json.optBoolean("bought");
        music.disabled = json.optBoolean("disabled");
        music.sourceType = json.optInt("sourceType");
        return music;
    }

    public boolean isFree() {
        return payType == 0;
    }

    public boolean isPaySong() {
        return payType == 2;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * A song that only paying users may play.
     */
    public boolean isRestricted() {
        return payType != 0;
    }

    public boolean isPlayable() {
        return !disabled;
    }

    public boolean isAuthorized() {
        return bought;
    }

    public int getSourceType() {
        return sourceType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Music && ((Music) o).rid == rid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(rid);
    }
}
