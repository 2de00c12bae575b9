package ya;

import cn.zenrevik.base.bean.ListType;

/**
 * Questions about list types.
 */
public final class ListTypeHelper {
    private ListTypeHelper() {
    }

    /**
     * Download lists hold downloaded files, so deleting from them also deletes the files.
     */
    public static boolean isDownloadList(ListType type) {
        return type == ListType.LIST_DOWNLOAD_FINISHED;
    }
}
