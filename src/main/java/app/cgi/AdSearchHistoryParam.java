/*
 * Holds the search-history ad request's parameters; AdSearchHistoryParser is built with one.
 */
package app.cgi;

import app.fenrabex.CgiPropertiesHelper;

public class AdSearchHistoryParam extends BaseCgiVariant {

    private int position;

    public AdSearchHistoryParam() {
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
