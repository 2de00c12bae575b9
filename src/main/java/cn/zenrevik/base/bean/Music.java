package cn.zenrevik.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import player.PlayerManager;

/**
 * A song. rid is its id on the music server and tells songs apart. payType says what it takes to
 * play it: 0 free, 1 a VIP membership, 2 buying it; bought says the user has bought it. A disabled
 * song is off the shelf and plays for nobody. sourceType 2 marks an advertisement track.
 * musicType marks special songs: 1 vinyl, 3 5.1 surround. A local song has its file in filePath.
 * A try listen plays only tryStartPos to tryEndPos (milliseconds) of a song the user may not play
 * in full. The song's downloadable qualities are its net resources.
 */
public class Music implements Serializable, Cloneable, Parcelable {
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

    public long artistId;
    public long albumId;
    public int musicType;
    public String filePath;
    public int tryStartPos;
    public int tryEndPos;
    /**
     * The song's id at the hi-res favourite service (see TyrFavManager).
     */
    public long tyrId;
    /**
     * Where in the app the song was picked ("page->page->..."), for statistics.
     */
    public String psrc;
    public String playPath;
    public boolean hasMv;
    /**
     * Pay-to-try flag: the song is offered as a paid try.
     */
    public boolean ext9;
    /**
     * Switch flags of the song: bit 0 the first, bit 1 the second.
     */
    public int bitSwitch;
    /**
     * Row type when the song sits in a list adapter; -1001 marks the "load more" row.
     */
    public int itemType;
    /**
     * The song plays from the list of songs cached while listening.
     */
    public boolean fromCacheList;

    private int albumType;
    private boolean accompany;
    private String cloudResource;
    private ChargeInfo chargeInfo;
    private final ArrayList<NetResource> netResources = new ArrayList<>();

    /**
     * What buying the song involves; payFlag 0 means nothing to pay.
     */
    public static class ChargeInfo implements Serializable {
        public int payFlag;
    }

    /**
     * A song from its JSON on the music server: rid, name, artist, album, pic, duration (seconds),
     * payType, bought, disabled, sourceType, artistId, albumId, albumType, musicType, hasMv,
     * hasAccompany.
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
        music.artistId = json.optLong("artistId");
        music.albumId = json.optLong("albumId");
        music.albumType = json.optInt("albumType");
        music.musicType = json.optInt("musicType");
        music.hasMv = json.optBoolean("hasMv");
        music.accompany = json.optBoolean("hasAccompany");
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

    /**
     * 0 for a normal album, other values for special (vinyl) albums.
     */
    public int getAlbumType() {
        return albumType;
    }

    /**
     * Whether the song has several artists (their names joined with "&").
     */
    public boolean isMultiArtist() {
        return artist != null && artist.contains("&");
    }

    /**
     * Only a try range of the song may be played.
     */
    public boolean isTryListen() {
        return tryEndPos > tryStartPos;
    }

    /**
     * The try range covers the whole song.
     */
    public boolean isFullPlay() {
        return duration > 0 && tryEndPos - tryStartPos >= duration * 1000;
    }

    /**
     * An empty entry that a list holds until its song is known.
     */
    public boolean isPlaceholder() {
        return rid <= 0 && !hasLocalFile() && (name == null || name.isEmpty());
    }

    public boolean hasLocalFile() {
        return filePath != null && !filePath.isEmpty();
    }

    public boolean hasAccompany() {
        return accompany;
    }

    public boolean canDownload() {
        return !disabled && (payType != 2 || bought);
    }

    /**
     * Fills playPath from psrc when no play path was set.
     */
    public void parsePsrc() {
        if (playPath == null || playPath.isEmpty()) {
            playPath = psrc;
        }
    }

    /**
     * Plays the song from the user's cloud drive copy named by resource; from names who asked.
     */
    public void setCloudResource(String resource, String from) {
        cloudResource = resource;
    }

    public String getCloudResource() {
        return cloudResource;
    }

    public boolean isCloud() {
        return cloudResource != null;
    }

    public boolean getBitSwitchFirst() {
        return (bitSwitch & 1) != 0;
    }

