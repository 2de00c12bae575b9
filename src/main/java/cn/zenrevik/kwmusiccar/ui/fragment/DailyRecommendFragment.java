/*
 * Shows today's daily song list and plays it from a tapped song. onViewCreated builds the list and
 * a StateView whose retry calls loadSongs, then loads once; the QuaraNia manager answers through
 * one of two callbacks. A success keeps the returned info, which play needs together with the
 * adapter's songs.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import player.PlayerManager;
import quarania.QuaraNiaInfo;
import quarania.ResultCallback;
import theme.ThemeManager;
import ui.dailymusic.DailyMusicAdapter;

/**
 * The daily recommendation: the songs of today's daily list; a tap plays the list from that song.
 * The title comes from the "keyPageName" argument. A failed load shows its error state.
 */
public class DailyRecommendFragment extends BaseKuwoFragment {
    private DailyMusicAdapter adapter;
    private StateView stateView;
    private QuaraNiaInfo dailyInfo;

    public DailyRecommendFragment() {
        setTitleLayout(R.layout.fragment_title);
        setContentLayout(R.layout.fragment_daily_recommend);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.text_title);
        Bundle args = getArguments();
        // The title is set only when the layout has a title view and arguments exist; a missing
        // "keyPageName" gives null, which shows an empty title.
        if (title != null && args != null) {
            title.setText(args.getString("keyPageName"));
        }
        RecyclerView list = view.findViewById(R.id.rv_content);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DailyMusicAdapter();
        adapter.setOnItemClickListener((listAdapter, position) -> play(position));
        list.setAdapter(adapter);
        // Built on the content root with loadSongs as its retry, so a tap on an error state
        // fetches the list again.
        stateView = new StateView(getContentRoot(), this::loadSongs);
        applyTheme(ThemeManager.getInstance().isDeepMode());
        loadSongs();
    }

    /**
     * Fetches today's list; a failure shows its error state (2 no network, 3 no data, else a server
     * error), which a tap retries.
     */
    private void loadSongs() {
        stateView.showLoading();
        PlayerManager.getQuaraNiaManager().fetchType0List(new ResultCallback() {
            @Override
            public void onSuccess(QuaraNiaInfo info, List<Music> musics) {
                // Does nothing once the view is gone, so the info is kept only while a view shows
                // the songs.
                if (adapter != null) {
                    dailyInfo = info;
                    stateView.hideState();
                    adapter.appendItems(musics);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (adapter == null) {
                    return;
                }
                if (errorCode == 2) {
                    stateView.showNetworkErrorDefault();
                } else if (errorCode == 3) {
                    stateView.showEmptyDefault();
                } else {
                    stateView.showServerErrorDefault();
                }
            }
        });
    }

    private void play(int position) {
        // Taps before a successful load find no info and do nothing.
        if (dailyInfo != null) {
            PlayerManager.getQuaraNiaManager().playQuaraNia(dailyInfo, adapter.getItems(), position);
        }
    }

    @Override
    protected void applyTheme(boolean isDeep) {
        super.applyTheme(isDeep);
        ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(isDeep ? R.color.deep_background
                : R.color.main_background_color), getContentRoot());
        if (adapter != null) {
            // The mode goes to the adapter before the rebind, so the rows redraw in it.
            adapter.setDarkMode(isDeep);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both load callbacks test this null to ignore answers that arrive late; the next
        // onViewCreated makes a new adapter.
        adapter = null;
    }
}
