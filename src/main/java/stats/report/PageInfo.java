/*
 * Writes a play list position as {"id":...,"page":{"sequence":...,"begin":...,"end":...}}, the
 * playList part of an ad play report.
 */
package stats.report;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class PageInfo {

    /**
     * All four values start at 0, and this class has no setters.
     */
    private int id = 0;

    private int sequence = 0;

    private int begin = 0;

    private int end = 0;

    @NonNull
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);

            JSONObject objPage = new JSONObject();
            objPage.put("sequence", sequence);
            objPage.put("begin", begin);
            objPage.put("end", end);

            obj.put("page", objPage);
        } catch (Exception e){

        }
        return obj;
    }
}
