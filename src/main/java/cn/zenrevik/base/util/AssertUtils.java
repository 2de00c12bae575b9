package cn.zenrevik.base.util;

import logging.Logger;

/**
 * Checks of states that should never occur: a broken one is logged as an error and the app goes
 * on.
 */
public class AssertUtils {

    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            Logger.error("AssertUtils", message);
        }
    }
}