    public boolean getBitSwitchSecond() {
        return (bitSwitch & 2) != 0;
    }

    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }

    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    public List<NetResource> getNetResourceList() {
        return netResources;
    }

    /**
     * The resource of exactly that quality, or null when the song has none.
     */
    public NetResource getResource(MusicQuality quality) {
        for (NetResource resource : netResources) {
            if (resource.quality == quality) {
                return resource;
            }
        }
        return null;
    }

    /**
     * The best resource not above quality; the lowest one when all are above it; null only for
     * a song without resources.
     */
    public NetResource getBestResource(MusicQuality quality) {
        NetResource best = null;
        NetResource lowest = null;
        for (NetResource resource : netResources) {
            if (resource.quality.ordinal() <= quality.ordinal()
                    && (best == null || resource.quality.ordinal() > best.quality.ordinal())) {
                best = resource;
            }
            if (lowest == null || resource.quality.ordinal() < lowest.quality.ordinal()) {
                lowest = resource;
            }
        }
        return best != null ? best : lowest;
    }

    /**
     * The resource the quality setting picks for this song.
     */
    public NetResource getPlayingResource() {
        return getBestResource(MusicQuality.values()[PlayerManager.getQualityManager().getCurrentQuality()]);
    }

    /**
     * The quality "auto" plays this song in: its best resource up to high quality.
     */
    public MusicQuality getAutoQuality() {
        NetResource resource = getBestResource(MusicQuality.HIGHQUALITY);
        return resource != null ? resource.quality : MusicQuality.HIGHQUALITY;
    }

    public boolean isHiRes() {
        return getResource(MusicQuality.HIRES) != null;
    }

    public boolean isDolby() {
        return getResource(MusicQuality.DB) != null;
    }

    public boolean isZply() {
        return getResource(MusicQuality.ZPLY) != null;
    }

    public boolean isZpga501() {
        return getResource(MusicQuality.ZPGA501) != null;
    }

    /**
     * A copy with its own resource list; the resources themselves are shared.
     */
    @Override
    public Music clone() {
        Music copy = new Music();
        copy.rid = rid;
        copy.name = name;
        copy.artist = artist;
        copy.album = album;
        copy.pic = pic;
        copy.duration = duration;
        copy.payType = payType;
        copy.bought = bought;
        copy.disabled = disabled;
        copy.sourceType = sourceType;
        copy.artistId = artistId;
        copy.albumId = albumId;
        copy.musicType = musicType;
        copy.filePath = filePath;
        copy.tryStartPos = tryStartPos;
        copy.tryEndPos = tryEndPos;
        copy.tyrId = tyrId;
        copy.psrc = psrc;
        copy.playPath = playPath;
        copy.hasMv = hasMv;
        copy.ext9 = ext9;
        copy.bitSwitch = bitSwitch;
        copy.itemType = itemType;
        copy.fromCacheList = fromCacheList;
        copy.albumType = albumType;
        copy.accompany = accompany;
        copy.cloudResource = cloudResource;
        copy.chargeInfo = chargeInfo;
        copy.netResources.addAll(netResources);
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * What the car side's AIDL client reads: rid, name, artist, album, pic, duration, payType.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rid);
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(pic);
        dest.writeInt(duration);
        dest.writeInt(payType);
    }

    /**
     * What the car side's AIDL client (IAutoSdkAidlInterface's Proxy) makes of writeToParcel.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            Music music = new Music();
            music.rid = in.readLong();
            music.name = in.readString();
            music.artist = in.readString();
            music.album = in.readString();
            music.pic = in.readString();
            music.duration = in.readInt();
            music.payType = in.readInt();
            return music;
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    /**
     * Songs of the server are the same when their rids are; local songs (rid 0) when their files
     * are.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Music)) {
            return false;
        }
        Music other = (Music) o;
        return rid > 0 ? other.rid == rid : other.rid <= 0 && Objects.equals(other.filePath, filePath);
    }

    @Override
    public int hashCode() {
        return rid > 0 ? Long.hashCode(rid) : Objects.hashCode(filePath);
    }
}
