/*
 * Free-listening switch request parameters for FreeModeSwitchParser, naming no CgiProperties.
 */
package app.cgi;

import app.fenrabex.CgiPropertiesHelper;

public class FreeModeSwitchParam extends BaseCgiVariant {
    @Override public CgiPropertiesHelper.CgiProperties getCgiProperties() {
        return null;
    }
}
