package cn.zenrevik.base.bean.fm;

/**
 * The details of one FM station.
 */
public class a_2 {
}
