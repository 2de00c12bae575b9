/*
 * Binds a list of ChapterBean rows into a RecyclerView. The chapter the player reports as current
 * gets an animated or still play icon, a bold title and a highlight background, while the other
 * rows show their 1-based index and played percentage. Every row also shows release text, a play
 * count in units of ten thousand, a duration, and either a delete or a download icon, whose taps
 * go to the listeners with the bound position. The rows change only through setChapters, which
 * redraws everything; scrollToPlaying and refreshPlayingState rebind only the old and new playing
 * rows, and the bind itself records playingPosition.
 */
package app.chapterlist;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import download.DownloadManager;
import app.download.DownloadTask;
import app.launch.BaseRecyclerAdapter;
import app.playback.MusicUtils;
import theme.ThemeManager;

import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ChapterListAdapter extends BaseRecyclerAdapter {

    /**
     * Backing list for getItem and getItemCount; setChapters clears it and copies the given
     * elements in, so the caller's list object itself is not kept.
     */
    private final List<ChapterBean> chapters = new ArrayList<>();

    /**
     * Receives the adapter position captured when the row was bound; it is wired only while
     * showDelete is true.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    /**
     * Holds the row views looked up once from item_chapter, so each bind only sets text,
     * visibility and colors.
     */
    public static class ChapterViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        private TextView index, playCount, time,artist, playProgress;
        private TextView title;
        private IconFontTextView download, delete, collect, mv, imgTime, imgPlayCount;
        private ImageView vip, play;

        public ChapterViewHolder(View view) {
            super(view);
            playCount = (TextView) view.findViewById(R.id.text_play_num);
            time = (TextView) view.findViewById(R.id.text_time);
            // The title id comes from the androidx.media R class, not the app's R, so item_chapter
            // must contain a view with that id.
            title = (TextView) view.findViewById(androidx.media.R.id.text);
            index = (TextView) view.findViewById(R.id.text_index);
            artist = (TextView) view.findViewById(R.id.text_artist);


            collect = (IconFontTextView) view.findViewById(R.id.iv_collect);
            delete = (IconFontTextView) view.findViewById(R.id.iv_delete);
            download = (IconFontTextView) view.findViewById(R.id.iv_download);
            mv = (IconFontTextView) view.findViewById(R.id.iv_mv);
            vip = (ImageView) view.findViewById(R.id.img_vip);

            play = (ImageView) view.findViewById(R.id.img_play);
            imgTime = (IconFontTextView) view.findViewById(R.id.img_time);
            imgPlayCount = (IconFontTextView) view.findViewById(R.id.img_playcount);
            playProgress = (TextView) view.findViewById(R.id.text_playprogress);
        }
    }

    /**
     * Index of the row last bound as the playing chapter, or -1 for none; scrollToPlaying and
     * refreshPlayingState read it to know which earlier row to rebind.
     */
    private int playingPosition = -1;
    /**
     * Last play or pause state seen by refreshPlayingState; a change in it alone is enough to
     * rebind the playing row.
     */
    private boolean playing = false;
    /**
     * Chooses the delete icon over the download icon in every row; setShowDelete does not notify,
     * so rows change only on their next bind.
     */
    private boolean showDelete = false;
    private OnDeleteClickListener deleteClickListener;
    private OnDownloadClickListener downloadClickListener;

    public void setOnDeleteClickListener(OnDeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    /**
     * Receives the bound position of the row whose download icon was tapped; wired only outside
     * delete mode and while downloads are enabled.
     */
    public interface OnDownloadClickListener {
        void onDownloadClick(int position);
    }

    public void setOnDownloadClickListener(OnDownloadClickListener downloadClickListener) {
        this.downloadClickListener = downloadClickListener;
    }

    public ChapterListAdapter(Fragment holder) {
        super(holder);
    }

    /**
     * Holders are recycled, so every visual property set in one branch is reset in the other:
     * colors, visibility, bold, background and progress text.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Holders of other types keep whatever the base class bound.
        if(!(holder instanceof ChapterViewHolder)) return;
        ChapterViewHolder holder1 = (ChapterViewHolder) holder;
        final ChapterBean item = getItem(position);
        final ChapterBean playing;
        // 播放类型为 4 时才取当前播放的章节
        if(PlayerStateManager.getInstance().getPlayerState().getPlayContentType() != 4) {
            // With no current chapter, item.equals(null) is false under the equals contract, so no
            // row is drawn as playing.
            playing = null;
        } else {
            playing = DownloadManager.getPlayer().getCurrentChapter();
        }

        // Base colors are applied to every row first; the playing branch then overrides the title
        // color, and the other branch overrides the progress color.
        if (ThemeManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), holder1.title, holder1.index);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c3), holder1.artist,
                    holder1.download, holder1.delete,
                    holder1.playCount, holder1.time, holder1.imgPlayCount, holder1.imgTime);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_vip), holder1.playProgress);
        } else {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), holder1.title, holder1.index);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c3),
                    holder1.download, holder1.delete,
                    holder1.artist, holder1.playCount, holder1.time, holder1.imgPlayCount, holder1.imgTime, holder1.playProgress);
        }

        // The playing row also sets playingPosition, which is how scrollToPlaying learns the new
        // row after its notifyItemChanged.
        if (item.equals(playing)) {
            playingPosition = position;
            holder1.index.setVisibility(View.GONE);
            holder1.play.setVisibility(View.VISIBLE);
            PlayProxy.Status status =  DownloadManager.getPlayer().getStatus();
            // Only PLAYING or BUFFERING get the looping animation; paused or any other status
            // shows the still frame gif_00000.
            if(status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                holder1.play.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.anim_page_playing));

                // Assumes anim_page_playing resolves to an AnimationDrawable; setOneShot(false)
                // makes it loop until the drawable is replaced.
                AnimationDrawable drawable = (AnimationDrawable) holder1.play.getDrawable();
                drawable.setOneShot(false);
                drawable.start();
            } else {
                holder1.play.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.gif_00000));
            }
            if (ThemeManager.getInstance().isDeepMode()) {
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_item_music_deep), holder1.itemView);
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text), holder1.title);
            } else {
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_item_music), holder1.itemView);
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text), holder1.title);
            }
            holder1.title.getPaint().setFakeBoldText(true);
            // The playing row shows no percentage.
            holder1.playProgress.setText("");
        } else {
            holder1.index.setVisibility(View.VISIBLE);
            holder1.play.setVisibility(View.GONE);
            holder1.play.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.gif_00000));
            holder1.itemView.setBackground(null);
            // Position 0 is shown as 1.
            holder1.index.setText(String.valueOf(position+1));
            holder1.title.getPaint().setFakeBoldText(false);
            holder1.playProgress.setText(formatProgress(item.mProgress, item.mDuration));
            holder1.playProgress.setTextColor(context.getResources().getColor(R.color.nowplaying_progress_color));
        }

        holder1.title.setText(item.mName);
        TextViewUtil.setDescription(holder1.itemView, item.mName);
        TextViewUtil.log("ChapterItemAdapter", item.mName);

        // TextUtils.isEmpty treats null and empty alike, so a chapter without mReleaseData hides
        // the artist line.
        if(TextUtils.isEmpty(item.mReleaseData)) {
            holder1.artist.setVisibility(View.GONE);
        } else {
            holder1.artist.setVisibility(View.VISIBLE);
            holder1.artist.setText(item.mReleaseData);
        }

        holder1.playCount.setText(formatPlayCount(item.mPlayNum));
        holder1.time.setText(formatDuration(item.mDuration));

        if (isShowDelete()) {
            holder1.delete.setVisibility(View.VISIBLE);
            holder1.download.setVisibility(View.GONE);
            // The click listener captures this bind's position; setOnDeleteClickListener must have
            // been called before any tap, because the listener is used without a null check.
            holder1.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteClickListener.onDeleteClick(position);
                }
            });
        } else {
            holder1.delete.setVisibility(View.GONE);
            if(MusicUtils.isFeatureDisabled()) {
                holder1.download.setVisibility(View.GONE);
            } else {
                holder1.download.setVisibility(View.VISIBLE);
                // With no download task for mRid, the icon reflects the chapter's download type
                // (normal, VIP or paid). With a task, Finished shows the success icon and every
                // other state shows the same lyric_download text.
                DownloadTask task = DownloadManager.getDownloader().getTask(item.mRid);
                ChapterBean.DownIconType downIconType = item.getDownIcon();
                if (task == null) {
                    if (ChapterBean.DownIconType.NORMAL == downIconType) {
                        holder1.download.setText(R.string.play_download);
                    } else if (ChapterBean.DownIconType.VIP == downIconType) {
                        holder1.download.setText(R.string.play_download_vip);
                    } else if (ChapterBean.DownIconType.MONEY == downIconType) {
                        holder1.download.setText(R.string.play_download_pay);
                    }
                } else {
                    DownloadState state = task.state;
                    if (state == DownloadState.Finished) {
                        holder1.download.setText(R.string.play_download_success);
                    } else if (state == DownloadState.Downloading) {
                        holder1.download.setText(R.string.lyric_download);
                    } else {
                        holder1.download.setText(R.string.lyric_download);
                    }
                }
                // As with delete, setOnDownloadClickListener must be set before a tap, and the
                // captured position is the one from this bind.
                holder1.download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadClickListener.onDownloadClick(position);
                    }
                });
            }
        }
    }

    /**
     * 局部刷新当前播放项与上一次播放项；需要时让列表停在第一个完整可见的位置。
     */
    public void scrollToPlaying(RecyclerView recyclerView, boolean playing) {
        // The current chapter is resolved exactly as in onBindViewHolder, so with any content type
        // other than 4 no row matches.
        final ChapterBean playingItem;
        if(PlayerStateManager.getInstance().getPlayerState().getPlayContentType() != 4) {
            playingItem = null;
        } else {
            playingItem = DownloadManager.getPlayer().getCurrentChapter();
        }

        int position = -1;
        // Linear search by equals that skips null entries; the first match wins, and position
        // stays -1 when nothing matches.
        for (int i=0; i<chapters.size(); i++) {
            if(chapters.get(i) == null) {
                continue;
            }
            if (chapters.get(i).equals(playingItem)) {
                position = i;
                break;
            }
        }

        // When playing, the list scrolls to its own first completely visible row, which holds the
        // view in place rather than jumping to the playing row; other layout managers are left
        // alone.
        if(playing && recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int first = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                ((LinearLayoutManager) layoutManager).scrollToPosition(first);
            }
        }

        // Only a change of row triggers a rebind. Example: an old row 3 and a new row 5 rebind
        // rows 5 and 3 with payload 1; binding row 5 sets playingPosition to 5, and row 3 is drawn
        // as an ordinary row.
        if (position != playingPosition) {
            int old = playingPosition;
            if (-1 != position) {
                notifyItemChanged(position, Integer.valueOf(1));
            }
            if (-1 != old) {
                notifyItemChanged(old, Integer.valueOf(1));
            }
        }

        // No bind ever sets playingPosition back to -1, so it is reset here when nothing plays.
        if(position == -1) {
            playingPosition = -1;
        }
    }

    /**
     * Replaces all rows and redraws the whole list; a null argument makes addAll throw after the
     * old rows have already been cleared.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setChapters(List<ChapterBean> chapters) {
        this.chapters.clear();
        this.chapters.addAll(chapters);
        notifyDataSetChanged();
    }

    /**
     * 刷新播放状态
     */
    public void refreshPlayingState() {
        // There is nothing to rebind on an empty list.
        if(chapters.isEmpty()) {
            return;
        }
        // Unlike the bind and scrollToPlaying, this reads the current chapter without checking the
        // content type.
        ChapterBean currentPlayItem = DownloadManager.getPlayer().getCurrentChapter();
        PlayProxy.Status status = DownloadManager.getPlayer().getStatus();
        boolean playing = status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING;
        // indexOf uses equals and returns -1 when the chapter is absent; in that case neither
        // field changes and nothing is rebound.
        int chapterPlayingIndex = chapters.indexOf(currentPlayItem);
        if(chapterPlayingIndex >= 0 && chapterPlayingIndex < getItemCount()) {
            // Rebinds when either the play state or the row changed; this.playing is stored here,
            // while playingPosition is updated by the bind of the new row.
            if (this.playing != playing || chapterPlayingIndex != playingPosition) {
               this.playing = playing;
               // The previously recorded playing row and the new one are rebound here.
               if(playingPosition >= 0 && playingPosition < getItemCount()) {
                   notifyItemChanged(playingPosition);
               }
               notifyItemChanged(chapterPlayingIndex);
            }
        }
    }

    /**
     * duration is in seconds and is formatted as elapsed time, because with GMT the date sits
     * exactly that many seconds after the epoch. Examples: 125 gives 02:05, and 3725 gives
     * 01:02:05.
     */
    private String formatDuration(int duration) {
        Date date = new Date( duration * 1000);
        SimpleDateFormat sdf = null;
        if(duration >= 3600) {
            sdf = new SimpleDateFormat("HH:mm:ss");
        } else {
            sdf = new SimpleDateFormat("mm:ss");
        }
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        String formatTime = sdf.format(date);
        return formatTime;
    }

    /**
     * mCurrentPlayTime is in milliseconds and mDuration in seconds. Example: 30000 of 120 gives
     * 25, so the text reads 已播25%, and 119000 or more of 120 falls within the last second and
     * gives 已播完. Values under 0.99 show as 1% and values from 99 to 100 as 99%, so only the
     * finished case reads as complete.
     */
    private String formatProgress(int mCurrentPlayTime, int mDuration) {
        float progress = (((float)mCurrentPlayTime * 100) / mDuration) / 1000;
        if(progress > 0 && progress < 0.99) {
            progress = 1;
        } else if(progress > 99 && progress < 100) {
            progress = 99;
        }
        // For an mDuration of zero or less, both tests fail and the result is always empty.
        if(mDuration > 0 && mCurrentPlayTime >= mDuration*1000-1000) {
            return "已播完";
        } else if(mCurrentPlayTime > 0 && mCurrentPlayTime < mDuration*1000-1000) {
            // Math.ceil rounds up, so 25.3 shows as 26%.
            return "已播"+NumberUtils.format("%.0f", Double.valueOf(Math.ceil(progress)))+"%";
        } else {
            return "";
        }
    }

    /**
     * Always in units of ten thousand with one decimal: 12345 becomes 1.2345 before formatting,
     * and a count under ten thousand still gets the 万 suffix.
     */
    private String formatPlayCount(long mPlayNum) {
        return NumberUtils.format("%.1f", (float) mPlayNum / 10000F)+"万";
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public ChapterBean getItem(int position) {
        return chapters.get(position);
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    /**
     * Callers must refresh the list themselves for the change to show.
     */
    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    /**
     * Every view type gets a ChapterViewHolder over item_chapter, inflated through the application
     * instance's LayoutInflater; attachToRoot is false because RecyclerView adds the view itself.
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChapterViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_chapter, parent, false));
    }
}
