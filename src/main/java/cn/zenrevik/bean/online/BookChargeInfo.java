package cn.zenrevik.bean.online;

import java.io.Serializable;

/**
 * What the chapters of an audiobook cost.
 */
public class BookChargeInfo implements Serializable {
    public long bookId;
    public int payType;
    public int price;
    public boolean isVIP;
}
