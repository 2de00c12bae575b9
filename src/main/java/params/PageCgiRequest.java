package params;

/**
 * A request for one page of a paged CGI.
 */
public abstract class PageCgiRequest extends RequestContext {
}
