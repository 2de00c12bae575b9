/*
 * Builds the download-management screen: a horizontal tab strip (a RecyclerView with
 * SliderAdapter) above a ViewPager that holds a finished-downloads page and an in-progress page.
 * initViews creates the tab titles first, then the page fragments that take those titles as
 * arguments, and links strip and pager both ways: a tab click sets the pager item, and a page
 * change highlights the tab and scrolls the strip. When the display config enables it, the
 * fragment also observes the view model's storage text and shows it in a label, stopping that
 * observation in onDestroyView.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import tabbar.SliderAdapter;

import app.launch.BaseRecyclerAdapter;
import adapter.DownloadPagerAdapter;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.viewmodel.DownloadCacheMgrViewMode;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;

import app.host.AccountManagerKt;

import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the observer of the storage-space text, so onChanged only runs after initViews has
 * registered it for the limit-space label.
 */
public class CTDownloadManageFragment extends BaseKuwoFragment implements Observer<String> {
    /**
     * Set in initViews; the title at index i names the page at index i of createPageFragments.
     */
    public String[] tabTitles;
    private ViewPager viewPager;
    private View contentLayout;
    private DownloadCacheMgrViewMode viewModel;
    private TextView limitSpaceView;
    private SliderAdapter sliderAdapter;
    private RecyclerView sliderBarView;
    public CTDownloadManageFragment() {
        super();
        setContentLayout(R.layout.fragment_download_music);
    }

    /**
     * Returns the pages in tab order, finished first and in-progress second, and gives page i
     * arguments built from tabTitles[i] plus a source path that appends that title to this
     * fragment's source type. tabTitles must already be set and must not be longer than the page
     * list, because fragments.get(i) is indexed by title position.
     */
    private List<BaseKuwoFragment> createPageFragments() {

        List<BaseKuwoFragment> fragments = new ArrayList<>();

        CTDownLoadFinishFragment fragmentDownloaded = new CTDownLoadFinishFragment();
        fragmentDownloaded.setEmbedded(true);
        fragments.add(fragmentDownloaded);

        CTDownLoadingFragment fragmentDownloading = new CTDownLoadingFragment();
        fragments.add(fragmentDownloading);

        SourceType sourceType = getSourceType();
        for (int i = 0; i < tabTitles.length; i++) {
            String childName = tabTitles[i];
            Bundle args = BaseKuwoFragment.buildArguments(childName, SourceType.makeSourceTypeWithRoot(sourceType).appendChild(childName));
            fragments.get(i).setArguments(args);
        }

        return fragments;
    }

    private void initViews(View view) {
        contentLayout = view.findViewById(R.id.ll_content);
        tabTitles = new String[]{getString(R.string.mine_downloaded), getString(R.string.mine_downloading)};

        sliderBarView = view.findViewById(R.id.sliderBar);
        // The page listener below also reads this layout manager to find which tabs are visible.
        LinearLayoutManager layoutManager = new KwLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        sliderBarView.setLayoutManager(layoutManager);
        sliderAdapter = new SliderAdapter(tabTitles, true);
        sliderBarView.setAdapter(sliderAdapter);
        viewPager = view.findViewById(R.id.viewpager);
        // 创建页面适配器
        DownloadPagerAdapter pagerAdapter = new DownloadPagerAdapter(getChildFragmentManager(), createPageFragments());

        // 设置适配器到 ViewPager
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every page's fragment alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // 设置 ViewPager 滑动事件监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The highlight is updated before the null check, so the tab state follows the
                // pager even when the strip is gone.
                sliderAdapter.setSelectedIndex(position);
                if (sliderBarView == null){
                    return;
                }
                try {
                    selectedPosition = position;
                    // Tries to center the selected tab. Child views are indexed from the first
                    // visible item, so the tab's view sits at position - firstItem. Example: with
                    // first 0 and last 1, selecting 1 reads the left edges of children 1 and 0 and
                    // scrolls by half their difference. getChildAt returns null for an index
                    // outside the visible children, and the resulting exception lands in the
                    // catch.
                    int firstItem = layoutManager.findFirstVisibleItemPosition();
                    int lastItem = layoutManager.findLastVisibleItemPosition();
                    int left = sliderBarView.getChildAt(position - firstItem).getLeft();
                    int right = sliderBarView.getChildAt(lastItem - position).getLeft();
                    sliderBarView.smoothScrollBy((left - right) / 2, 0);
                } catch (Exception e) {
                    // Fallback: scrolls only as far as needed to bring the selected tab into view.
                    if (sliderBarView != null) {
                        sliderBarView.smoothScrollToPosition(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab clicks move the pager, which then calls onPageSelected above to update the strip.
        sliderAdapter.setOnItemClickListener(new BaseRecyclerAdapter.LoginListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                viewPager.setCurrentItem(position);
            }
        });

        // limitSpaceView and viewModel stay null unless this flag is on, which is why applyTheme
        // and onDestroyView check them.
        if (AccountManagerKt.displayConfig.getDownloadConfig().isShowLimitSpace()){
            limitSpaceView = view.findViewById(R.id.tv_limit_space);
            ViewUtils.setVisibility(View.VISIBLE,limitSpaceView);
            viewModel = new ViewModelProvider(this).get(DownloadCacheMgrViewMode.class);
            // Bound to the view lifecycle, so updates stop when the view is destroyed even though
            // the view model can outlive it.
            viewModel.getSpaceText().observe(getViewLifecycleOwner(), this);
            viewModel.load();
        }
    }

    @Override
    protected void applyTheme(boolean isDeep) {
        super.applyTheme(isDeep);
        if (isDeep){
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.deep_background), contentLayout);
            if (limitSpaceView != null){
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1), limitSpaceView);
            }
        }else {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.main_background_color), contentLayout);
            if (limitSpaceView != null){
                ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1), limitSpaceView);
            }
        }
        if (sliderAdapter != null){
            sliderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only set when the limit-space feature is on.
        if (viewModel != null){
            viewModel.release();
            viewModel.getSpaceText().removeObserver(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar is only set up and bound to the source type when the screen is not
        // vertical.
        if (!DeviceUtils.isVerticalScreen()){
            initTitleBar(view);
            getTitleBar().bindSourceType(getSourceType());
        }
        // The views must exist before applyTheme colors them.
        initViews(view);
        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    @Override
    public void onChanged(String s) {
        ViewUtils.setText(s,limitSpaceView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
