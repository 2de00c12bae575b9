package app.query;

import params.RequestContext;

/**
 * The request for the list of albums.
 */
public class VersionSource extends RequestContext {
}
