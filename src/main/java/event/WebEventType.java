package event;

/**
 * The event types of the app's pages and settings on the EventBus.
 */
public enum WebEventType {
    THEME
}
