package app.data;

/**
 * The user's settings kept on the music server. The app asks for them again at start (refresh);
 * they hold nothing that this build reads yet.
 */
public class UserConfig {
    private static final UserConfig INSTANCE = new UserConfig();

    public static UserConfig getInstance() {
        return INSTANCE;
    }

    public void refresh() {
    }
}
