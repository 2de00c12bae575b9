package observers;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * Hears a library item (song list, artist) being collected or given up. Attached under
 * WebEventType.COLLECT.
 */
public interface CollectObserver {
    void onCollectChanged(BaseQukuItem item, boolean collected);
}
