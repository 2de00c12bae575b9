/*
 * Lists books similar to the one in the "bookBean" argument. onViewCreated builds the list and the
 * adapter and then calls onRetry, which loads the similar books through BookLists while StateView
 * shows loading or the result. A tap on a row opens that book. The collect button toggles the
 * subscription through SubscribeManager when the user is logged in, and that row is then updated
 * with the answer.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.chapterlist.SimilarBookAdapter;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccarxsd.R;
import presenters.BookLists;
import subscribe.SubscribeApi;
import subscribe.SubscribeManager;
import user.UserManager;

/**
 * The "similar" tab of an audiobook's detail page: books like the one in the "bookBean" argument
 * (SimilarBookAdapter); a tap opens a book's page, its collect button collects it (after a login).
 */
public class SimilarListFragment extends BaseKuwoFragment implements StateView.RetryListener {
    private StateView stateView;
    private SimilarBookAdapter adapter;

    public SimilarListFragment() {
        setContentLayout(R.layout.fragment_collect_list);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateView = new StateView(view, this);
        RecyclerView list = view.findViewById(R.id.recycle_view);
        list.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new SimilarBookAdapter(this);
        adapter.setOnItemClickListener((a, position) -> TSRankFragment.openBook(this, adapter.getItem(position)));
        adapter.setFavoriteListener(this::toggleFavorite);
        list.setAdapter(adapter);
        // The first load goes through the same path that the retry button uses.
        onRetry();
    }

    private void toggleFavorite(int pos) {
        // A logged-out user gets the login dialog instead, and only if an activity is active;
        // nothing is toggled.
        if (!UserManager.isLogin()) {
            MainActivity activity = MainActivity.getActiveInstance();
            if (activity != null) {
                DialogHelper.showLoginDialog(activity);
            }
            return;
        }
        SubscribeManager.getInstance().toggleSubscribe(adapter.getItem(pos), new SubscribeApi.SubscribeCallback() {
            @Override
            public void onResult(boolean isSubscribed) {
                // The row shows what the subscribe call answered, not the state from before the
                // tap.
                adapter.setFavorite(pos, isSubscribed);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void onRetry() {
        // Without the argument there is no book to compare with, so the empty state is shown and
        // no request is made.
        BookBean book = getArguments() == null ? null : (BookBean) getArguments().getSerializable("bookBean");
        if (book == null) {
            stateView.showEmptyDefault();
            return;
        }
        stateView.showLoading();
        BookLists.loadSimilar(book.mBookId, (name, books) -> {
            // The answer can arrive after the view is destroyed; it is then dropped so that
            // released views are not touched.
            if (getView() == null) {
                return;
            }
            TSRankFragment.showBooks(stateView, books);
            // showBooks gets the answer even when it is null, but a null list leaves the adapter's
            // earlier books in place.
            if (books != null) {
                adapter.setBooks(books);
            }
        });
    }
}
