/*
 * Shows the current play queue, which is either songs or audiobook chapters depending on playType.
 * setData swaps in a list together with its type, and each bind sends the row to bindMusicItem or
 * bindChapterItem. Rows whose object type does not match playType are only logged and keep
 * whatever a recycled holder last showed. The playing row takes its state from PlayerManager for
 * songs and from PlayerState2 for chapters, and those two sources use different PlayProxy status
 * types. The highlighted flag, set through setDeepMode, picks between two color sets in both
 * binders.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;

import app.playcontrol.PlayerState2;
import app.launch.BaseRecyclerAdapter;
import logging.Logger;
import player.PlayerManager;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在播放的适配器
 *
 */
public class PlayingListAdapter extends BaseRecyclerAdapter {
    /**
     * Holds Music or ChapterBean objects; which one is expected depends on playType.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * 1 means songs, 4 means chapters, and 0 is the cleared state; any other value makes every
     * bind log an error.
     */
    private int playType;
    /**
     * Starts true, so the first bind uses the highlighted colors until setDeepMode says otherwise.
     */
    private boolean highlighted = true;
    private final Context context;

    public PlayingListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getPlayType() {
        return playType;
    }

    public void clear() {
        // Resetting to 0 means a later bind on stale positions would log "unknown play type"
        // instead of using the wrong binder.
        playType = 0;
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置列表数据
     *
     * @param playType 当前正在播放的数据类型
     * @param list     播放列表
     */
    public void setData(int playType, List list) {
        // playType is stored before the list is swapped and notified, so the redraw binds the new
        // items with their matching type.
        this.playType = playType;
        items.clear();
        // The list is copied without a type check; mismatches are only caught at bind time.
        items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlayingListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playing_list, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PlayingListViewHolder nowPlayingViewHolder;
        // Holders from onCreateViewHolder are always PlayingListViewHolder, so this guard only
        // triggers for foreign holders.
        if (holder instanceof PlayingListViewHolder) {
            nowPlayingViewHolder = (PlayingListViewHolder) holder;
        } else {
            nowPlayingViewHolder = null;
        }
        if (nowPlayingViewHolder == null) {
            Logger.error("PlayingListAdapter", "[onBindViewHolder] error " + "nowPlayingViewHolder is null");
            return;
        }

        Object item = getItem(position);
        // 1：音乐，4：章节
        if (playType == 1) {
            if (item instanceof Music) {
                bindMusicItem(position, nowPlayingViewHolder, (Music) item);
            } else {
                Logger.error("PlayingListAdapter", "[onBindViewHolder] error " + "item is not Music");
            }
        } else if (playType == 4) {
            if (item instanceof ChapterBean) {
                bindChapterItem(position, nowPlayingViewHolder, (ChapterBean) item);
            } else {
                Logger.error("PlayingListAdapter", "[onBindViewHolder] error " + "item is not ChapterBean");
            }
        } else {
            Logger.error("PlayingListAdapter", "[onBindViewHolder] error " + "unknown play type");
        }
    }

    /**
     * Binds a chapter row. The current chapter comes from PlayerState2 and is matched with
     * equals, so a null current chapter highlights no row.
     */
    public void bindChapterItem(int position, PlayingListViewHolder holder, ChapterBean chapterBean) {
        // A null chapter leaves the holder unchanged.
        if (chapterBean == null) {
            return;
        }
        // The index text is filled for every chapter, even the current one whose index is hidden,
        // so it is ready when the row is no longer current.
        holder.indexText.setText(String.valueOf(position + 1));
        ChapterBean currentChapter = PlayerState2.getInstance().getCurrentChapter();
        // Hides the artist line when the chapter has no artist, as judged by TextUtils.isEmpty.
        holder.artistText.setVisibility(TextUtils.isEmpty(chapterBean.mArtist) ? View.GONE : View.VISIBLE);
        if (chapterBean.equals(currentChapter)) {
            holder.indexText.setVisibility(View.GONE);
            holder.nowPlayingAnim.setVisibility(View.VISIBLE);
            // Chapters read their status from PlayerState2 and the changtingkit PlayProxy, not the
            // music player's status type.
            PlayProxy.Status state = PlayerState2.getInstance().getStatus();
            // Buffering counts as playing here too, so the indicator animates while loading.
            if (state == PlayProxy.Status.PLAYING || state == PlayProxy.Status.BUFFERING) {
                holder.nowPlayingAnim.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                Drawable drawable = holder.nowPlayingAnim.getDrawable();
                // The instanceof check means a resource that is not an AnimationDrawable is shown
                // as a still image instead of failing.
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable anim = (AnimationDrawable) drawable;
                    anim.setOneShot(false);
                    anim.start();
                }
            } else {
                holder.nowPlayingAnim.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.gif_00000));
            }
            // For the current row, highlighted mode uses white for the title and lyric_item_name
            // for the artist; otherwise it uses shallow_text and shallow_text_c2.
            int selectedTextColor = ThemeManager.getInstance().getColor(highlighted ? R.color.kw_color_white : R.color.shallow_text);
            holder.songText.setTextColor(selectedTextColor);
            int selectedSubTextColor = ThemeManager.getInstance().getColor(highlighted ? R.color.lyric_item_name : R.color.shallow_text_c2);
            holder.artistText.setTextColor(selectedSubTextColor);
        } else {
            holder.indexText.setVisibility(View.VISIBLE);
            holder.nowPlayingAnim.setVisibility(View.GONE);
            // A still frame replaces any running animation a recycled holder may still show.
            holder.nowPlayingAnim.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.gif_00000));
            int normalTextColor = ThemeManager.getInstance().getColor(highlighted ? R.color.lyric_item_name : R.color.shallow_text_c2);
            holder.songText.setTextColor(normalTextColor);
            holder.indexText.setTextColor(normalTextColor);
            holder.artistText.setTextColor(normalTextColor);
        }
        // Chapters never show badges, so they always get the widest title limit, x260.
        holder.songText.setMaxWidth(KwApp.getInstance().getResources().getDimensionPixelSize(R.dimen.x260));
        holder.songText.setText(chapterBean.mName);
        holder.artistText.setText(chapterBean.mArtist);
        holder.vipImage.setVisibility(View.GONE);
        holder.hiresImage.setVisibility(View.GONE);
    }

    /**
     * Binds a song row; the current song shows the playing indicator in place of its index, and
     * the title width shrinks to leave room for the VIP and Hi-Res badges.
     */
    public void bindMusicItem(int position, PlayingListViewHolder holder, Music music) {
        if (music == null) {
            return;
        }
        // Current-song detection uses equals (same rid) against PlayerManager's current music.
        if (music.equals(PlayerManager.getMusicControl().getCurrentMusic())) {
            holder.indexText.setVisibility(View.GONE);
            holder.nowPlayingAnim.setVisibility(View.VISIBLE);
            // Songs use the service PlayProxy status, a different type from the chapter binder's.
            cn.zenrevik.service.PlayProxy.Status state = PlayerManager.getMusicControl().getStatus();
            if (state == cn.zenrevik.service.PlayProxy.Status.PLAYING || state == cn.zenrevik.service.PlayProxy.Status.BUFFERING) {
                holder.nowPlayingAnim.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                Drawable drawable = holder.nowPlayingAnim.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable anim = (AnimationDrawable) drawable;
                    anim.setOneShot(false);
                    anim.start();
                }
            } else {
                holder.nowPlayingAnim.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.gif_00000));
            }
            int selectedTextColor = ThemeManager.getInstance().getColor(highlighted ? R.color.kw_color_white : R.color.shallow_text);
            holder.songText.setTextColor(selectedTextColor);
            int selectedSubTextColor = ThemeManager.getInstance().getColor(highlighted ? R.color.lyric_item_name : R.color.shallow_text_c2);
            holder.artistText.setTextColor(selectedSubTextColor);
        } else {
            holder.indexText.setVisibility(View.VISIBLE);
            // Unlike the chapter binder, the index text is set only here, on rows that are not
            // current.
            holder.indexText.setText((position + 1) + "");
            // INVISIBLE keeps the indicator's space, so the layout does not shift as the current
            // song changes; the chapter binder uses GONE.
            holder.nowPlayingAnim.setVisibility(View.INVISIBLE);
            int normalTextColor = ThemeManager.getInstance().getColor(highlighted ? R.color.lyric_item_name : R.color.shallow_text_c2);
            holder.songText.setTextColor(normalTextColor);
            holder.indexText.setTextColor(normalTextColor);
            holder.artistText.setTextColor(normalTextColor);
        }
        // A holder reused from a chapter row may have its artist line hidden.
        holder.artistText.setVisibility(View.VISIBLE);

        // The VIP badge needs a song that is not free, not disabled and not a paid song.
        boolean showVip = !music.isFree() && !music.isDisabled() && !music.isPaySong();
        if (showVip) {
            // 设置VIP图标
            ViewUtils.setVisibility(View.VISIBLE, holder.vipImage);
        } else {
            ViewUtils.setVisibility(View.GONE, holder.vipImage);
        }

        if (music.isHiRes()) {
            // 设置Hires图标
            ViewUtils.setVisibility(View.VISIBLE, holder.hiresImage);
        } else {
            ViewUtils.setVisibility(View.GONE, holder.hiresImage);
        }
        // Each badge shown reduces the title width: both use x170, VIP alone x210, Hi-Res alone
        // x180, and none x260.
        if (showVip && music.isHiRes()) {
            // 显示VIP图标 + Hires图标
            holder.songText.setMaxWidth(KwApp.getInstance().getResources().getDimensionPixelSize(R.dimen.x170));
        } else if (showVip && !music.isHiRes()) {
            // 显示VIP图标
            holder.songText.setMaxWidth(KwApp.getInstance().getResources().getDimensionPixelSize(R.dimen.x210));
        } else if (!showVip && music.isHiRes()) {
            // 显示Hires图标
            holder.songText.setMaxWidth(KwApp.getInstance().getResources().getDimensionPixelSize(R.dimen.x180));
        } else {
            holder.songText.setMaxWidth(KwApp.getInstance().getResources().getDimensionPixelSize(R.dimen.x260));
        }
        holder.songText.setText(music.name);
        holder.artistText.setText(music.artist);
    }

    /**
     * The argument sets highlighted, which picks the color set in both binders; notifying the
     * whole list redraws every row with it.
     */
    public void setDeepMode(boolean highlighted) {
        this.highlighted = highlighted;
        notifyDataSetChanged();
    }

    public static class PlayingListViewHolder extends BaseViewHolder {
        private final ImageView nowPlayingAnim;
        private final TextView indexText;
        private final TextView songText;
        private final TextView artistText;

        private final ImageView vipImage;
        private final ImageView hiresImage;

        /**
         * All six views are looked up once per holder; both binders write to them on every bind.
         */
        public PlayingListViewHolder(View itemView) {
            super(itemView);
            nowPlayingAnim = itemView.findViewById(R.id.iv_now_playing_anim);
            indexText = itemView.findViewById(R.id.tv_index);
            songText = itemView.findViewById(R.id.tv_song);
            artistText = itemView.findViewById(R.id.tv_artist);
            vipImage = itemView.findViewById(R.id.img_vip);
            hiresImage = itemView.findViewById(R.id.img_hires);
        }
    }
}
