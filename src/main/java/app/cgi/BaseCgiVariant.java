/*
 * Request context that also carries an integer type, fixed at construction and left at 0 by the
 * no-argument constructor.
 */
package app.cgi;

import params.RequestContext;

public class BaseCgiVariant extends RequestContext {

    private int type;

    public BaseCgiVariant() { }

    public BaseCgiVariant(final int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
