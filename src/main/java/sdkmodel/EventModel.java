package sdkmodel;

/**
 * An event of the car SDK.
 */
public class EventModel {
}
