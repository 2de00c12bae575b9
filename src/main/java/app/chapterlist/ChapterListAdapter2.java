/*
 * Binds a list of chapters into RecyclerView rows, each showing the index, name, mReleaseData
 * text, play count, duration and a download label. setChapters copies the chapters into the
 * adapter's own list, and setLightTheme flips a flag; both rebind every row. Each bind asks
 * DownloadManager's player for the current chapter and its status, and asks the downloader for a
 * task under the chapter's mRid, so a row shows playback and download state as of its last bind.
 * ChapterViewHolder looks up the row views once per inflated view, and its applyTheme sets the
 * final text colours from the light flag.
 */
package app.chapterlist;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.download.DownloadTask;
import app.launch.BaseRecyclerAdapter;
import logging.Logger;
import download.DownloadManager;
import theme.ThemeManager;

import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ChapterListAdapter2 extends BaseRecyclerAdapter {
    /**
     * This list is owned by the adapter; setChapters replaces its contents rather than the
     * reference, so the adapter never holds a caller's list.
     */
    private List<ChapterBean> chapters = new ArrayList<ChapterBean>();
    /**
     * Selects light or dark play icons here and white or black text colours in applyTheme; it
     * stays false until setLightTheme is called.
     */
    private boolean lightTheme = false;

    public ChapterListAdapter2(Fragment fragment) {
        super(fragment);
    }

    /**
     * Scales the count to units of ten thousand before formatting. For example, 123456 becomes
     * 12.3456, which is passed with the "%.1f" pattern; four leading spaces come before it and the
     * fixed unit character after it.
     */
    private String formatPlayNum(long playNum) {
        return "    " + NumberUtils.format("%.1f", (playNum / 10000.0f)) + "万";
    }

    /**
     * Renders seconds as a clock string by treating them as milliseconds from the epoch, so the
     * date fields read as hours, minutes and seconds.
     */
    private String formatDuration(int duration) {
        Date dateDuration = new Date(duration * 1000);
        SimpleDateFormat simpleDateFormat;
        // Hours are shown only from one hour up: 125 seconds gives "02:05", while 3725 seconds
        // gives "01:02:05", each after three leading spaces.
        if (duration >= 3600) {
            simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        } else {
            simpleDateFormat = new SimpleDateFormat("mm:ss");
        }
        // Without the zero offset, the device time zone would add its offset to the hour and
        // minute fields.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        return "   " + simpleDateFormat.format(dateDuration);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        ChapterViewHolder holder = (ChapterViewHolder) viewHolder;
        ChapterBean bean = getItem(i);

        holder.index.setText(String.valueOf(i + 1));
        // Only the row whose bean equals the player's current chapter swaps its index number for
        // the play icon.
        if (bean.equals(DownloadManager.getPlayer().getCurrentChapter())) {
            holder.index.setVisibility(View.GONE);
            holder.play.setVisibility(View.VISIBLE);

            PlayProxy.Status status = DownloadManager.getPlayer().getStatus();
            // Both playing and buffering show the animated icon; the cast below requires the
            // themed drawable to be an AnimationDrawable.
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                holder.play.setImageDrawable(ThemeManager.getInstance().getDrawable(lightTheme ? R.drawable.anim_playing_white : R.drawable.anim_playing_black));
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.play.getDrawable();
                // Turning off one-shot makes the animation loop until the drawable is replaced on
                // a later bind.
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            } else {
                holder.play.setImageDrawable(ThemeManager.getInstance().getDrawable(lightTheme ? R.drawable.light_play_01 : R.drawable.dark_play_01));
            }

            // Only the current row gets a highlighted background, and deep mode chooses which one.
            if(ThemeManager.getInstance().isDeepMode()){
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_item_music_deep),holder.itemView);
            }else {
                ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_item_music),holder.itemView);
            }
        } else {
            // Rows are recycled, so every non-current row must reset visibility, icon and
            // background, or it would keep the look of a row that was current before.
            holder.index.setVisibility(View.VISIBLE);
            holder.play.setVisibility(View.GONE);
            holder.play.setImageDrawable(ThemeManager.getInstance().getDrawable(lightTheme ? R.drawable.light_play_01 : R.drawable.dark_play_01));
            holder.itemView.setBackground(null);
        }

        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1),holder.name,holder.index);
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c2),holder.artist,holder.download,holder.playNum,holder.time);

        holder.name.setText(bean.mName);
        holder.artist.setText(bean.mReleaseData);
        holder.playNum.setText(formatPlayNum(bean.mPlayNum));
        holder.time.setText(formatDuration(bean.mDuration));

        //根据是否下载更改下载icon展示
        DownloadTask task = DownloadManager.getDownloader().getTask(bean.mRid);
        // A download task for the chapter, when one exists, decides the label; without a task, the
        // chapter's download icon type decides it.
        ChapterBean.DownIconType downIconType = bean.getDownIcon();
        // A type other than NORMAL, VIP or MONEY leaves whatever label the recycled row already
        // had.
        if (null == task) {
            Logger.debug("applog", "i:" + i + ",downIcon:" + downIconType);
            if (ChapterBean.DownIconType.NORMAL == downIconType) {
                holder.download.setText(R.string.play_download);
            } else if (ChapterBean.DownIconType.VIP == downIconType) {
                holder.download.setText(R.string.play_download_vip);
            } else if (ChapterBean.DownIconType.MONEY == downIconType) {
                holder.download.setText(R.string.play_download_pay);
            }
        } else {
            // Every task state other than Finished gets the same single label.
            if (task.state == DownloadState.Finished) {
                holder.download.setText(R.string.play_download_success);
            } else {
                holder.download.setText(R.string.lyric_download);
            }
        }

        // This runs last, so the white or black colours it sets replace the deep_text colours set
        // earlier on the same views.
        if (lightTheme) {
            holder.applyTheme(true);
        } else {
            holder.applyTheme(false);
        }
    }

    public static class ChapterViewHolder extends BaseViewHolder {
        private TextView name;
        private TextView artist;
        private TextView index;
        private ImageView play;
        private ImageView vip;
        private TextView playNum;
        private IconFontTextView download;
        private IconFontTextView mv;
        private IconFontTextView collect;
        private TextView time;

        public ChapterViewHolder(View itemView) {
            super(itemView);

            playNum=itemView.findViewById(R.id.text_play_num);
            time=itemView.findViewById(R.id.text_time);
            name = itemView.findViewById(R.id.text);
            index = itemView.findViewById(R.id.text_index);
            artist = itemView.findViewById(R.id.text_artist);
            collect = itemView.findViewById(R.id.iv_collect);
            download = itemView.findViewById(R.id.iv_download);
            mv = itemView.findViewById(R.id.iv_mv);
            vip = itemView.findViewById(R.id.img_vip);
            play = itemView.findViewById(R.id.img_play);
        }

        /**
         * Sets the main and icon texts to white or black, and the artist text to the matching 60
         * colour; the collect and mv views get their colour only here.
         */
        public void applyTheme(boolean lightTheme) {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(lightTheme ? R.color.white : R.color.black),
                    name, index, playNum,time,collect, download, mv);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(lightTheme ? R.color.white_60 : R.color.black_60),
                    artist);
        }
    }

    /**
     * Copies into the owned list, so later changes to the caller's list are not seen. Clearing
     * comes first, so a null argument leaves the adapter empty before addAll throws.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setChapters(List<ChapterBean> chapters) {
        this.chapters.clear();
        this.chapters.addAll(chapters);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, because every row's icons and colours depend on the flag.
     */
    public void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
        notifyDataSetChanged();
    }

    @Override
    public ChapterBean getItem(int i) {
        // Positions outside the list throw IndexOutOfBoundsException.
        return chapters.get(i);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemType) {
        // Inflates with the application context. One layout serves every itemType, and the parent
        // only supplies layout params, since attachToRoot is false.
        LayoutInflater inflater = LayoutInflater.from(KwApp.getInstance());
        View view = inflater.inflate(R.layout.item_ts_playlist, viewGroup, false);
        ChapterViewHolder viewHolder=new ChapterViewHolder(view);
        return viewHolder;
    }
}
