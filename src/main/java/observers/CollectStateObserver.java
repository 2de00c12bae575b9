package observers;

import cn.zenrevik.bean.BookBean;

/**
 * Hears an audiobook being collected or given up (WebEventType.COLLECT_STATE). book may be null
 * when only the new state is known.
 */
public interface CollectStateObserver {
    void onCollectStateChanged(BookBean book, boolean collected);
}
