package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * Service-level logs of the music pay pages.
 */
public final class MusicBagLog {
    private MusicBagLog() {
    }

    public enum LogType {
        /**
         * A web pay page reported a payment.
         */
        PagePaySuccess
    }
}
