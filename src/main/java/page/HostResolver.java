package page;

/**
 * The page that a presenter reports to.
 */
public interface HostResolver {
}
