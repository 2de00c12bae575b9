/*
 * Builds the kids home from a class index, a horizontal banner row and a three-column poster grid.
 * The classes are fetched once when the view is made, and then the first class is selected.
 * Selecting a class clears both lists, fetches one page of banners and starts poster paging;
 * reaching the grid's bottom fetches the next poster page. Each answer is dropped if its adapter
 * is gone or its generation no longer matches. Taps go to the hosting activity, which must
 * implement ValueCallback<Long>.
 */
package cn.zenrevik.kwmusiccar.youngmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter2.BannerAdapter;
import app.ui.adapter2.IndexTitleAdapter;
import app.ui.adapter2.PosterAdapter;
import app.ui.adapter2.ValueCallback;
import cn.zenrevik.kwmusiccarxsd.R;
import model.EntryInfo;
import model.IndexTitle;
import model.ObjectRecord;
import request.DataRequests;

/**
 * The kids section's home: its classes on the left (儿歌, 故事 …), and for the selected class its
 * banners in a row and its posters in a grid, a page at a time (the loading footer shows while
 * they load; scrolling the posters to the end loads their next page). A tapped banner or poster goes to the activity.
 */
public class YoungModeHomeFragment extends Fragment {
    /**
     * Items per request: the one banner page and each poster page.
     */
    static final int PAGE_SIZE = 6;

    private final List<IndexTitle> titles = new ArrayList<>();
    private IndexTitleAdapter indexAdapter;
    private BannerAdapter bannerAdapter;
    private PosterAdapter posterAdapter;
    private long classifyId;
    /**
     * Posters the server reports for the class, -1 until the first page answers; once the loaded
     * count reaches it, loadPosters asks no more.
     */
    private int posterTotal;
    /**
     * True while a poster page is in flight, so repeated scroll events at the bottom don't request
     * the same page twice.
     */
    private boolean loading;
    /**
     * Bumped on each class selection. For example, class 0 is selected (generation 1), then class
     * 1 (generation 2) before class 0's posters arrive; those posters are then ignored.
     */
    private int generation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_young_mode_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        indexAdapter = new IndexTitleAdapter(this, titles);
        indexAdapter.setOnItemClickListener((adapter, position) -> selectClass(position));
        RecyclerView index = view.findViewById(R.id.rv_index);
        index.setLayoutManager(new LinearLayoutManager(getContext()));
        index.setAdapter(indexAdapter);

        bannerAdapter = new BannerAdapter(requireContext());
        bannerAdapter.setOnItemClickListener((adapter, position) -> {
            EntryInfo entry = bannerAdapter.getItem(position);
            // An entry whose id is -1 opens nothing; posters below follow the same rule.
            if (entry.getId() != -1) {
                open(entry.getName(), entry.getId(), entry.getType());
            }
        });
        RecyclerView banner = view.findViewById(R.id.rv_banner);
        banner.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        banner.setAdapter(bannerAdapter);

        posterAdapter = new PosterAdapter(requireContext());
        posterAdapter.setOnItemClickListener((adapter, position) -> {
            ObjectRecord record = posterAdapter.getItem(position);
            if (record.getId() != -1) {
                open(record.getTitle(), record.getId(), record.getType());
            }
        });
        RecyclerView posters = view.findViewById(R.id.rv_poster);
        posters.setLayoutManager(new GridLayoutManager(getContext(), 3));
        posters.setAdapter(posterAdapter);
        posters.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // False once the grid can't scroll further down, including a grid too short to
                // scroll; loadPosters then decides whether a page is due.
                if (!recyclerView.canScrollVertically(1)) {
                    loadPosters();
                }
            }
        });

        DataRequests.fetchYoungModeClassify(result -> {
            // indexAdapter is null after onDestroyView, so a late answer touches no dead view; an
            // empty class list makes selectClass(0) return at once.
            if (result.isSuccess() && result.getData() != null && indexAdapter != null) {
                titles.addAll(result.getData());
                indexAdapter.notifyDataSetChanged();
                selectClass(0);
            }
        });
    }

    /**
     * The cast is unchecked; a host that isn't a ValueCallback<Long> throws ClassCastException
     * here.
     */
    private void open(String title, long id, int type) {
        ((ValueCallback<Long>) requireActivity()).accept(title, id, type);
    }

    /**
     * Shows the class at position: its banners and the first page of its posters.
     */
    private void selectClass(int position) {
        if (position >= titles.size()) {
            return;
        }
        indexAdapter.setSelectedIndex(position);
        classifyId = titles.get(position).getId();
        bannerAdapter.clearItems();
        posterAdapter.clearItems();
        // Clearing loading lets the new class fetch at once even while the old class's page is
        // still in flight; that old answer fails the generation check.
        posterTotal = -1;
        loading = false;
        int forGeneration = ++generation;
        bannerAdapter.addLoadingFooter();
        DataRequests.fetchYoungModeEntries(0, PAGE_SIZE, (int) classifyId, result -> {
            if (bannerAdapter == null || forGeneration != generation) {
                return;
            }
            bannerAdapter.removeLoadingFooter();
            if (result.isSuccess() && result.getData() != null) {
                bannerAdapter.getItems().addAll(result.getData());
                bannerAdapter.notifyItemRangeInserted(0, result.getData().size());
            }
        });
        loadPosters();
    }

    /**
     * Loads the next page of posters unless one is loading or all are there.
     */
    private void loadPosters() {
        // Read before the footer is added, so it is both the poster count and the next page's
        // offset. With a total of 14, pages start at 0, 6 and 12, and after the third answer 14 >=
        // 14 stops requests.
        int loaded = posterAdapter.getItemCount();
        if (loading || (posterTotal >= 0 && loaded >= posterTotal)) {
            return;
        }
        loading = true;
        posterAdapter.addLoadingFooter();
        int forGeneration = generation;
        DataRequests.fetchYoungModePosters(classifyId, loaded, PAGE_SIZE, result -> {
            if (posterAdapter == null || forGeneration != generation) {
                return;
            }
            loading = false;
            posterAdapter.removeLoadingFooter();
            if (result.isSuccess() && result.getData() != null) {
                posterTotal = result.getData().getTotal();
                // Read after the footer is removed, so the insert starts right after the existing
                // posters.
                int from = posterAdapter.getItemCount();
                posterAdapter.getItems().addAll(result.getData().getList());
                posterAdapter.notifyItemRangeInserted(from, result.getData().getList().size());
            } else {
                // A failed page ends paging for this class by treating what is loaded as the
                // total; selecting the class again starts over.
                posterTotal = posterAdapter.getItemCount();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The request callbacks test these for null, which is how answers arriving after the view
        // is gone are ignored.
        indexAdapter = null;
        bannerAdapter = null;
        posterAdapter = null;
        super.onDestroyView();
    }
}
