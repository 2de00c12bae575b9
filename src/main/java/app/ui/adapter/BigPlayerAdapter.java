/*
 * Shows a single full-width player card in a RecyclerView and keeps a PlayController, built around
 * that card's view, in step with the host's lifecycle. onCreateViewHolder creates the controller
 * and hands it the stored source type, so setSourceType must be called before the holder is
 * created to take effect. pause and resume record whether the controller should be running, and
 * onBindViewHolder checks that flag again so a controller created after resume() still gets
 * resumed. After release, bind, pause and resume do nothing until a new holder is created.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.statistics.SourceType;

import app.launch.BaseRecyclerAdapter;
import logging.Logger;

/**
 * 大播放器适配器类
 *
 */
public class BigPlayerAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "p0";
    private PlayController playController;
    private SourceType sourceType;
    private boolean showCover;

    /**
     * Set true by resume() and false by pause(); read on bind so that a controller created later
     * follows the last lifecycle call.
     */
    private boolean pendingResume = false;

    @NonNull
    @Override
    public BigPlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建ViewHolder实例并加载布局
        BigPlayerViewHolder holder = new BigPlayerViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.layout_play_big, parent, false));
        Logger.info(TAG, "onCreateViewHolder");
        // The controller wraps this holder's view, and later bind, pause and resume calls go to
        // it.
        playController = new PlayController(holder.itemView);
        playController.setSourceType(sourceType);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (playController != null) {
            // 设置Span为铺满整个列表尺寸
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Only a StaggeredGridLayoutManager's params support full span; under other layout
            // managers the row keeps its normal span.
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
            // 设置主题
            playController.applyTheme(showCover);

            // 控制器尚未恢复而需要恢复时，执行恢复
            if (!playController.isResumed() && isPendingResume()) {
                Logger.debug(TAG, "mPlayController.isResumed()");
                // Covers resume() having run before the holder and controller existed, when the
                // controller was still null.
                playController.onResumeController(false, false, false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, so getItem returns null and the bind ignores position.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    protected boolean isPendingResume() {
        return pendingResume;
    }

    public void pause() {
        pendingResume = false;
        PlayController controller = getPlayController();
        if (controller != null) {
            controller.onPauseController();
        }
    }

    public void resume() {
        pendingResume = true;
        PlayController controller = getPlayController();
        // The isResumed check keeps a repeated resume() from calling onResumeController twice.
        if (controller != null && !controller.isResumed()) {
            controller.onResumeController(false, false, false);
        }
    }

    static class BigPlayerViewHolder extends BaseViewHolder {
        public BigPlayerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void release() {
        Logger.info(TAG, "release");
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setShowCover(boolean show) {
        this.showCover = show;
        // Rebinding the row makes onBindViewHolder call applyTheme with the new flag.
        notifyDataSetChanged();
    }

    private PlayController getPlayController() {
        return playController;
    }
}
