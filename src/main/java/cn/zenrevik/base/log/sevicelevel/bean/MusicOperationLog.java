package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * The service-level log of what the user does with a track.
 */
public class MusicOperationLog {
    /**
     * The operations logged.
     */
    public enum OperationType {
        Like,
        UnLike
    }
}
