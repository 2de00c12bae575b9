package params;

import app.fenrabex.CgiPropertiesHelper;

/**
 * A request to one of the app's CGIs: the class names the CGI and its fields are the parameters
 * (see ObjectValueReader.getUrl). A request may also carry properties that its response sets.
 */
public abstract class RequestContext {
    public CgiPropertiesHelper.CgiProperties getCgiProperties() {
        return null;
    }
}
