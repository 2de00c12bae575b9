/*
 * Holds device and network details set one by one through setters and writes them as a single flat
 * JSON object for stats reports, using short wire key names.
 */
package stats.report;

import org.json.JSONObject;

public class DeviceInfo {

    /**
     * The int fields are written unchanged by toJson; nothing in this class checks their range.
     */
    private int carrier;

    private int connectionType;

    private int deviceType;

    private int height;

    private int width;

    private int ppi;

    private String hwv;

    private String imei;

    private String ip;

    private String mac;

    private String make;

    private String model;

    private String os;

    private String osv;

    /**
     * Keys follow a fixed wire format: height and width go out as h and w, deviceType as
     * devicetype and connectionType as connectiontype; any exception is swallowed and the partly
     * filled object returned.
     */
    public JSONObject toJson(){
        JSONObject obj = new JSONObject();
        try {
            // geo is always sent, as an empty object.
            obj.putOpt("geo", new JSONObject());
            // putOpt skips null values, so an unset string field is left out, while every int
            // field is always written, 0 when never set.
            obj.putOpt("ip", getIp());
            obj.putOpt("devicetype", getDeviceType());
            obj.putOpt("make", getMake());
            obj.putOpt("model", getModel());
            obj.putOpt("os", getOs());
            obj.putOpt("osv", getOsv());
            obj.putOpt("hwv", getHwv());
            obj.putOpt("h", getHeight());
            obj.putOpt("w", getWidth());
            obj.putOpt("ppi", getPpi());
            obj.putOpt("carrier", getCarrier());
            obj.putOpt("connectiontype", getConnectionType());
            obj.putOpt("imei", getImei());
            obj.putOpt("mac", getMac());
        } catch (Exception e){

        }
        return obj;
    }

    public void setPpi(int ppi){
        this.ppi = ppi;
    }

    public void setWidth(int width){
        this.width = width;
    }

    public int getCarrier() { return this.carrier; }

    public int getConnectionType() { return this.connectionType; }

    public int getDeviceType(){
        return this.deviceType;
    }

    public int getHeight(){
        return this.height;
    }

    public String getHwv() { return this.hwv; }

    public String getImei() { return this.imei; }

    public String getIp(){
        return this.ip;
    }

    public String getMac() { return this.mac; }

    public String getMake() { return this.make; }

    public String getModel() { return this.model; }

    public String getOs() { return this.os; }

    public String getOsv() { return this.osv; }

    public int getPpi(){ return this.ppi; }

    public int getWidth(){
        return this.width;
    }

    public void setCarrier(int carrier) { this.carrier = carrier; }

    public void setConnectionType(int connectionType) { this.connectionType = connectionType; }

    public void setDeviceType(int deviceType){
        this.deviceType = deviceType;
    }

    public void setHeight(int height){
        this.height = height;
    }

    public void setHwv(String hwv) { this.hwv = hwv; }

    public void setImei(String imei) { this.imei = imei; }

    public void setIp(String ip){
        this.ip = ip;
    }

    public void setMac(String mac) { this.mac = mac; }

    public void setMake(String make) { this.make = make; }

    public void setModel(String model) { this.model = model; }

    public void setOs(String os) { this.os = os; }

    public void setOsv(String osv) { this.osv = osv; }

}
