package registry;

/**
 * The event types of the audiobook side, for ObserverManager.
 */
public enum ObserverEvents {
    /**
     * The audiobook player (PlayControlListener).
     */
    TING_SHU_PLAY,
    /**
     * The user's audiobooks (BookObserver).
     */
    BOOK,
    /**
     * Chapter data.
     */
    CHAPTER,
    /**
     * Chapter downloads.
     */
    DOWNLOAD_STATE
}
