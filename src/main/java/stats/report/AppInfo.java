/*
 * Holds the app name, version, channel and install type and writes them as a flat JSON object for
 * stats reports.
 */
package stats.report;

import org.json.JSONObject;

public class AppInfo {

    private String name;

    private String ver;

    private String channel;

    private int installType;

    /**
     * JSONObject.put removes the key when the value is null, so unset strings are absent while
     * installType is always written, 0 when never set.
     */
    public JSONObject toJson(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", getName());
            obj.put("ver", getVer());
            obj.put("channel", getChannel());
            obj.put("installType", getInstallType());
        }catch (Exception e){

        }
        return obj;
    }

    public String getChannel(){
        return this.channel;
    }

    public int getInstallType(){
        return this.installType;
    }

    public String getName(){
        return this.name;
    }

    public String getVer(){
        return this.ver;
    }

    public void setChannel(String channel){
        this.channel = channel;
    }

    public void setInstallType(int installType){
        this.installType = installType;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setVer(String ver){
        this.ver = ver;
    }
}
