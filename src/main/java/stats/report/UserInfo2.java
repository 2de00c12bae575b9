/*
 * Holds the user's id, login state, id type and member level and writes them as JSON for stats
 * reports.
 */
package stats.report;

import org.json.JSONObject;

public class UserInfo2 {

    private String id;

    private int idType;

    private boolean login;

    private int memberLevel;

    /**
     * id is omitted when null; login and memberLevel are always written, and idType only for a
     * logged-in user, so a logged-out user's idType is never sent.
     */
    public JSONObject toJson(){
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("id", getId());
            obj.putOpt("login", isLogin());
            obj.putOpt("memberLevel", getMemberLevel());
            if(isLogin()){
                obj.put("idType", getIdType());
            }
        } catch (Exception e){

        }
        return obj;
    }

    public String getId() {
        return id;
    }

    public int getIdType() {
        return idType;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public boolean isLogin() {
        return login;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

}
