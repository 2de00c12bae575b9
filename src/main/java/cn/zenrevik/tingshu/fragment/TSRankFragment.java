/*
 * Shows one audiobook ranking. onViewCreated builds the vertical list and its adapter, then
 * onRetry asks BookLists.loadRank for the rank picked by the "index" and "selecttabid" arguments.
 * The callback sets the title and lets showBooks turn the result into the StateView's error, empty
 * or hidden state. It fills the adapter only when a list came back. A tap on a row goes through
 * openBook, which builds the detail page's arguments and launches TingShuAlbumDetailFragment.
 * showBooks and openBook are static and take the state view or source fragment as parameters, so
 * they hold no fragment state.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.chapterlist.RankAdapter;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;
import navigation.ActivityLauncher;
import presenters.BookLists;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;

/**
 * The audiobook rankings page, opened on the ranking "index" with the tab "selecttabid" chosen:
 * the rank's books in order (RankAdapter); a tap opens the book's page.
 */
public class TSRankFragment extends BaseKuwoFragment implements StateView.RetryListener {
    private StateView stateView;
    private TextView titleText;
    private RankAdapter adapter;

    public TSRankFragment() {
        setContentLayout(R.layout.tingshu_fragment_rank);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateView = new StateView(view, this);
        titleText = view.findViewById(R.id.text_title);
        RecyclerView list = view.findViewById(R.id.recycle_view);
        list.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new RankAdapter(this);
        // The row is read from the adapter at click time, so the tap follows whatever list
        // setBooks last gave it.
        adapter.setOnItemClickListener((a, position) -> openBook(this, adapter.getItem(position)));
        list.setAdapter(adapter);
        // The first load takes the same path as the StateView's retry, since this fragment is its
        // RetryListener.
        onRetry();
    }

    @Override
    public void onRetry() {
        Bundle args = getArguments();
        stateView.showLoading();
        // Without arguments both ids fall back to 0, and Bundle.getInt also gives 0 for a missing
        // key.
        BookLists.loadRank(args == null ? 0 : args.getInt("index"), args == null ? 0 : args.getInt("selecttabid"),
                (name, books) -> {
                    // The result can arrive after the view is gone; this check keeps the views of
                    // a destroyed layout from being touched.
                    if (getView() == null) {
                        return;
                    }
                    titleText.setText(name);
                    showBooks(stateView, books);
                    // A null list means failure, shown as the server error by showBooks, and the
                    // adapter keeps its previous rows. An empty list still replaces them.
                    if (books != null) {
                        adapter.setBooks(books);
                    }
                });
    }

    /**
     * Shows the state of a loaded book list: an error for a failed request, empty, or the list.
     */
    static void showBooks(StateView stateView, List<BookBean> books) {
        if (books == null) {
            stateView.showServerErrorDefault();
        } else if (books.isEmpty()) {
            stateView.showEmptyDefault();
        } else {
            stateView.hideState();
        }
    }

    /**
     * Opens the page of a book of a list on page from.
     */
    static void openBook(BaseKuwoFragment from, BookBean book) {
        // The book's name serves both as the page title and as the child appended to this page's
        // source type path.
        String name = SourceType.makeNoEmptyStr(book.mName);
        Bundle args = BaseKuwoFragment.buildArguments(name, SourceType.makeSourceTypeWithRoot(from.getSourceType()).appendChild(name));
        args.putSerializable("bookBean", book);
        ActivityLauncher.openFragment(TingShuAlbumDetailFragment.class, args);
    }
}
