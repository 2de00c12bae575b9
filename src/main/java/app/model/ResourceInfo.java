package app.model;

/**
 * The playable resource of an item in one format.
 */
public class ResourceInfo {
}
