/*
 * Lists ChapterBean rows with index, name and artist, and marks the chapter that DownloadManager's
 * player is on with a looping Lottie animation and highlight colors. The current chapter is looked
 * up on each bind, and only while the player state reports content type 4. The list is held by
 * reference: setChapters swaps it, and addChapters appends or prepends in place, with each change
 * redrawing every row.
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

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import download.DownloadManager;

public class ChapterAdapter extends BaseRecyclerAdapter {

    /**
     * Held by reference and not copied, so addChapters also changes the list a caller passed in.
     */
    private List<ChapterBean> chapters;
    private Context context;

    public ChapterAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public ChapterAdapter(Context context, List<ChapterBean> chapters) {
        this.chapters = chapters;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public @NonNull
    BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application instance from KwApp rather than the context field.
        Context context = KwApp.getInstance();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.youngmode_chapter_item, parent, false);
        return new ChapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The cast relies on onCreateViewHolder, which only builds ChapterViewHolder.
        ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
        ChapterBean bean = chapters.get(position);
        chapterViewHolder.nameView.setText(bean.mName);
        chapterViewHolder.artistView.setText(bean.mArtist);

        // the playing chapter only counts while the player is in play type 4
        ChapterBean current = null;
        if (PlayerStateManager.getInstance().getPlayerState().getPlayContentType() == 4) {
            current = DownloadManager.getPlayer().getCurrentChapter();
        }
        // Outside type 4 current stays null, and by the equals contract equals(null) is false, so
        // no row is highlighted.
        if(bean.equals(current)) {
            chapterViewHolder.playAnim.setVisibility(View.VISIBLE);
            PlayProxy.Status status = DownloadManager.getPlayer().getStatus();
            // Buffering counts as playing, so the animation keeps looping while audio loads; any
            // other status pauses it on its current frame.
            if(status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                chapterViewHolder.playAnim.playAnimation();
                chapterViewHolder.playAnim.setRepeatCount(ValueAnimator.INFINITE);
            }else {
                chapterViewHolder.playAnim.pauseAnimation();
            }
            // Hides the number on the playing row so that only the animation shows there.
            chapterViewHolder.indexView.setVisibility(View.GONE);

            int color = context.getResources().getColor(R.color.youngmode_chapter_select_color);
            chapterViewHolder.nameView.setTextColor(color);
            chapterViewHolder.artistView.setTextColor(color);
        }else {
            // Holders are recycled and may still show the animation, so each non-playing row
            // resets visibility, animation and both colors explicitly.
            chapterViewHolder.playAnim.setVisibility(View.GONE);
            chapterViewHolder.playAnim.cancelAnimation();
            chapterViewHolder.indexView.setVisibility(View.VISIBLE);
            // Concatenating with "" makes a string, because setText(int) would treat the number as
            // a resource id.
            chapterViewHolder.indexView.setText(bean.mIndex + "");


            int color = context.getResources().getColor(R.color.youngmode_text_color);
            chapterViewHolder.nameView.setTextColor(color);
            color = context.getResources().getColor(R.color.youngmode_chapter_color);
            chapterViewHolder.artistView.setTextColor(color);
        }
    }


    /**
     * Caches the views of youngmode_chapter_item, looked up once per inflated row.
     */
    public static class ChapterViewHolder extends BaseViewHolder {
        private View rootView;
        private TextView indexView;
        private TextView nameView;
        private TextView artistView;
        private LottieAnimationView playAnim;

        public ChapterViewHolder(View view) {
            super(view);
            indexView = view.findViewById(R.id.text_index);
            nameView = view.findViewById(R.id.chapter_name);
            artistView = view.findViewById(R.id.chapter_artist);
            playAnim = view.findViewById(R.id.img_play);
            rootView = view.findViewById(R.id.layout_item_root);
        }
    }

    public void setChapters(List<ChapterBean> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    public List<ChapterBean> getChapters() {
        return chapters;
    }

    /**
     * A null list is ignored. When isLoadMore is true the batch is appended; otherwise it goes to
     * the front in its own order, so [3,4] plus [1,2] becomes [1,2,3,4]. Either way every row is
     * redrawn.
     */
    public void addChapters(List<ChapterBean> chapters, boolean isLoadMore) {
        if(chapters == null)
            return;

        if(isLoadMore)
            this.chapters.addAll(chapters);
        else
            this.chapters.addAll(0, chapters);

        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }
}
