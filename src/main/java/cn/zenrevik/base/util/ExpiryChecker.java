/*
 * Answers gating questions for the app: whether a date cutoff is in force, whether a track may be
 * played under the current mode, and whether a required VIN code is present. Most answers are
 * constants. isLocked() returns false, so both date checks take their unlocked branch. getMode()
 * returns 0, so every non-null track is allowed.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import logging.KeyValueStore;
import cn.zenrevik.base.bean.Music;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExpiryChecker {
   private static final String TAG = "r3";
   private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

   public static String getCutoffDate() {
      return "20181009";
   }

   public static String getCutoffDateStr() {
      return "20181009";
   }

   public static boolean isAllowed() {
      return true;
   }

   public static boolean isAllowedOffline() {
      return false;
   }

   public static boolean isBeforeCutoff() {
      boolean result;
      if(!isLocked()) {
         result = true;
      } else {
         Date now = new Date(System.currentTimeMillis());
         Date cutoff = null;

         try {
            cutoff = DATE_FORMAT.parse("20181009");
         } catch (Exception e) {
            ;
         }

         result = now.before(cutoff);
      }

      return result;
   }

   public static boolean isBlocked() {
      return false;
   }

   public static boolean isEnabled() {
      return true;
   }

   public static boolean isLocked() {
      return false;
   }

   public static boolean isMusicAllowed(Music music) {
      boolean notAllowed = false;
      boolean allowed = notAllowed;
      if(music != null) {
         // Each higher mode adds one requirement. Mode 1 rejects restricted tracks, mode 2 also
         // requires isPlayable(), and mode 3 also requires isAuthorized(). Mode 0 and unknown
         // modes allow everything, while a null track is refused in every mode.
         switch(getMode()) {
         case 0:
            allowed = true;
            break;
         case 1:
            allowed = !music.isRestricted();
            break;
         case 2:
            allowed = notAllowed;
            if(!music.isRestricted()) {
               allowed = notAllowed;
               if(music.isPlayable()) {
                  allowed = true;
               }
            }
            break;
         case 3:
            allowed = notAllowed;
            if(!music.isRestricted()) {
               allowed = notAllowed;
               if(music.isPlayable()) {
                  allowed = notAllowed;
                  if(music.isAuthorized()) {
                     allowed = true;
                  }
               }
            }
            break;
         default:
            allowed = true;
         }
      }

      return allowed;
   }

   public static boolean isNearExpiry() {
      boolean notNear = false;
      boolean result = notNear;
      if(isLocked()) {
         long now = System.currentTimeMillis();
         Date cutoff = null;

         try {
            cutoff = DATE_FORMAT.parse("20181009");
         } catch (Exception e) {
            ;
         }

         result = notNear;
         if(cutoff != null) {
            result = notNear;
            // This counts whole days left, truncated by integer division by the milliseconds in a
            // day. 6.9 days gives 6 and counts as near, and a cutoff already past gives a negative
            // count, which also counts as near.
            if((cutoff.getTime() - now) / 86400000L <= 6L) {
               result = true;
            }
         }
      }

      return result;
   }

   public static boolean isVinCodeOk() {
      String vinCode = AppConstants.getVinCode();
      KeyValueStore.info(TAG, "vinCode: " + vinCode);
      boolean result;
      // Fails only when a VIN code is required and the stored one is null or empty. When no code
      // is required, any value passes.
      if(AppConstants.isVinCodeRequired() && TextUtils.isEmpty(vinCode)) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static int getMode() {
      return 0;
   }
}
