package app.playerapi;

/**
 * Player contract covering only setting up and releasing; no start or play call is declared.
 */
public interface Player {
    /**
     * Sets the player up; called once, right after it is built.
     */
    void init();

    void release();
}
