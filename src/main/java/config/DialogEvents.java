package config;

/**
 * Names of the usage events sent from the app's prompt dialogs.
 */
public final class DialogEvents {
    private DialogEvents() {
    }

    /**
     * The user closed a dialog with its cancel button.
     */
    public static String getCancelEvent() {
        return "CLICK_CANCEL";
    }

    /**
     * The user chose to play the offered list now.
     */
    public static String getPlayNowEvent() {
        return "CLICK_PLAY_NOW";
    }

    /**
     * A dialog was shown.
     */
    public static String getEventName() {
        return "DIALOG_SHOW";
    }
}
