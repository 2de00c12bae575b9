/*
 * Holds the launch-screen ad request's parameters; AdKaipingParser is built with one.
 */
package app.cgi;

import app.fenrabex.CgiPropertiesHelper;

public class AdKaipingParam extends BaseCgiVariant {

    public AdKaipingParam() {
        super(1);
    }

    /**
     * Null: no CgiProperties are read from the response.
     */
    @Override
    public CgiPropertiesHelper.CgiProperties getCgiProperties() {
        return null;
    }
}
