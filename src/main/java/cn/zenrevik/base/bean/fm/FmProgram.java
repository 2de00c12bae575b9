package cn.zenrevik.base.bean.fm;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The day's schedule of an FM channel, with the server's time when it was asked for.
 */
public class FmProgram {
    private long serverTime;
    private final List<Entry> entries = new ArrayList<>();

    /**
     * A schedule from its JSON: serverTime (epoch millis) and entries, each with id, name and
     * startTime ("HH:mm"), sorted by start.
     */
    public static FmProgram fromJson(JSONObject json) {
        FmProgram program = new FmProgram();
        program.serverTime = json.optLong("serverTime", System.currentTimeMillis());
        JSONArray array = json.optJSONArray("entries");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                Entry entry = new Entry();
                entry.id = item.optString("id");
                entry.name = item.optString("name");
                entry.startTime = item.optString("startTime");
                program.entries.add(entry);
            }
        }
        return program;
    }

    public long getServerTime() {
        return serverTime;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /**
     * One program of the schedule.
     */
    public static class Entry {
        private String id;
        private String name;
        private String startTime;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * The start as "HH:mm".
         */
        public String getStartTime() {
            return startTime;
        }
    }
}
