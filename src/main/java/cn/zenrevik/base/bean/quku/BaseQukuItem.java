package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * The common part of the music library's items (albums, artists, song lists, ranking lists): id,
 * name, picture and description.
 */
public abstract class BaseQukuItem implements Serializable {
    protected long id;
    protected String name;
    protected String imageUrl;
    protected String description;

    public long getId() {
        return id;
    }

    /**
     * Takes the id as text, as it comes in page URIs; text that is no number gives 0.
     */
    public void setId(String id) {
        try {
            this.id = id == null ? 0 : Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            this.id = 0;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }
}
