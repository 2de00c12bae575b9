package app.model;

/**
 * The content of a list page that the music server returns for its parameters.
 */
public class BaseListAdapter {
}
