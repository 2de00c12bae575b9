/*
 * Holds the pendant ad request's parameters; AdPendantParser is built with one.
 */
package app.cgi;

import app.fenrabex.CgiPropertiesHelper;

public class AdPendantParam extends BaseCgiVariant {

    private int position;

    public AdPendantParam() {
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
