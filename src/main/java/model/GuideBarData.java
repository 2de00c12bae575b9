package model;

/**
 * A guide bar that the operations server configures for a page position and a kind of user
 * (targetUserRole: 0 signed in without VIP, 1 to 4 the kinds of VIP): its icon, prompt and
 * button, and where a tap leads (a page URL, or else a pop-up image).
 */
public class GuideBarData {
    private String iconFilepath;
    private String promptMessage;
    private String buttonText;
    private String popupImagePath;
    private String redirectUrl;
    private int targetUserRole;

    public GuideBarData(String iconFilepath, String promptMessage, String buttonText, String popupImagePath,
            String redirectUrl, int targetUserRole) {
        this.iconFilepath = iconFilepath;
        this.promptMessage = promptMessage;
        this.buttonText = buttonText;
        this.popupImagePath = popupImagePath;
        this.redirectUrl = redirectUrl;
        this.targetUserRole = targetUserRole;
    }

    public String getIconFilepath() {
        return iconFilepath;
    }

    public String getPromptMessage() {
        return promptMessage;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getPopupImagePath() {
        return popupImagePath;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getTargetUserRole() {
        return targetUserRole;
    }
}
