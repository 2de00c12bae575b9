package route;

import android.app.Activity;
import android.content.Intent;

/**
 * Carries how the app was launched on to the next screen.
 */
public class IntentHelper {

    /**
     * Copies the launching intent's action, data and extras onto the intent of the next screen.
     */
    public static void copyLaunchExtras(Activity from, Intent to) {
        Intent launch = from.getIntent();
        if (launch == null) {
            return;
        }
        if (launch.getAction() != null && !Intent.ACTION_MAIN.equals(launch.getAction())) {
            to.setAction(launch.getAction());
        }
        if (launch.getData() != null) {
            to.setData(launch.getData());
        }
        if (launch.getExtras() != null) {
            to.putExtras(launch.getExtras());
        }
    }
}
