/*
 * Pins ListUtil's search helpers on the list a, bb, ccc: the first match and its index, plus the
 * no-match, null and out-of-range cases.
 */
package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ListUtilTest {
    private final List<String> list = Arrays.asList("a", "bb", "ccc");

    @Test
    public void findsTheFirstMatchAndItsIndex() {
        assertEquals("bb", ListUtil.findFirst(list, s -> s.length() > 1));
        assertEquals(1, ListUtil.indexOfFirst(list, s -> s.length() > 1));
    }

    @Test
    public void noMatchGivesNullAndMinusOneAndANullPredicateMatchesTheFirst() {
        assertNull(ListUtil.findFirst(list, s -> s.isEmpty()));
        assertEquals(-1, ListUtil.indexOfFirst(list, s -> s.isEmpty()));
        assertEquals(-1, ListUtil.indexOfFirst(null, s -> true));
        // A null predicate matches every element, so findFirst gives the first one. Index 3 is one
        // past the end of the list and gives null.
        assertEquals("a", ListUtil.findFirst(list, null));
        assertNull(ListUtil.getOrNull(list, 3));
    }
}
