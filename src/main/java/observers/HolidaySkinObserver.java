package observers;

/**
 * Hears that the holiday skin (its colours and pictures) changed, posted under
 * WebEventType.HOLIDAY_SKIN.
 */
public interface HolidaySkinObserver {
    void onHolidaySkinChanged();
}
