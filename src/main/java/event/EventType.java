package event;

/**
 * The event types that observers attach to on the EventBus.
 */
public enum EventType {
    KARAOKE
}
