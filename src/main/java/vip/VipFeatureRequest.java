package vip;

import cn.zenrevik.open.VipFeatureType;

/**
 * Asks whether the user may use one VIP feature: the feature's id and its kind.
 */
public class VipFeatureRequest {
    private String featureId;
    private VipFeatureType featureType;

    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    public String getFeatureId() {
        return featureId;
    }

    public void setFeatureType(VipFeatureType featureType) {
        this.featureType = featureType;
    }

    public VipFeatureType getFeatureType() {
        return featureType;
    }
}
