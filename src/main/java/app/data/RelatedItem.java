package app.data;

/**
 * An item related to another one (similar or extra items).
 */
public class RelatedItem {
}
