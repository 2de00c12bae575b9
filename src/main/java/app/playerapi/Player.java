package app.playerapi;

/**
 * Player contract covering only stopping and releasing; no start or play call is declared.
 */
public interface Player {
    void stop2();

    void release();
}
