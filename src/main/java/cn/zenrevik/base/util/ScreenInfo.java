/*
 * Caches the width and height of an activity's content view, measured after layout, for use as the
 * usable screen size. Before measuring, init() swaps the cached values if the device has rotated
 * since the last measurement. This gives readers the right orientation until the posted
 * measurement replaces the values.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.view.View;

import logging.Logger;

public class ScreenInfo {
   private static int rootHeight;
   private static int rootWidth;
   private static int orientation;

   public static int getRootHeight() {
      // Uses the cached value only when it is positive and smaller than
      // HeaderSourceZ.screenHeight. Otherwise, including before the first measurement, it falls
      // back to that value.
      return rootHeight > 0 && rootHeight < HeaderSourceZ.screenHeight?rootHeight:HeaderSourceZ.screenHeight;
   }

   public static int getRootWidth() {
      return rootWidth > 0 && rootWidth < HeaderSourceZ.screenWidth?rootWidth:HeaderSourceZ.screenWidth;
   }

   public static void init(Activity activity) {
      View view = activity.findViewById(android.R.id.content);
      if(view == null) {
         Logger.warn("ScreenInfos", "[init] view is null");
      } else {
         swapIfRotated();
         view.post(() -> measure(view));
      }
   }

   private static void measure(View view) {
      rootWidth = view.getWidth();
      rootHeight = view.getHeight();
      byte currentOrientation;
      if(DeviceUtils.isVerticalScreen()) {
         currentOrientation = 1;
      } else {
         currentOrientation = 2;
      }

      orientation = currentOrientation;
      Logger.info("ScreenInfos", "[init] rootWidth:" + rootWidth + " rootHeight:" + rootHeight);
   }

   private static void swapIfRotated() {
      // Orientation is 0 until measure() has run, then 1 for portrait and 2 for landscape.
      if(orientation != 0) {
         if(rootWidth != 0 && rootHeight != 0) {
            boolean portrait = DeviceUtils.isVerticalScreen();
            if(portrait && orientation == 2 || !portrait && orientation == 1) {
               int width = rootWidth;
               rootWidth = rootHeight;
               rootHeight = width;
               Logger.info("ScreenInfos", "[init-fastForScreenDirectionSwitch] rootWidth:" + rootWidth + " rootHeight:" + rootHeight);
            }
         }

      }
   }
}
