/*
 * Checks how AdHttpTask turns a response body into a DataResult. The launch-ad request gets
 * AdKaipingParser from AdParserFactory, and a request type that has no parser ends in code 3002.
 */
package ad.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import adparser.AdKaipingParser;
import advert.AdInfo;
import app.cgi.AdKaipingParam;
import app.cgi.BaseCgiVariant;
import result.DataResult;

public class AdHttpTaskTest {

    private static byte[] body(String json) {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void theLaunchAdRequestIsParsedByItsParser() {
        assertTrue(AdParserFactory.create(new AdKaipingParam()) instanceof AdKaipingParser);
        // An anonymous subclass of AdKaipingParam must also map to AdKaipingParser, so the factory
        // is expected to accept subclasses and not only the exact class.
        assertTrue(AdParserFactory.create(new AdKaipingParam() { }) instanceof AdKaipingParser);
        AdHttpTask<AdInfo> task = new AdHttpTask<>(null, new AdKaipingParam(), null);
        DataResult<AdInfo> withAd = task.parseResponse(body("{\"code\":0,\"data\":{\"id\":1}}"));
        assertEquals(0, withAd.getCode());
        assertNotNull(withAd.getData());
        // Code 0 without a data object gives null data rather than an error code; a body that is
        // not JSON gives code 3004.
        assertNull(task.parseResponse(body("{\"code\":0}")).getData());
        assertEquals(3004, task.parseResponse(body("no json")).getCode());
    }

    @Test
    public void aRequestWithoutAParserGivesCode3002() {
        AdHttpTask<Object> task = new AdHttpTask<>(null, new BaseCgiVariant(), null);
        DataResult<Object> result = task.parseResponse(body("{}"));
        assertEquals(3002, result.getCode());
    }
}
