package app.web;

/**
 * The page that hosts a web view.
 */
public interface WebHost {
}
