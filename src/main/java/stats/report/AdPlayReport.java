/*
 * Builds the JSON body of an ad play report: the position id, the ad count, one object per track
 * in the music list and, when set, the play list's page info. Callers fill it through the setters
 * and then call toJson.
 */
package stats.report;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPlayReport {

    private int adCount;

    private List<Music> musicList;

    private PageInfo playList;

    private int posId;

    /**
     * Any exception while building is swallowed and the object is returned as filled up to that
     * point.
     */
    @NonNull
    public JSONObject toJson(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("posid", getPosId());
            obj.put("adcnt", getAdCount());
            // With no tracks only posid and adcnt are sent; the content array and playList are
            // skipped as well.
            if (getMusicList() == null || getMusicList().isEmpty()) {
                return obj;
            }
            JSONArray arr = new JSONArray();
            List<Music> musicList = getMusicList();
            // sequence is the index in the full list, so a skipped null track leaves a gap, e.g.
            // [a, null, b] gives sequences 0 and 2.
            for (int i = 0; i < musicList.size(); i++) {
                Music music = musicList.get(i);
                if (music != null) {
                    JSONObject musicObj = new JSONObject();
                    // putOpt leaves out null values, so a track without a title or artist lacks
                    // that key; livestream is always 0.
                    musicObj.putOpt("id", music.rid);
                    musicObj.putOpt("sequence", i);
                    musicObj.putOpt("title", music.name);
                    musicObj.putOpt("artist", music.artist);
                    musicObj.putOpt("album", music.album);
                    musicObj.putOpt("livestream", 0);
                    musicObj.putOpt("len", music.duration);
                    arr.put(musicObj);
                }
            }

            obj.put("content", arr);
            if (playList != null) {
                obj.put("playList", playList.toJson());
            }

        } catch (Exception e){

        }
        return obj;
    }

    public int getAdCount() {
        return adCount;
    }

    public List<Music> getMusicList() {
        return musicList;
    }

    public int getPosId() {
        return posId;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
    }

    public void setPlayList(PageInfo playList) {
        this.playList = playList;
    }

    public void setPosId(int posId) {
        this.posId = posId;
    }
}
