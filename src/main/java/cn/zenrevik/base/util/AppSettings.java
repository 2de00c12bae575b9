/*
 * Holds process-wide settings in static fields. The static block sets ready and cacheEnabled to
 * true when the class loads, so isReady() returns true on any instance.
 */
package cn.zenrevik.base.util;

public final class AppSettings {
   public static final AppSettings INSTANCE = new AppSettings();
   private static boolean ready;
   public static boolean verbose;
   public static boolean analyticsEnabled = true;
   public static String channelId = "0";
   public static String versionName = "0";
   public static boolean cacheEnabled;

   static {
      ready = true;
      cacheEnabled = true;
   }

   private AppSettings() {
   }

   public final boolean isReady() {
      return ready;
   }
}
