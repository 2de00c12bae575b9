package ad.request;

import params.RequestContext;

import app.cgi.AdFocusPicParam;
import app.cgi.AdKaipingParam;
import app.cgi.AdPendantParam;
import app.cgi.AdPopupParam;
import app.cgi.AdSearchHistoryParam;
import app.cgi.AdSearchParam;
import app.cgi.FreeModeSettingParam;
import app.cgi.FreeModeSwitchParam;

import parser.ResponseParser;

import adparser.AdFocusPicParser;
import adparser.AdKaipingParser;
import adparser.AdPendantParser;
import adparser.AdPopupParser;
import adparser.AdSearchHistoryParser;
import adparser.AdSearchParser;
import adparser.FreeModeSettingParser;
import adparser.FreeModeSwitchParser;
import adparser.FreeModeTimeParser;
import adparser.FreeModeTokenStatusParser;
import adparser.SpectrumConfigParser;

/**
 * 解析器工厂，每个cgi接口作为一个参数请求，都有一个对应的解析器
 */
public class AdParserFactory {
    /**
     * Picks a parser by the request's class, so a subclassed param gets its parent's parser. The
     * requests that the program has no class for are matched by their simple class name. A request
     * without a parser returns null; AdHttpTask reports that null as code 3002. param must be
     * non-null because getClass is called on it.
     */
    public static ResponseParser create(RequestContext param) {
        if (param instanceof AdFocusPicParam) {
            return new AdFocusPicParser((AdFocusPicParam) param);
        } else if (param instanceof AdKaipingParam) {
            return new AdKaipingParser((AdKaipingParam) param);
        } else if (param instanceof AdPendantParam) {
            return new AdPendantParser((AdPendantParam) param);
        } else if (param instanceof AdPopupParam) {
            return new AdPopupParser((AdPopupParam) param);
        } else if (param instanceof AdSearchHistoryParam) {
            return new AdSearchHistoryParser((AdSearchHistoryParam) param);
        } else if (param instanceof AdSearchParam) {
            return new AdSearchParser((AdSearchParam) param);
        } else if (param instanceof FreeModeSettingParam) {
            return new FreeModeSettingParser((FreeModeSettingParam) param);
        } else if (param instanceof FreeModeSwitchParam) {
            return new FreeModeSwitchParser((FreeModeSwitchParam) param);
        }
        switch (param.getClass().getSimpleName()) {
            // Both time queries share one parser, which takes the param without a cast.
            case "FreeModeLastCountParam":
            case "FreeModeSurplusTimeParam":
                return new FreeModeTimeParser(param);
            case "FreeModeTokenStatusParam":
                return new FreeModeTokenStatusParser(param);
            case "SpectrumConfigParam":
                // This parser needs nothing from the request.
                return new SpectrumConfigParser();
            default:
                return null;
        }
    }
}
