/*
 * Holds the pop-up ad request's parameters; AdPopupParser is built with one.
 */
package app.cgi;

import app.fenrabex.CgiPropertiesHelper;

public class AdPopupParam extends BaseCgiVariant {

    private int position;

    public AdPopupParam() {
        position = -1;
    }

    /**
     * Null: this request names no CgiProperties for its response.
     */
    @Override
    public CgiPropertiesHelper.CgiProperties getCgiProperties() {
        return null;
    }
}
