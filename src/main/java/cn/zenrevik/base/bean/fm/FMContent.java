package cn.zenrevik.base.bean.fm;

/**
 * One programme of an FM station.
 */
public class FMContent {
}
