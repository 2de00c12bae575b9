package app.online;

import cn.zenrevik.base.log.SearchFrom;

/**
 * Manages history keywords and starts searches; each search carries a SearchFrom alongside the
 * keyword.
 */
public interface SearchHistory {
    /**
     * 添加历史关键词
     * @param keyword 词
     */
    void addHistory(String keyword);


    /**
     * 删除历史关键词
     * @param keyword 词
     */
    void removeHistory(String keyword);

    /**
     * 设置是否是编辑模式
     */
    void setEditMode(boolean isEdit);

    /**
     * 执行搜索
     */
    void search(String keyword, SearchFrom fromType);
}
