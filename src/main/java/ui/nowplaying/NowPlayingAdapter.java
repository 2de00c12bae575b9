/*
 * Adapter for the now-playing list of KwMusic, showing song and artist per row. The row at
 * playingIndex swaps its index number for a playing indicator and uses the highlight colour. The
 * indicator animates only while the stored status is PLAYING; otherwise it shows a still frame.
 * setPlayingIndex redraws only when the index really changes. setMusics and setStatus just store
 * their values, so the caller must trigger a redraw after them.
 */
package ui.nowplaying;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.launch.BaseRecyclerAdapter;

import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeManager;

/**
 * 正在播放列表适配器
 */
public class NowPlayingAdapter extends BaseRecyclerAdapter {
    /**
     * Starts at 0, so the first row is drawn as playing until another index is set.
     */
    private int playingIndex = 0;
    private List<KwMusic> musics = new ArrayList<>();
    /**
     * Null until setStatus is called, and in that case the playing row shows the still image.
     */
    private PlayProxy.Status status;
    private Context context;

    public NowPlayingAdapter(Context context){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);
        NowPlayingHolder nowPlayingHolder = (NowPlayingHolder) holder;
        KwMusic item = getItem(i);
        // For the playing row the index number is hidden and the indicator is shown.
        if (playingIndex == i) {
            nowPlayingHolder.indexView.setVisibility(View.GONE);
            nowPlayingHolder.playingAnim.setVisibility(View.VISIBLE);
            if (status == PlayProxy.Status.PLAYING) {
                nowPlayingHolder.playingAnim.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.anim_page_playing));
                // The cast needs anim_page_playing to be an AnimationDrawable. setOneShot(false)
                // makes it loop until the view is rebound.
                AnimationDrawable nowPlayingAnim = (AnimationDrawable) nowPlayingHolder.playingAnim.getDrawable();
                nowPlayingAnim.setOneShot(false);
                nowPlayingAnim.start();
            } else {
                nowPlayingHolder.playingAnim.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.gif_00000));
            }
            nowPlayingHolder.songView.setTextColor(ThemeManager.getInstance().getColor(R.color.text_color_highlight));
            nowPlayingHolder.artistView.setTextColor(ThemeManager.getInstance().getColor(R.color.text_color_highlight));
        } else {
            nowPlayingHolder.songView.setTextColor(ThemeManager.getInstance().getColor(R.color.text_color));
            nowPlayingHolder.artistView.setTextColor(ThemeManager.getInstance().getColor(R.color.text_color));
            nowPlayingHolder.indexView.setVisibility(View.VISIBLE);

            // Shows the 1-based position, so row 0 displays "1".
            nowPlayingHolder.indexView.setText(i + 1 + "");
            // Only non-playing rows reset the background to transparent; the playing branch leaves
            // it as it is.
            nowPlayingHolder.background.setBackgroundColor(Color.TRANSPARENT);
            // INVISIBLE rather than GONE keeps the indicator's layout space in rows that are not
            // playing.
            nowPlayingHolder.playingAnim.setVisibility(View.INVISIBLE);
        }
        nowPlayingHolder.songView.setText(item.getName());
        nowPlayingHolder.artistView.setText(item.getArtist());
    }

    public void setPlayingIndex(int playingIndex) {
        // Skips the full redraw when the index has not changed. A status change alone must
        // therefore be redrawn by the caller.
        if(this.playingIndex != playingIndex){
            this.playingIndex = playingIndex;
            notifyDataSetChanged();
        }
    }

    @Override
    public KwMusic getItem(int position) {
        return musics.get(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NowPlayingHolder(LayoutInflater.from(context).inflate(R.layout.item_nowplaying,parent,false));
    }

    public static class NowPlayingHolder extends BaseViewHolder {
        private ImageView playingAnim;
        private TextView indexView;
        private TextView songView;
        private TextView artistView;
        private View background;
        public NowPlayingHolder(View itemView) {
            super(itemView);
            playingAnim = (ImageView) itemView.findViewById(R.id.iv_now_playing_anim);
            indexView = (TextView) itemView.findViewById(R.id.tv_index);
            // The index colour is set once here, and bind never recolours it, unlike the song and
            // artist views.
            indexView.setTextColor(ThemeManager.getInstance().getColor(R.color.text_color));
            songView = (TextView) itemView.findViewById(R.id.tv_song);
            artistView = (TextView) itemView.findViewById(R.id.tv_artist);
            background = itemView.findViewById(R.id.item_nowplaying_bg);
        }
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    /**
     * Stores the caller's list itself, without copying, and does not notify the view.
     */
    public void setMusics(List<KwMusic> musics) {
        this.musics = musics;
    }

    public void setStatus(PlayProxy.Status status) {
        this.status = status;
    }
}
