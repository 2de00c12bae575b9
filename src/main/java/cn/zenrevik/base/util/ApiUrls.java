package cn.zenrevik.base.util;

public class ApiUrls {
   public static StringBuilder getArtistFeeds() {
      return baseUrlFor(KuwoHost.Host.ARTIST_FEEDS);
   }

   public static StringBuilder getAlbumBangDataUrl() {
      return getWapiHost().append("/openapi/v1/album/bang/dataList?");
   }

   public static StringBuilder getAlbumBangTagUrl() {
      return getWapiHost().append("/openapi/v1/album/bang/tagList?");
   }

   public static StringBuilder getAlbumListUrl() {
      return getWbdHost().append("/api/bd/book/album/dataList?");
   }

   public static StringBuilder getBaseDataHost() {
      return baseUrlFor(KuwoHost.Host.BASE_DATA);
   }

   public static StringBuilder getBaseDataUrl() {
      return getBaseDataHost().append("/basedata.s?");
   }

   public static String getMobiUrl() {
      return baseUrlFor(KuwoHost.Host.MOBI).append("/mobi.s?").toString();
   }

   public static StringBuilder getMusicPayHost() {
      return baseUrlFor(KuwoHost.Host.MUSIC_PAY);
   }

   public static String getOrderListUrl() {
      return baseUrlFor(KuwoHost.Host.AUDIO_BOOKS).append("/v2/api/pay/orderCenter/orderList?").toString();
   }

   public static String getPayUrl() {
      return baseUrlFor(KuwoHost.Host.AUDIOBOOK_PAY).append("/a.p?").toString();
   }

   public static String getSearchUrl() {
      return baseUrlFor(KuwoHost.Host.SEARCH).append("/r.s?").toString();
   }

   public static StringBuilder getTingShuHost() {
      return baseUrlFor(KuwoHost.Host.TING_SHU);
   }

   public static StringBuilder getWapiHost() {
      return baseUrlFor(KuwoHost.Host.WAPI);
   }

   public static StringBuilder getWbdHost() {
      return baseUrlFor(KuwoHost.Host.WBD);
   }

   /**
    * The host name is resolved before the scheme is chosen. The result is scheme plus host with no
    * trailing slash, which is why every path appended elsewhere starts with '/'.
    */
   private static StringBuilder buildUrl(KuwoHost.Host host, int scheme) {
      StringBuilder builder = new StringBuilder();
      String hostName = HostResolver.resolve(host);
      if(shouldUseHttps(scheme)) {
         builder.append("https://");
      } else {
         builder.append("http://");
      }

      return builder.append(hostName);
   }

   /**
    * Passes scheme 3, so the scheme follows AppFlags.isHttpsEnabled() at the moment of each call
    * instead of being fixed once.
    */
   public static StringBuilder baseUrlFor(KuwoHost.Host host) {
      return buildUrl(host, 3);
   }

   static boolean isHttpsEnabled() {
      return AppFlags.isHttpsEnabled();
   }

   // 3 follows the app setting, 2 forces https, anything else uses http.
   static boolean shouldUseHttps(int scheme) {
      boolean result;
      if(scheme == 3) {
         result = isHttpsEnabled();
      } else {
         result = 2 == scheme;
      }

      return result;
   }
}
