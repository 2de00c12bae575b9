/*
 * Shows the billboard list page in a RecyclerView through a ConcatAdapter. In landscape, a big
 * player banner comes before the billboard grid. onViewCreated attaches the presenter, requests
 * ads and billboards, and builds the adapters. The presenter answers through onLoading,
 * onLoadFailed, onSuccess and onAdsLoaded. Ads are wrapped into one AdQukuItem, and items always
 * keeps that ad row in front of the billboards, whichever answer arrives first. Tapping a
 * BillboardInfo row opens BillBoardDetailFragment, and the banner adapter follows the resume,
 * pause and destroyView lifecycle.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.adapter.BigPlayerAdapter;
import adapter.BillboardAdapter;

import advert.AdInfo;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.api.entity.AdQukuItem;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;

import decoration.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import navigation.ActivityLauncher;

import presenters.BillboardPresenter;

import app.host.AccountManagerKt;

import stats.SpUtil;

import theme.ThemeManager;

import tracking.ScrollTracker;

import views.BillboardListView;

public class BillBoardFragment extends BaseMvpFragment<BillboardListView, BillboardPresenter> implements BillboardListView,
        StateView.RetryListener {

    private StateView stateView;

    private RecyclerView recyclerView;

    private ConcatAdapter concatAdapter;
    private BillboardAdapter billboardAdapter;
    private View smallPlayControl;
    @Nullable
    private BigPlayerAdapter bannerAdapter;
    /**
     * Holds the list currently given to billboardAdapter, with any ad row first. onSuccess,
     * onAdsLoaded and setBillboardList all replace or edit it.
     */
    private List<BaseQukuItemList> items;
    private List<AdQukuItem> adItems;
    private View rootView;
    /**
     * Ads are requested in onViewCreated only while this is true. It starts as true.
     */
    private boolean needsRefresh = true;

    public BillBoardFragment() {
        setTitleLayout(R.layout.fragment_title);
        setContentLayout(DeviceUtils.isVerticalScreen() ? R.layout.fragment_bill_board_vertical : R.layout.fragment_bill_board);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initViews(View view) {
        stateView = new StateView(view, this);
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setNestedScrollingEnabled(false);
        smallPlayControl = view.findViewById(R.id.layout_small_playcontrol);

        AutoSplitTextView titleView = view.findViewById(R.id.text_title);
        // The title is a fixed string and does not come from the arguments.
        titleView.setText("排行榜");
        // Runs before the adapters are created in onViewCreated, so applyTheme has to check them
        // for null.
        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        rootView = getContentRoot();
        initViews(view);
        if (needsRefresh) presenter.requestAds();
        presenter.requestBillboards();
        List<RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> adaters = new ArrayList<>();
        billboardAdapter = new BillboardAdapter(this);
        // Rows of any type other than BillboardInfo, such as the ad row, do nothing when tapped.
        billboardAdapter.setOnItemClickListener((adapter, position) -> {
            if (adapter.getItem(position) instanceof BillboardInfo) {
                BaseQukuItemList data = (BillboardInfo) adapter.getItem(position);
                // The new source path is this page's source plus the billboard name, and it is
                // used both for the detail page arguments and for the OPEN_PAGE event.
                SourceType source = SourceType.makeSourceTypeWithRoot(getSourceType());
                String name = data != null ? SourceType.makeNoEmptyStr(data.getName()) : "unknown";
                source.appendChild(name);
                Bundle args = BaseKuwoFragment.buildArguments(name, source);
                args.putSerializable("billboardInfo", data);
                ActivityLauncher.openFragment(BillBoardDetailFragment.class, args);
                SpUtil.sendEvent(source.generatePath(), "OPEN_PAGE", null);
            }
        });
        if (DeviceUtils.isVerticalScreen()) {
            // Vertical screens use a three-column grid that scrolls vertically and has no banner.
            RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(3,
                    StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adaters.add(billboardAdapter);
        } else {
            initTitleBar(view);
            getTitleBar().bindSourceType(getSourceType());
            // The banner exists only in landscape, so it stays null on vertical screens, and every
            // use of it checks for null.
            bannerAdapter = new BigPlayerAdapter();
            bannerAdapter.setSourceType(getSourceType());
            bannerAdapter.setShowCover(ThemeManager.getInstance().isDeepMode());
            adaters.add(bannerAdapter);
            adaters.add(billboardAdapter);
            // Landscape uses two rows that scroll horizontally, with the banner as the first
            // adapter.
            RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            // A spacing decoration of x15 between items and x23 at the edges.
            SpacingItemDecoration decoration = new SpacingItemDecoration(
                    getResources().getDimensionPixelSize(R.dimen.x15),
                    getResources().getDimensionPixelSize(R.dimen.x15),
                    true
            );
            decoration.setEdgeSpacing(getResources().getDimensionPixelSize(R.dimen.x23));
            recyclerView.addItemDecoration(decoration);
        }
        concatAdapter = new ConcatAdapter(adaters);
        recyclerView.setAdapter(concatAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int totalDy = 0;
            // The threshold is the big player width plus an x36 gap. The fallbacks of 375 and 0
            // apply only when there is no context.
            private final int threshold = getDimenPixelSizeOr(R.dimen.big_player_width, 375) +
                    getDimenPixelSizeOr(R.dimen.x36, 0);

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Show the small play control once the big player has scrolled out of view
                totalDy += dx;
                // With a threshold of 436, a running total of 430 keeps the control GONE and 440
                // shows it. Falling back below the threshold hides it again.
                if (totalDy >= threshold) {
                    ViewUtils.setVisibility(View.VISIBLE, smallPlayControl);
                } else {
                    ViewUtils.setVisibility(View.GONE, smallPlayControl);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change is reported to ScrollTracker with the fixed arguments 2
                // and "BILLBOARD_LIST".
                ScrollTracker.INSTANCE.onScrollStateChanged(2, "BILLBOARD_LIST", newState);
            }
        });
    }

    /**
     * 获取尺寸资源的像素值，安全处理可能的null情况。
     * 
     * @param resId 资源ID
     * @param defaultValue 默认值（当资源不可用时返回）
     * @return 像素尺寸值
     */
    private int getDimenPixelSizeOr(@DimenRes int resId, int defaultValue) {
        Context ctx = getContext();
        if (ctx == null) return defaultValue;
        Resources res = ctx.getResources();
        if (res == null) return defaultValue;
        // The default covers only a missing context. An unknown resource id still makes
        // getDimensionPixelSize throw Resources.NotFoundException.
        return res.getDimensionPixelSize(resId);
    }

    @Override
    protected BillboardPresenter createPresenter() {
        return new BillboardPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are parsed here, before onViewCreated builds the source type and title bar
        // from them.
        parseArguments(savedInstanceState, getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bannerAdapter != null) {
            // Only the landscape path creates the banner, and it releases the banner's resources
            // along with the view.
            bannerAdapter.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdapter != null) bannerAdapter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerAdapter != null) bannerAdapter.pause();
    }

    @Override
    public void onLoading() {
        stateView.showLoading();
    }

    @Override
    public void onLoadFailed(int state) {
        // State 2 shows the no-network page, 3 the empty page, and any other value the generic
        // error page.
        if (state == 2) {
            stateView.showNetworkErrorDefault();
        } else if (state == 3) {
            stateView.showEmptyDefault();
        } else {
            stateView.showServerErrorDefault();
        }
    }

    @Override
    public void onSuccess(List<BillboardInfoV2> data) {
        stateView.hideState();
        // An empty or null answer hides the state view and leaves the adapter's data as it was.
        // Otherwise the list is rebuilt as the ad row followed by each group's items in order. For
        // example, one ad and groups of 3 and 4 give 8 rows.
        if (data != null && data.size() > 0) {
            items = new ArrayList<>();
            if (adItems != null && adItems.size() > 0) {
                items.addAll(adItems);
            }
            for (int i = 0; i < data.size(); i++) {
                BillboardInfoV2 dataV2 = data.get(i);
                items.addAll(dataV2.getItemList());
            }
            billboardAdapter.setData(items);
        }
    }

    @Override
    public void onRetry() {
        // Only the billboards are requested again. Ads are not.
        stateView.showLoading();
        presenter.requestBillboards();
    }

    @Override
    protected void applyTheme(boolean themeChanged) {
        super.applyTheme(themeChanged);
        // Callers pass isDeepMode(), so true selects the deep background and also turns on the
        // banner cover.
        if (themeChanged) {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.deep_background), getContentRoot());
        } else {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.main_background_color), getContentRoot());
        }
        if (stateView != null) {
            stateView.refreshTheme();
        }
        if (billboardAdapter != null) {
            // Rebinds every row so that each one picks up the new theme colors.
            billboardAdapter.notifyDataSetChanged();
        }

        if (bannerAdapter != null) {
            bannerAdapter.setShowCover(themeChanged);
        }
        AccountManagerKt.displayConfig.getSkinHelper().applySkin(this, themeChanged);
    }

    @Override
    public void onAdsFailed() {

    }

    @Override
    public void onAdsLoaded(List<AdInfo> list) {
        // A null or empty ad list leaves the current ads and rows unchanged.
        if (list != null && list.size() > 0) {
            // The ad row of an earlier answer leaves the list first, so new ads replace it.
            if (items != null && adItems != null) {
                // For example, the rows [oldAd, b1, b2] become [b1, b2] here and then [newAd, b1,
                // b2] in setBillboardList.
                items.removeAll(adItems);
            }
            adItems = new ArrayList<>();
            AdQukuItem adItem = new AdQukuItem();
            adItem.setAdList(list);
            adItems.add(adItem);
            // If the billboards have not arrived yet, onSuccess adds the new adItems later.
            if (items != null && items.size() > 0) {
                setBillboardList(items);
            }
            needsRefresh = true;
        }
    }

    private void setBillboardList(List<BaseQukuItemList> billboardList) {
        // Builds a new list instead of editing the one passed in, so the ad row appears once, in
        // front of the billboards.
        items = billboardList;
        if (adItems != null) {
            // Put the ads in front of the already loaded billboards
            List<BaseQukuItemList> adqukuItems = new ArrayList<>();
            adqukuItems.addAll(adItems);
            adqukuItems.addAll(items);
            items = adqukuItems;
        }
        billboardAdapter.setData(items);
    }

    @Override
    public String getPageName() {
        return "Any";
    }
}
