package cn.zenrevik.open;

/**
 * Kinds of VIP feature a permission check can ask about.
 */
public enum VipFeatureType {
    PLAYER_EFFECT
}
