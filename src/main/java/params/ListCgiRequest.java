package params;

/**
 * A request for a list CGI.
 */
public abstract class ListCgiRequest extends RequestContext {
}
