package observer;

/**
 * Hears a switch turned on or off (WebEventType.RECOMMEND_SWITCH: the personal recommendation
 * setting).
 */
public interface BoolListener {
    void onSwitchChanged(boolean open);
}
