package cn.zenrevik.base.util;

/**
 * The app's servers, one constant each, with the host name it has in the app.
 */
public class KuwoHost {
    public enum Host {
        ARTIST_FEEDS("artistfeeds.zenrevik.cn"),
        BASE_DATA("basedata.zenrevik.cn"),
        MOBI("mobi.zenrevik.cn"),
        MUSIC_PAY("musicpay.zenrevik.cn"),
        AUDIO_BOOKS("audiobooks.zenrevik.cn"),
        AUDIOBOOK_PAY("bookpay.zenrevik.cn"),
        SEARCH("search.zenrevik.cn"),
        TING_SHU("tingshu.zenrevik.cn"),
        WAPI("wapi.zenrevik.cn"),
        WBD("wbd.zenrevik.cn");

        private final String hostName;

        Host(String hostName) {
            this.hostName = hostName;
        }

        public String getHostName() {
            return hostName;
        }
    }
}
