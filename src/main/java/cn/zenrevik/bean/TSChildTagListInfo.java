package cn.zenrevik.bean;

/**
 * A child tag of the audiobook tags.
 */
public class TSChildTagListInfo {
    private String name;

    public String getName() {
        return name;
    }
}
