package l3;

/**
 * Hears the VIP or guest sign-in data change (EventType.VIP_LOGIN, EventType.GUEST_LOGIN).
 */
public interface MsgObserver {
    /**
     * The data was cleared.
     */
    void onReset();

    /**
     * The data changed; usersChanged tells whether another user is now signed in.
     */
    void onDataChanged(boolean usersChanged);
}
