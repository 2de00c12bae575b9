package cn.zenrevik.mod.lyric;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lyrics of a song, as the lyric loader hands them to its observers: lines of text, each from
 * its start time (ms into the song) until the next line's.
 */
public class Lyrics {
    private int[] times;
    private String[] texts;

    /**
     * Reads the music server's lyrics, {"list": [{"time": ms, "text": ...}, ...]} in time order.
     */
    public static Lyrics fromJson(JSONObject json) throws JSONException {
        JSONArray list = json.getJSONArray("list");
        Lyrics lyrics = new Lyrics();
        lyrics.times = new int[list.length()];
        lyrics.texts = new String[list.length()];
        for (int i = 0; i < list.length(); i++) {
            lyrics.times[i] = list.getJSONObject(i).getInt("time");
            lyrics.texts[i] = list.getJSONObject(i).getString("text");
        }
        return lyrics;
    }

    /**
     * The line sung at position (ms), or null before the first line.
     */
    public String lineAt(int position) {
        String line = null;
        for (int i = 0; i < times.length && times[i] <= position; i++) {
            line = texts[i];
        }
        return line;
    }
}
