package cn.zenrevik.base.bean.video;

/**
 * One page of music videos.
 */
public class VideoList {
}
