package cn.zenrevik.mod.karaoke;

/**
 * The karaoke try configuration: its id, the free seconds of a try and of singing, and the
 * guides for each state of the try.
 */
public class KaraokeConfig {
    private String id;
    private int freeTime;
    private int singFreeTime;
    private KaraokeGuide tryStartGuide;
    private KaraokeGuide tryingGuide;
    private KaraokeGuide tryEndGuide;
    private KaraokeGuide openAuditionGuide;

    public String getId() {
        return id;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public int getSingFreeTime() {
        return singFreeTime;
    }

    public KaraokeGuide getTryStartGuide() {
        return tryStartGuide;
    }

    public KaraokeGuide getTryingGuide() {
        return tryingGuide;
    }

    public KaraokeGuide getTryEndGuide() {
        return tryEndGuide;
    }

    public KaraokeGuide getOpenAuditionGuide() {
        return openAuditionGuide;
    }
}
