package contentapi;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands out other implementations of the content APIs by content type. This app has one content
 * type, 0, its own servers, whose APIs are the app's built-in ones: getApi gives null for them. A
 * listener hears the content type at once.
 */
public final class ContentAPIFactory {
    private static final CopyOnWriteArrayList<ContentTypeListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final int CONTENT_TYPE = 0;

    private ContentAPIFactory() {
    }

    public interface ContentTypeListener {
        void onContentTypeChanged(int contentType);
    }

    public static void addListener(ContentTypeListener listener) {
        LISTENERS.add(listener);
        listener.onContentTypeChanged(CONTENT_TYPE);
    }

    public static <T> T getApi(int contentType, Class<T> apiClass) {
        return null;
    }
}
