package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A HiRes zone: a group of high-resolution song lists and albums.
 */
public class HiResZone implements Serializable {
    private String id;
    private String title;
    private String name;
    private List<HiResModule> modules;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public List<HiResModule> getModules() {
        return modules;
    }

    /**
     * One entry of a zone; its type tells what it opens: "8" a song list, "13" an album, "15" a
     * list of songs.
     */
    public static class HiResModule implements Serializable {
        private long id;
        private String name;
        private String imageUrl;
        private String type;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getType() {
            return type;
        }
    }
}
