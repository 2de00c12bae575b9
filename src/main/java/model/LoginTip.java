package model;

/**
 * A notice shown at the bottom of the login dialog: the scene it is for (the scan scene hides it
 * on the scan tab), its text and the link it opens.
 */
public class LoginTip {
    private final String scene;
    private final String scanScene;
    private final String notice;
    private final String link;

    public LoginTip(String scene, String scanScene, String notice, String link) {
        this.scene = scene;
        this.scanScene = scanScene;
        this.notice = notice;
        this.link = link;
    }

    public String getScene() {
        return scene;
    }

    public String getScanScene() {
        return scanScene;
    }

    public String getNotice() {
        return notice;
    }

    public String getLink() {
        return link;
    }
}
