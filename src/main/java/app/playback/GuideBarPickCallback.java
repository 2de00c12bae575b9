/*
 * Final step of a guide bar request. It takes the entry chosen by pickUserGuideBarData, binds it
 * into the view held by the GuideDataCallback and caches it under that show position. When nothing
 * matched, it hides the view instead. The DataResult is kept only so its extra field can be
 * logged.
 */
package app.playback;

import android.view.View;

import logging.Logger;
import result.DataResult;
import model.GuideBarData;

/**
 * 根据用户信息，选择出指定条目回调
 */
class GuideBarPickCallback implements BusinessUtil.GuideBarPicker {
    final GuideDataCallback guideDataCallback;
    final DataResult dataResult;

    @Override
    public void onPicked(GuideBarData guideBarData) {
        // 设置view，并缓存数据
        if (guideDataCallback.fragment != null && guideDataCallback.view != null) {
            if (guideBarData != null) {
                guideDataCallback.view.setVisibility(View.VISIBLE);
                BusinessUtil.bindGuideBar(guideDataCallback.fragment, guideDataCallback.view, guideBarData, guideDataCallback.isDeepMode, guideDataCallback.showPosition, guideDataCallback.sourceType);
                // Cached after binding, so later showGuideBar calls for this position rebind
                // without a request. A null pick is never cached.
                BusinessUtil.guideBarCache.put(guideDataCallback.showPosition, guideBarData);
            } else {
                guideDataCallback.view.setVisibility(View.GONE);
                Logger.error("BusinessUtil", "没有对应的guideBarData, extra: " + dataResult.getExtra());
            }
        }
    }

    GuideBarPickCallback(GuideDataCallback guideDataCallback, DataResult dataResult) {
        this.guideDataCallback = guideDataCallback;
        this.dataResult = dataResult;
    }
}
