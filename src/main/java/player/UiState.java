package player;

/**
 * Which mode the player page shows (3: the sound effect page).
 */
public final class UiState {
    private static final UiState INSTANCE = new UiState();

    private volatile int mode;

    private UiState() {
    }

    public static UiState getInstance() {
        return INSTANCE;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
