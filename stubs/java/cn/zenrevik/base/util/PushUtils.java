// Stand-in for the third-party push service SDK, which is not on Maven Central: there is no push service, so init only logs.
package cn.zenrevik.base.util;

import logging.Logger;

/**
 * Sets up the push service once the user has agreed to the privacy policy.
 */
public class PushUtils {

    public static void init() {
        Logger.info("PushUtils", "no push service in this build");
    }
}
