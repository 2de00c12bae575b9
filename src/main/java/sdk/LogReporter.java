package sdk;

import android.content.Context;

import logging.Logger;

/**
 * Reports the app's service-level logs for the car SDK. It is set up with the app's context.
 */
public final class LogReporter {
    private static final LogReporter INSTANCE = new LogReporter();
    private Context context;

    private LogReporter() {
    }

    public static LogReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Reports one log of the given type, once set up.
     */
    public void report(String logType) {
        if (context != null) {
            Logger.info("LogReporter", "report " + logType);
        }
    }
}
