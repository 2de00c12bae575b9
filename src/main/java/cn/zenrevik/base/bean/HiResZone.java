package cn.zenrevik.base.bean;

/**
 * A HiRes zone: a group of high-resolution song lists and albums.
 */
public class HiResZone {
}
