package app.changting;

/**
 * Posted when the audiobook side of the app is created.
 */
public class ChangTingEvent {
}
