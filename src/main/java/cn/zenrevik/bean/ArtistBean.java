package cn.zenrevik.bean;

import java.io.Serializable;

/**
 * An artist (reader) of an audiobook: name and picture.
 */
public class ArtistBean implements Serializable {
    public String name;
    public String coverImg;
}
