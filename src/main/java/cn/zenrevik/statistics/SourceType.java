package cn.zenrevik.statistics;

import java.io.Serializable;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Where in the app something happens, for statistics: the path of page names from a root, such
 * as 首页->我的->下载.
 */
public class SourceType implements Serializable {
    private final List<String> names = new ArrayList<>();

    /**
     * A new path that starts as a copy of root (or empty when root is null).
     */
    public static SourceType makeSourceTypeWithRoot(SourceType root) {
        SourceType type = new SourceType();
        if (root != null) {
            type.names.addAll(root.names);
        }
        return type;
    }

    public SourceType appendChild(String name) {
        names.add(name);
        return this;
    }

    public String generatePath() {
        return generatePath(true);
    }

    /**
     * The path joined by "->"; without the root when withRoot is false.
     */
    public String generatePath(boolean withRoot) {
        List<String> parts = withRoot || names.isEmpty() ? names : names.subList(1, names.size());
        return String.join("->", parts);
    }

    /**
     * The root of the app's paths; copy it with makeSourceTypeWithRoot before appending.
     */
    public static final SourceType ROOT = makeSourceTypeWithRoot(null).appendChild("首页");

    /**
     * The name, or "未知" for a null or empty one, so that a path never has an empty step.
     */
    public static String makeNoEmptyStr(String name) {
        return name == null || name.isEmpty() ? "未知" : name;
    }

    /**
     * Whether a song's source path runs through the VIP song list page, whose songs are for
     * members only.
     */
    public static boolean isVIPPaySongList(String psrc) {
        return psrc != null && psrc.contains(KwApp.getInstance().getString(R.string.home_songlist_title));
    }
}
