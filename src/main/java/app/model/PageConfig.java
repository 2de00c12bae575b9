package app.model;

/**
 * The configuration of one page type.
 */
public class PageConfig {
}
