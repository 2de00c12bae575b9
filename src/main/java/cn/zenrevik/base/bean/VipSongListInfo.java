package cn.zenrevik.base.bean;

/**
 * A song list of the VIP song list page.
 */
public class VipSongListInfo {
}
