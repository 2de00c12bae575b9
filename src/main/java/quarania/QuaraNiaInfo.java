/*
 * Describes one daily song list by its type, its ordered song rids, a 32-bit signature folded from
 * those rids, and a placeholder name and picture. One constructor restores an info from stored
 * fields. The other derives the rids, the signature and, for type 0, the placeholder from a Music
 * list. Two lists with the same rids in the same order get the same signature.
 */
package quarania;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class QuaraNiaInfo {

    private int type = 0;
    private long sig = 0;
    private String placeHolderName = "";
    private String placeHolderPic = "";
    /**
     * Holds a copy of the caller's rids, and getRids hands out this list itself.
     */
    private List<Long> rids = new ArrayList<>();

    public QuaraNiaInfo(List<Long> rids, int type, long sig, String name, String pic) {
        this.type = type;
        this.sig = sig;
        this.placeHolderName = name;
        this.placeHolderPic = pic;
        this.rids.addAll(rids);
    }

    public QuaraNiaInfo(List<Music> list, int type) {
        this.type = type;
        long sig = 0;
        for (Music m : list) {
            this.rids.add(m.rid);
            // xor in the rid, then rotate the low 32 bits right by one
            long hash = sig ^ m.rid;
            // The result always stays in 0..2^32-1. For a single rid 3, hash is 3 and sig becomes
            // 2147483648 | 1 = 2147483649.
            sig = (hash & 1) << 31 | (hash >> 1 & 0x7FFFFFFF);
        }
        this.sig = sig;
        // For type 0 the list must be non-empty, because its first song supplies the picture.
        if (type == 0) {
            placeHolderName = buildNameSummary(list);
            placeHolderPic = list.get(0).pic;
        }
    }

    /**
     * Joins the first three distinct names with commas and adds "..." once the third is reached.
     * For example, A,B,A,C,D gives "A,B,C...". A null or empty list gives an empty string.
     */
    private String buildNameSummary(List<Music> list) {
        if (list == null || list.isEmpty())
            return "";
        Set<String> set = new HashSet<>();
        StringBuilder sb = new StringBuilder();
        int count = 0;
        Iterator<Music> iterator = list.iterator();
        while (iterator.hasNext()) {
            String name = iterator.next().name;
            if (!set.add(name))
                continue;
            sb.append((count > 0) ? "," : "").append(name);
            count++;
            if (count >= 3) {
                sb.append("...");
                break;
            }
        }
        return (sb.length() > 0) ? sb.toString() : "";
    }

    public String getPlaceHolderName() {
        return placeHolderName;
    }

    public String getPlaceHolderPic() {
        return placeHolderPic;
    }

    public int getType() {
        return type;
    }

    public List<Long> getRids() {
        return rids;
    }

    public long getSig() {
        return sig;
    }
}
