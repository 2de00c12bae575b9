package cn.zenrevik.mod.karaoke;

/**
 * The texts of one karaoke guide banner: a line and a button text for the start of the try,
 * while trying, and at its end. The trying and end lines may hold "%d" for the free seconds.
 */
public class KaraokeGuide {
    private String startText;
    private String startButton;
    private String tryingText;
    private String tryingButton;
    private String endText;
    private String endButton;

    public String getStartText() {
        return startText;
    }

    public String getStartButton() {
        return startButton;
    }

    public String getTryingText() {
        return tryingText;
    }

    public String getTryingButton() {
        return tryingButton;
    }

    public String getEndText() {
        return endText;
    }

    public String getEndButton() {
        return endButton;
    }
}
