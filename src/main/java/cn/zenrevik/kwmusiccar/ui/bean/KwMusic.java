package cn.zenrevik.kwmusiccar.ui.bean;

/**
 * A song of the now-playing list as shown: its name and artist.
 */
public class KwMusic {
    private String name;
    private String artist;

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }
}
