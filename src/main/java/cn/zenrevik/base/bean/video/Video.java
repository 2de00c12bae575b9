package cn.zenrevik.base.bean.video;

/**
 * A music video.
 */
public class Video {
}
