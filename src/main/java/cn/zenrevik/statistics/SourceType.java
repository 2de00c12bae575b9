package cn.zenrevik.statistics;

import java.io.Serializable;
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
}
