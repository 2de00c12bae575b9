package app.data;

/**
 * A host that the music server resolved for a key and id.
 */
public class HostResolver {
}
