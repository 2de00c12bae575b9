package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import event.EventBus;
import event.WebEventType;
import observers.CollectObserver;

/**
 * Tells the rest of the app what the detail pages change.
 */
final class ModeHelper {
    private ModeHelper() {
    }

    /**
     * A song list or an artist has been collected or given up.
     */
    static void notifyCollectChanged(BaseQukuItem item, boolean collected) {
        EventBus.getInstance().post(WebEventType.COLLECT, new EventBus.TypedEventCallback<CollectObserver>() {
            @Override
            public void call() {
                ob.onCollectChanged(item, collected);
            }
        });
    }
}
