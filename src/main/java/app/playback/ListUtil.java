/*
 * Null-tolerant list helpers. A null or empty list yields null, -1 or true instead of throwing.
 */
package app.playback;

import java.util.List;

public class ListUtil {
    public interface ListPredicate<T> {
        boolean test(T item);
    }

    /**
     * A null predicate matches every element, so findFirst returns the first element of any
     * non-empty list.
     */
    public static <T> T findFirst(List<T> list, ListUtil.ListPredicate<T> testFun) {
        if (list != null && list.size() != 0) {
            for (T tt : list) {
                if (testFun != null && !testFun.test(tt)) {
                    continue;
                }
                return tt;
            }
        }
        return null;
    }

    /**
     * Counts skipped elements to get the position. For [a, b, c] with a test that matches only b,
     * it returns 1. A null predicate gives 0 for any non-empty list.
     */
    public static <T> int indexOfFirst(List<T> list, ListPredicate<T> testFun) {
        if (list != null && list.size() != 0) {
            int index = 0;
            for (T tt : list) {
                if (testFun != null && !testFun.test(tt)) {
                    ++index;
                    continue;
                }
                return index;
            }
        }
        return -1;
    }

    /**
     * A null list, a negative index or an index at or past the size all return null. A stored null
     * element looks the same as a miss.
     */
    public static <T> T getOrNull(List<T> items, int index) {
        return items == null ? null : (index >= 0 && index < items.size() ? items.get(index) : null);
    }

    public static <T> boolean isEmptyList(List<T> list) {
        return list == null || list.size() <= 0;
    }
}
