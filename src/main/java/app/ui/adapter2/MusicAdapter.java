/*
 * Lists Music tracks with index, name and artist in the same row layout as the chapter list, and
 * highlights the track that PlayerManager's music control reports as current with a selected
 * background, highlight colors and a looping Lottie animation. Unlike the chapter list, no
 * content-type check gates the highlight, and the shown index is the row position. The list is
 * held by reference: setMusics replaces it, and addMusics appends or prepends in place, with each
 * change redrawing every row.
 */
package app.ui.adapter2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.launch.BaseRecyclerAdapter;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.service.PlayProxy;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import player.PlayerManager;

public class MusicAdapter extends BaseRecyclerAdapter {

    /**
     * Held by reference and not copied, so addMusics also changes the list a caller passed in.
     */
    private List<Music> musics;
    private Context context;

    public MusicAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public MusicAdapter(Context context, List<Music> musics) {
        this.musics = musics;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @Override
    public @NonNull
    BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = KwApp.getInstance();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Shares the chapter row layout, and MusicViewHolder reads the same view ids from it.
        View view = inflater.inflate(R.layout.youngmode_chapter_item, parent, false);
        return new MusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        MusicViewHolder viewHolder = (MusicViewHolder) holder;
        Music bean = musics.get(position);
        viewHolder.titleView.setText(bean.name);
        viewHolder.artistView.setText(bean.artist);

        // When no track is current, equals(null) is false by its contract, so no row is
        // highlighted.
        Music current = PlayerManager.getMusicControl().getCurrentMusic();
        if(bean.equals(current)) {
            viewHolder.rootView.setBackgroundResource(R.drawable.youngmode_detail_item_select_bg);

            viewHolder.playAnim.setVisibility(View.VISIBLE);
            PlayProxy.Status status = PlayerManager.getMusicControl().getStatus();
            // Buffering counts as playing so the animation keeps looping; any other status pauses
            // it on its current frame.
            if(status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                viewHolder.playAnim.playAnimation();
                viewHolder.playAnim.setRepeatCount(ValueAnimator.INFINITE);
            }else {
                viewHolder.playAnim.pauseAnimation();
            }
            viewHolder.indexView.setVisibility(View.GONE);

            int color = context.getResources().getColor(R.color.youngmode_chapter_select_color);
            viewHolder.titleView.setTextColor(color);
            viewHolder.artistView.setTextColor(color);
        }else {
            // Holders are recycled, so each non-current row resets the animation, index,
            // background and colors that a highlighted row may have left behind.
            viewHolder.playAnim.setVisibility(View.GONE);
            viewHolder.playAnim.cancelAnimation();
            viewHolder.indexView.setVisibility(View.VISIBLE);
            // Shows the position counted from 1, as the chapter list's index, so the first row reads
            // "1". It is turned into a string because setText(int) would look up a resource id.
            viewHolder.indexView.setText(position + 1 + "");

            // Removes the selected background that a recycled row may still carry.
            viewHolder.rootView.setBackground(null);

            int color = context.getResources().getColor(R.color.youngmode_text_color);
            viewHolder.titleView.setTextColor(color);
            color = context.getResources().getColor(R.color.youngmode_chapter_color);
            viewHolder.artistView.setTextColor(color);
        }
    }

    public static class MusicViewHolder extends BaseViewHolder {
        private View rootView;
        private TextView indexView;
        private TextView titleView;
        private TextView artistView;
        private LottieAnimationView playAnim;

        public MusicViewHolder(View view) {
            super(view);
            indexView = view.findViewById(R.id.text_index);
            titleView = view.findViewById(R.id.chapter_name);
            artistView = view.findViewById(R.id.chapter_artist);
            playAnim = view.findViewById(R.id.img_play);
            rootView = view.findViewById(R.id.layout_item_root);
        }
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
        notifyDataSetChanged();
    }

    public List<Music> getMusics() {
        return musics;
    }

    /**
     * A null list is ignored. When isLoadMore is true the batch is appended; otherwise it is
     * inserted at the front in its own order, so [c] plus [a,b] gives [a,b,c]. Every row is
     * redrawn afterwards.
     */
    public void addMusics(List<Music> musics, boolean isLoadMore) {
        if(musics == null)
            return;

        if(isLoadMore)
            this.musics.addAll(musics);
        else
            this.musics.addAll(0, musics);

        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Music at the position; an index outside the list throws.
        return musics.get(position);
    }
}
