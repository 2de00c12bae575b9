package cn.zenrevik.base.bean.quku;

/**
 * A radio station.
 */
public class RadioInfo {
    private int radioId;
    private String name;
    private String imageUrl;

    public int getRadioId() {
        return radioId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
