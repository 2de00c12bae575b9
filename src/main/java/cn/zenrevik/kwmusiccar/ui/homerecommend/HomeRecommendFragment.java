/*
 * Wires HomeRecommendPresenter and PersonalRecommendView into this page's layout and keeps them in
 * step with the fragment's life. onViewCreated attaches the presenter and registers its listener,
 * then builds the personal cards, the state view and the song list. initData starts the first
 * load. The presenter then calls back through the HomeRecommendView methods to fill the list, show
 * load states or hand ads to the personal cards. Resume and pause are passed on to the personal
 * cards, and onDestroyView undoes the registrations and the attach.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import advert.AdInfo;
import app.topbar.GridLayoutFactory;
import app.ui.adapter.MusicLibAdapter;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;
import navigation.ActivityLauncher;
import theme.ThemeManager;

/**
 * The home's recommendation page (the first tab of MainFragment): the personal cards
 * (PersonalRecommendView: the daily recommendation, favourites, recently played, the
 * guess-you-like radio, the banner) above the recommended song lists of HomeRecommendPresenter.
 * A tap on a list opens its page; the load state covers the lists, and a retry loads the lists
 * and the daily recommendation again.
 */
public class HomeRecommendFragment extends BaseMvpFragment<HomeRecommendView, HomeRecommendPresenter>
        implements HomeRecommendView, StateView.RetryListener {
    /**
     * applyTheme checks these three fields for null before use; the other methods expect
     * onViewCreated to have set them.
     */
    private PersonalRecommendView personalView;
    private MusicLibAdapter adapter;
    private StateView stateView;

    public HomeRecommendFragment() {
        // The layout must contain layout_personal and rv_content, which onViewCreated looks up.
        setContentLayout(R.layout.fragment_home_recommend);
    }

    @Override
    protected HomeRecommendPresenter createPresenter() {
        return new HomeRecommendPresenter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching first lets presenter callbacks reach this fragment; the listener registered
        // here is unregistered in onDestroyView.
        presenter.attachView(this);
        presenter.registerListener();
        // The orientation decides both the personal cards' form and the list's layout: a vertical
        // screen gets a grid, any other a horizontal row.
        boolean isVertical = DeviceUtils.isVerticalScreen();
        personalView = new PersonalRecommendView(requireActivity(), isVertical, presenter);
        personalView.setSourceType(getSourceType());
        ViewGroup personalLayout = view.findViewById(R.id.layout_personal);
        personalLayout.addView(personalView.getControlView());
        // This fragment is the retry listener, so a retry from the state view comes to onRetry.
        stateView = new StateView(getContentRoot(), this);
        RecyclerView list = view.findViewById(R.id.rv_content);
        list.setLayoutManager(isVertical ? GridLayoutFactory.createGridLayout(getActivity(), true)
                : new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new MusicLibAdapter(this);
        // The item is read from the adapter at tap time, so the row opens whatever list it holds
        // then.
        adapter.setOnItemClickListener((listAdapter, position) -> openSongList(adapter.getItem(position)));
        list.setAdapter(adapter);
        // Run last, once all three fields are set, so none of applyTheme's null checks skips a
        // view.
        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // onRetry repeats both of these steps.
        presenter.loadData(true);
        personalView.registerLoginListener();
    }

    private void openSongList(SongListInfo info) {
        // The path is this page's source type with the list's name appended as a child, so a list
        // named X is recorded as root, then X.
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(info.getName());
        Bundle args = BaseKuwoFragment.buildArguments(info.getName(), sourceType);
        args.putSerializable("key_songlist_info", info);
        ActivityLauncher.openFragment(SongListDetailFragment.class, args);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observers are registered on every resume but unregistered only in onDestroyView.
        personalView.registerObservers();
        personalView.onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner is told it is hidden before the personal cards get the pause.
        personalView.onBannerHidden();
        personalView.onFragmentPause();
    }

    @Override
    public void onDestroyView() {
        // Teardown runs opposite to setup: observers and listener go first, then the detach, so no
        // later callback reaches views being destroyed.
        personalView.unregisterObservers();
        presenter.unregisterListener();
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void showSongLists(KwList<SongListInfo> dataList) {
        // The state view is hidden so the list under it shows.
        stateView.hideState();
        // The adapter keeps and changes the list it is given, so it gets its own copy.
        adapter.setSongLists(new ArrayList<>(dataList.getList()));
    }

    /**
     * Nothing on the home asks for the popup ad (HomeRecommendPresenter.fetchPopupAd).
     */
    @Override
    public void showPopupAd(AdInfo adInfo) {
    }

    @Override
    public void showFocusPicAd(List<AdInfo> adInfoList, AdType type) {
        // Banner ads go straight to the personal cards, which own the banner.
        personalView.onLoadAdInfoSuccess(adInfoList, type);
    }

    @Override
    public void onAdFailed(AdType type) {
        personalView.onLoadAdInfoFailed();
    }

    /**
     * Nothing on the home asks for an item's songs (HomeRecommendPresenter.loadItemMusic).
     */
    @Override
    public void showMusicList(List<Music> dataList, BaseQukuItem item) {
    }

    @Override
    public void onLoading() {
        stateView.showLoading();
    }

    @Override
    public void onLoadFailed(int errorType) {
        // Error 3 means no data and shows the empty state; 2 shows the network error; any other
        // code, for example 5, shows the server error.
        if (errorType == 3) {
            stateView.showEmptyDefault();
        } else if (errorType == 2) {
            stateView.showNetworkErrorDefault();
        } else {
            stateView.showServerErrorDefault();
        }
    }

    @Override
    public void onRetry() {
        // Reloads the song lists through the presenter and registers the login listener again, as
        // initData does.
        presenter.reloadData();
        personalView.registerLoginListener();
    }

    @Override
    protected void applyTheme(boolean isDeep) {
        super.applyTheme(isDeep);
        // The whole content root takes the deep or normal background colour.
        ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(isDeep ? R.color.deep_background
                : R.color.main_background_color), getContentRoot());
        if (personalView != null) {
            personalView.applyTheme(isDeep);
        }
        if (stateView != null) {
            stateView.refreshTheme();
        }
        if (adapter != null) {
            // Every row is bound again, so the rows are redrawn under the new mode.
            adapter.notifyDataSetChanged();
        }
    }
}
