package cn.zenrevik.bean;

/**
 * What the player holds now, as the car side sees it. contentType is 1 or 3 for music, 4 for an
 * audiobook chapter, 5 for FM and 7 for other content.
 */
public class PlayContent {
    public int contentType;
}
