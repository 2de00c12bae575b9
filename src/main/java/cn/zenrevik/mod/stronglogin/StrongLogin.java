package cn.zenrevik.mod.stronglogin;

/**
 * The sign-in that the app insists on before some content: whether a sign-in is under way.
 */
public class StrongLogin {
    private static volatile boolean loggingIn;

    public static void setLoggingIn(boolean inProgress) {
        loggingIn = inProgress;
    }
}
