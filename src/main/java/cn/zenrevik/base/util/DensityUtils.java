/*
 * Converts dp and sp values to pixels using the scale factors held in AppConstants.
 */
package cn.zenrevik.base.util;

import logging.KeyValueStore;

public class DensityUtils {
   public static int dpToPx(float dp) {
      // Adding 0.5 before truncating rounds to the nearest pixel: density 2.75 and 10 dp give 27.5
      // + 0.5 = 28.
      return (int)(AppConstants.DENSITY * dp + 0.5F);
   }

   public static float dpToPxFloat(float dp) {
      return AppConstants.DENSITY * dp;
   }

   public static int spToPx(int sp) {
      float scale = AppConstants.SCALED_DENSITY;
      KeyValueStore.debug("sp2px", "DeviceUtils.SCALED_DENSITY--" + AppConstants.SCALED_DENSITY + "  scale" + scale);
      int size = sp;
      // Zero or negative sizes fall back to 18 sp.
      if(sp <= 0) {
         size = 18;
      }

      return (int)(scale * (float)size + 0.5F);
   }
}
