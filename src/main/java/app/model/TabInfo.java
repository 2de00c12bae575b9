package app.model;

/**
 * One tab of the home page.
 */
public class TabInfo {
}
