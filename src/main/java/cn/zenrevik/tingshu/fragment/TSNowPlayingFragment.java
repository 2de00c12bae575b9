/*
 * Shows the playing audiobook chapter with play/pause, previous, next and speed controls.
 * TouchScreenPlayPresenter is bound with this page as both its view and its chapter data source.
 * The presenter subscribes through addBookListener and addChapterListener, each answered at once
 * from PlayerState2, and calls back the show methods to draw the titles and the play button. State
 * changes from PlayerStateManager reach stateListener, which pushes the current chapter to the
 * subscribed chapter listeners and redraws play/pause. Listeners and the presenter are registered
 * in onViewCreated and released in onDestroyView.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ChapterSubscription;
import app.chapterlist.SpeedAdapter;
import app.playcontrol.PlayerState2;
import book.player.BookSelectListener;
import book.player.ChapterChangeListener;
import book.player.ChapterDataSource;
import book.player.NowPlayView;
import book.player.SubscribeListener;
import book.player.TouchScreenPlayPresenter;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import navigation.ActivityLauncher;

/**
 * The now-playing page of the audiobook player: the playing chapter and its book, play/pause,
 * previous and next, through TouchScreenPlayPresenter, and the playback speeds (SpeedAdapter). The page is the presenter's view and its
 * data source: it tells the presenter's listeners the book and the chapter that PlayerState2 plays.
 */
public class TSNowPlayingFragment extends BaseKuwoFragment implements NowPlayView, ChapterDataSource {
    private TextView titleText;
    private TextView artistText;
    private ImageView playPauseButton;
    /**
     * Boxed Float, so Arrays.asList sees six elements and indexOf can match the speed PlayerState2
     * reports; for example, 1.0f sits at index 2.
     */
    private static final Float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    private final TouchScreenPlayPresenter presenter = new TouchScreenPlayPresenter();
    /**
     * Chapter listeners the presenter has subscribed; each one stays until its ChapterSubscription
     * removes it.
     */
    private final List<ChapterChangeListener> chapterListeners = new ArrayList<>();

    private final PlayerStateManager.PlayerStateChangeListener stateListener = new PlayerStateManager.PlayerStateChangeListener() {
        @Override
        public void onCoverChanged() {
        }

        @Override
        public void onSeek(int position) {
        }

        @Override
        public void onStateChanged(PlayerState state) {
            ChapterBean chapter = PlayerState2.getInstance().getCurrentChapter();
            // Iterates over a copy, so a listener that unsubscribes during the call does not
            // disturb the loop.
            for (ChapterChangeListener listener : new ArrayList<>(chapterListeners)) {
                listener.onChapterChanged(chapter);
            }
            // A null state, or any status other than PLAYING, shows the play icon.
            showPlaying(state != null && state.getStatus() == PlayerState.Status.PLAYING);
        }

        @Override
        public void onContentTypeChanged() {
        }
    };

    public TSNowPlayingFragment() {
        setContentLayout(R.layout.tingshu_fragment_now_playing);
    }

    /**
     * Opens the page.
     */
    public static void open() {
        ActivityLauncher.openFragment(TSNowPlayingFragment.class, new Bundle());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = view.findViewById(R.id.tv_simple_title);
        artistText = view.findViewById(R.id.tv_simple_artist);
        playPauseButton = view.findViewById(R.id.iv_simple_play_pause);
        playPauseButton.setOnClickListener(v -> presenter.togglePlayPause());
        view.findViewById(R.id.iv_pre).setOnClickListener(v -> presenter.playPrevious());
        view.findViewById(R.id.iv_next).setOnClickListener(v -> presenter.playNext());
        RecyclerView speedList = view.findViewById(R.id.rv_speed);
        speedList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        SpeedAdapter speedAdapter = new SpeedAdapter(getContext(), SPEEDS);
        // A speed that is not in SPEEDS gives index -1 from indexOf.
        speedAdapter.setSpeedIndex(Arrays.asList(SPEEDS).indexOf(PlayerState2.getInstance().getSpeed()));
        speedAdapter.setOnItemClickListener((adapter, position) -> {
            // The new speed goes to PlayerState2 first, and then the highlight moves to the tapped
            // row; tapping position 4, for example, sets 1.5f.
            PlayerState2.getInstance().setSpeed(SPEEDS[position]);
            speedAdapter.setSpeedIndex(position);
        });
        speedList.setAdapter(speedAdapter);
        // Bound before observing starts, so the presenter has its view and data source when it
        // first asks; the state listener is added last, once all views exist.
        presenter.bindView(this, this);
        presenter.startObserving();
        PlayerStateManager.getInstance().addPlayerStateListener(stateListener);
    }

    @Override
    public void onDestroyView() {
        // Removed before the views go away, so a late state change does not draw into a destroyed
        // view.
        PlayerStateManager.getInstance().removePlayerStateListener(stateListener);
        presenter.release();
        super.onDestroyView();
    }

    @Override
    public void addBookListener(BookSelectListener listener) {
        // The listener is answered once with the current book and chapter and is not kept, so
        // later book changes do not reach it.
        listener.onBookChanged(PlayerState2.getInstance().getCurrentBook(), PlayerState2.getInstance().getCurrentChapter());
    }

    @Override
    public ChapterSubscription addChapterListener(ChapterChangeListener listener) {
        chapterListeners.add(listener);
        // A new listener hears the current chapter at once, and the returned subscription removes
        // it from the list.
        listener.onChapterChanged(PlayerState2.getInstance().getCurrentChapter());
        return () -> chapterListeners.remove(listener);
    }

    @Override
    public List<ChapterBean> getChapters() {
        return PlayerState2.getInstance().getChapters();
    }

    @Override
    public void addPlaybackListener(SubscribeListener listener) {
    }

    @Override
    public void showChapterTitle(ChapterBean chapter) {
        // A null chapter leaves the previous title on screen.
        if (chapter != null) {
            titleText.setText(chapter.mName);
        }
    }

    @Override
    public void showBookInfo(BookBean book, ChapterBean chapter) {
        if (book != null) {
            // The book name goes to the artist line, and the chapter name to the title line.
            artistText.setText(book.mName);
        }
        showChapterTitle(chapter);
    }

    @Override
    public void showPlaying(boolean isPlaying) {
        playPauseButton.setImageResource(isPlaying ? R.drawable.btn_pause : R.drawable.btn_play);
    }

    @Override
    public void showChapterList(List<ChapterBean> chapters, boolean isLoadMore, int chaptersCount, int currentChapterIndex) {
    }

    @Override
    public void showSubscribed(boolean subscribed) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void setPlayMode(int playMode) {
    }

    @Override
    public void showCurrentChapter(ChapterBean chapter) {
        showChapterTitle(chapter);
    }

    @Override
    public void updateProgress(int playMode, int curPlayPos, int duration) {
    }

    @Override
    public void refreshControls() {
    }

    @Override
    public void showChargeInfo(List<ChapterBean> chapters, boolean isPromote, BookChargeInfo chargeInfo) {
    }
}
