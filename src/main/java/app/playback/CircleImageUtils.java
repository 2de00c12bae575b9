/*
 * Drives a shared rotation for registered circular image views. While refreshing is on,
 * refreshHandler handles message 0 and then re-posts it 30 ms later. Each tick adds 0.5 to
 * rotateAngle and invalidates every view in circleViewMap so each redraws. addCircleView and
 * removeCircleView maintain the map, and setRefreshing starts or stops the loop. All three do
 * nothing when enabled is false.
 */
package app.playback;

import android.widget.ImageView;

import cn.zenrevik.base.uilib.CircleImageView;
import cn.zenrevik.base.uilib.CircleProgressView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import logging.Logger;

/**
 * 圆形图片工具类，用于刷新 CircleImageView、CircleProgressView
 */
public class CircleImageUtils {
    public static boolean enabled = true;//是否开启

    public static long lastFrameTime;
    /**
     * Shared by all registered views. It wraps to 0 once it exceeds 360, which takes 721 ticks
     * from 0 (720 ticks reach exactly 360, which does not yet wrap). At 30 ms per tick that is
     * about 21.6 s per turn.
     */
    public static float rotateAngle;
    /**
     * Keyed by each view's cache key. removeCircleView reads the key back from the CircleImageView
     * or CircleProgressView itself, so addCircleView must be given that same key.
     */
    public static Map<Long,ImageView> circleViewMap = new HashMap<>();

    /**
     *循环发送消息，刷新已登记的圆形视图（多个view进行刷新）
     */
    public static WeakRefHandler refreshHandler = new WeakRefHandler(msg -> {
        if (msg.what == 0) {
            //角度超过360则从头开始
            rotateAngle += 0.5;
            if (rotateAngle > 360) {
                rotateAngle = 0;
            }
            //视图失效，执行onDraw方法
            Iterator<Map.Entry<Long, ImageView>> iterator = circleViewMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, ImageView> next = iterator.next();
                ImageView imageView = next.getValue();
                imageView.invalidate();
            }
            // Re-posting from inside the handler keeps the loop running. setRefreshing(false)
            // stops it by removing the pending message.
            CircleImageUtils.refreshHandler.sendEmptyMessageDelayed(0, 30);
        }
    });

    /**
     * Adding a second view under an existing key replaces the first one.
     */
    public static synchronized void addCircleView(long key, ImageView view){
        if (enabled) {
            circleViewMap.put(key,view);
            Logger.debug("CircleImageUtils"," add end CACHE_CIRCLE_MAP.size:"+circleViewMap.size());
        }
    }

    /**
     * Only CircleImageView and CircleProgressView instances are removed. Any other ImageView is
     * ignored, apart from the log line.
     */
    public static synchronized void removeCircleView(ImageView view){
        if (enabled) {
            if (view instanceof CircleImageView) {
                circleViewMap.remove(((CircleImageView) view).getCacheKey());
            }
            if (view instanceof CircleProgressView) {
                circleViewMap.remove(((CircleProgressView) view).getCacheKey());
            }
            Logger.debug("CircleImageUtils"," remove end CACHE_CIRCLE_MAP.size:"+circleViewMap.size());
        }
    }
    /**
     *启动或停止循环刷新
     */
    public static void setRefreshing(boolean refreshing) {
        if (enabled) {
            //先移除旧消息，需要刷新时重新开始循环
            refreshHandler.removeMessages(0);
            if (refreshing) {
                refreshHandler.sendEmptyMessage(0);
            }
        }
    }

}
