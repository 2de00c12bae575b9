/*
 * Shows one list chosen by the arguments that create stores: a book's chapters for type 2,
 * otherwise a song list's songs. For a book, the presenter loads the first range of RANGE
 * chapters. Its first answer also carries the chapter total, from which the range picker is filled
 * once, and picking a range loads that range. While the view exists, playback changes redraw the
 * list; onDestroyView undoes the listening, the presenter link and the adapter.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapter.MusicChangeListener;
import app.playback.PlayController;
import app.ui.adapter2.ChapterAdapter;
import app.ui.adapter2.MusicAdapter;
import app.ui.adapter2.SelectChapterAdapter;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.kwmusiccarxsd.R;
import contract.ChapterListView;
import event.EventBus;
import event.EventType;
import observer.PlayControlObserver;
import presenter.ChapterListPresenter;
import request.DataRequests;

/**
 * A page of the kids section: the songs of a song list (type 1) or the chapters of a book (type
 * 2), the book's chapters in ranges of RANGE (1-30, 31-60 …) to pick from. A tapped row plays
 * from there; the playing row is marked with the animation.
 */
public class YoungModeListFragment extends Fragment implements ChapterListView {
    /**
     * Chapters per range; used both for the range labels and for each loadChapters request.
     */
    private static final int RANGE = 30;
    private static final String KEY_TITLE = "title";
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";

    private final ChapterListPresenter presenter = new ChapterListPresenter();
    /**
     * Range labels such as "1-30", filled once from the first chapter answer.
     */
    private final List<String> ranges = new ArrayList<>();
    /**
     * Holds the ChapterAdapter or the MusicAdapter depending on the type; null after
     * onDestroyView, which refresh and the song answer test for.
     */
    private RecyclerView.Adapter<?> adapter;
    private SelectChapterAdapter rangeAdapter;
    private BookBean book;

    /**
     * Puts title, id and type in the arguments that onViewCreated reads back; a fragment made
     * without create has no arguments, and requireArguments throws.
     */
    static YoungModeListFragment create(String title, long id, int type) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putLong(KEY_ID, id);
        args.putInt(KEY_TYPE, type);
        YoungModeListFragment fragment = new YoungModeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_young_mode_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.tv_list_title)).setText(args.getString(KEY_TITLE));
        RecyclerView list = view.findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView rangeList = view.findViewById(R.id.rv_select);
        // Any type other than 2 is shown as a song list.
        if (args.getInt(KEY_TYPE) == 2) {
            book = new BookBean();
            book.mBookId = args.getLong(KEY_ID);
            book.mName = args.getString(KEY_TITLE);
            ChapterAdapter chapters = new ChapterAdapter(requireContext());
            // Plays from the tapped chapter, handing over the chapter list the adapter currently
            // holds.
            chapters.setOnItemClickListener((a, position) -> PlayController.getInstance()
                    .playBookChapterAt(book, chapters.getChapters(), position, 0));
            adapter = chapters;
            rangeAdapter = new SelectChapterAdapter(requireContext(), ranges);
            rangeAdapter.setOnItemClickListener((a, position) -> selectRange(position));
            rangeList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            rangeList.setAdapter(rangeAdapter);
            // Attached before the first load so the presenter's answers reach this view.
            presenter.attachView(this);
            // Range index 0, the same index selectRange passes for the first range.
            presenter.loadChapters(book, 0, RANGE, false);
        } else {
            rangeList.setVisibility(View.GONE);
            MusicAdapter musics = new MusicAdapter(requireContext());
            musics.setOnItemClickListener((a, position) -> PlayController.getInstance()
                    .replaceAndPlayAll(musics.getMusics(), position));
            adapter = musics;
            // Asked once, with 0 and 100; no further page is ever requested.
            DataRequests.fetchSongListMusic(args.getLong(KEY_ID), 0, 100, null, result -> {
                // adapter == musics drops an answer that arrives after onDestroyView set adapter
                // to null.
                if (result.isSuccess() && result.getData() != null && adapter == musics) {
                    musics.addMusics(result.getData().getList(), true);
                }
            });
        }
        list.setAdapter(adapter);
        // Paired with the detach in onDestroyView; otherwise the observer would keep redrawing a
        // dead view's list.
        EventBus.getInstance().attach(EventType.PLAY_CONTROL, playerObserver);
    }

    /**
     * Shows the chapters of the range at position.
     */
    private void selectRange(int position) {
        rangeAdapter.setSelectedPosition(position);
        // Only the range index changes; book and RANGE stay as in the first load.
        presenter.loadChapters(book, position, RANGE, false);
    }

    @Override
    public void onChapterInfoResult(ChapterListInfo chapterListInfo) {
        presenter.handleChapterInfo(book, chapterListInfo);
    }

    @Override
    public void onChaptersResult(ChapterListInfo chapterListInfo, List<ChapterBean> data) {
        // ranges is empty only before the first answer, so labels are built once. A total of 75
        // gives "1-30", "31-60" and "61-75"; a total of 0 gives none.
        if (ranges.isEmpty()) {
            int total = chapterListInfo.getTotal();
            for (int from = 1; from <= total; from += RANGE) {
                ranges.add(from + "-" + Math.min(from + RANGE - 1, total));
            }
            // Marks the first range, which is the one the first load fetched.
            rangeAdapter.setSelectedPosition(0);
        }
        ((ChapterAdapter) adapter).setChapters(new ArrayList<>(data));
    }

    @Override
    public void onLoadError(int err) {
    }

    /**
     * Each playback change marks the playing row anew.
     */
    private final PlayControlObserver playerObserver = new MusicChangeListener() {
        @Override
        public void onRealPlay(Music music) {
            refresh();
        }

        @Override
        public void onPause() {
            refresh();
        }

        @Override
        public void onContinue() {
            refresh();
        }
    };

    /**
     * Redraws every row rather than finding the old and new playing rows; adapter is null once
     * onDestroyView ran.
     */
    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Detached before adapter is cleared.
        EventBus.getInstance().detach(EventType.PLAY_CONTROL, playerObserver);
        presenter.detachView();
        adapter = null;
        super.onDestroyView();
    }
}
