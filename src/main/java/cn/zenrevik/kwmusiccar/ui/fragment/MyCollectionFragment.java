/*
 * Hosts a tab indicator over a ViewPager of child fragments: a MusicListFragment followed by other
 * result fragments, with a vinyl page and a book page added only when their flags are on.
 * onViewCreated fills titles first, and initView then uses it for the indicator and for
 * createChildFragments. createChildFragments relies on each fragment sitting at the same index as
 * its title. Each LazyLoadFragment child gets a scroll listener that toggles the mini player, plus
 * arguments holding its title, a source path under this page and type 16. parseUriParams picks the
 * starting tab from saved state unless the fragment is being restored.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import tabs.IndicatorAdapter;
import tabs.IndicatorFactory;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import adapter.DownloadPagerAdapter;
import app.playback.BusinessUtil;
import app.playback.MusicUtils;

import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.JsonKeys;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;

import app.host.AccountManagerKt;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeManager;

import org.json.JSONObject;

import feature.VinylConfig;

public class MyCollectionFragment extends BaseKuwoFragment {
    private View businessLayout;

    private View playSmallLayout;
    private KwIndicator indicator;
    private ViewPager viewPager;
    private List<String> titles;
    private List<String> tabTitles;
    private String title;
    private int initialTab = -1;
    /**
     * Read once at construction, so titles and the child fragments, though built at different
     * times, agree on whether the vinyl tab exists.
     */
    private boolean vinylEnabled = VinylConfig.INSTANCE.isEnabled();

    public MyCollectionFragment() {
        if (DeviceUtils.isVerticalScreen()) {
            setTitleLayout(R.layout.fragment_title_vertical);
            setContentLayout(R.layout.fragment_mycollection_vertical);
        } else {
            setTitleLayout(R.layout.fragment_title);
            setContentLayout(R.layout.fragment_mycollection);
        }
    }

    @Override
    protected String getPageTitle() {
        // The title is looked up on the first call and cached afterward.
        if (title == null) {
            title = getString(R.string.text_favorite);
        }
        return title;
    }

    private List<BaseKuwoFragment> createChildFragments() {
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        fragments.add(new MusicListFragment());
        fragments.add(new LocalSongListResultFragment());
        if (vinylEnabled) {
            fragments.add(new LocalVinylAlbumFragment());
        }
        fragments.add(new LocalArtistResultFragment());
        fragments.add(new LocalAlbumResultFragment());
        // The book flag is read here and again in onViewCreated; both reads must agree for pages
        // and titles to line up by index.
        if (AccountManagerKt.displayConfig.isBookEnabled()) {
            fragments.add(new BookResultFragment());
        }
        for (int i = 0; i < fragments.size(); i++) {
            // Only LazyLoadFragment children are configured. titles.get(i) requires onViewCreated
            // to have filled titles before initView calls this method.
            if (fragments.get(i) instanceof LazyLoadFragment) {
                LazyLoadFragment fragment = (LazyLoadFragment) fragments.get(i);
                // The mini player is only shown while the list is idle
                fragment.setScrollStateListener(new LazyLoadFragment.ScrollStateListener() {
                    @Override
                    public void onScrollStateChanged(int position) {
                        if (playSmallLayout != null) {
                            // 0 is RecyclerView's idle scroll state; MusicListFragment forwards
                            // the raw state, so any scrolling or settling hides the mini player.
                            if (position == 0) {
                                playSmallLayout.setVisibility(View.VISIBLE);
                            } else {
                                playSmallLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                String title = titles.get(i);
                Bundle bd = buildArguments(title, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title));
                // Every configured child gets type 16 whatever its tab, so the MusicListFragment
                // child loads the list that type 16 maps to.
                bd.putInt("key_musiclist_type", 16);
                fragment.setArguments(bd);
            }
        }
        return fragments;
    }

    private void initView(View rootView) {
        TextView titleView = rootView.findViewById(R.id.text_title);
        playSmallLayout = rootView.findViewById(R.id.layout_play_small);
        titleView.setText(getString(R.string.mine_collect));

        indicator = rootView.findViewById(R.id.indicator);
        viewPager = rootView.findViewById(R.id.viewpager);
        // The indicator gets its own copy of titles.
        tabTitles = new ArrayList<>(titles);
        IndicatorAdapter iIndicatorAdapter;
        if (DeviceUtils.isVerticalScreen()) {
            iIndicatorAdapter = IndicatorFactory.createVertical(getContext(), tabTitles);
        } else {
            iIndicatorAdapter = IndicatorFactory.createHorizontal(getContext(), tabTitles);
        }
        indicator.setAdapter(iIndicatorAdapter);
        indicator.setVisibility(View.VISIBLE);
        DownloadPagerAdapter fragmentPagerAdapter = new DownloadPagerAdapter(getChildFragmentManager(), createChildFragments());
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps selectedPosition in step with the page the user lands on.
                selectedPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A limit equal to the page count keeps every child fragment alive instead of destroying
        // pages that go off screen.
        viewPager.setOffscreenPageLimit(fragmentPagerAdapter.getCount());
        // -1 means no tab was requested, which leaves the pager on its first page.
        if (initialTab != -1) {
            viewPager.setCurrentItem(initialTab);
        }
        indicator.bindViewPager(viewPager);

        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    public static void setSourcePath(SourceType sourceType) {
        // A null source type saves an empty path.
        DialogUtils.savePath(sourceType != null ? sourceType.generatePath() : "");
    }

    @Override
    protected void applyTheme(boolean night) {
        super.applyTheme(night);
        // On the first call, from initView, businessLayout is still null because onViewCreated
        // looks it up after initView returns.
        BusinessUtil.applyGuideBarTheme(night, businessLayout);
        if (night) {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.deep_background), getContentRoot());
        } else {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.main_background_color), getContentRoot());
        }
        if (indicator != null) {
            indicator.refreshTheme();
        }
        AccountManagerKt.displayConfig.getSkinHelper().applySkin(this, night);
    }

    @Override
    protected void parseUriParams(Bundle savedInstanceState, JSONObject savedState) {
        super.parseUriParams(savedInstanceState, savedState);
        if (savedInstanceState != null) {
            initialTab = -1;
        } else {
            initialTab = NumberUtils.parseInt(savedState.optString(JsonKeys.KEY_INDEX), 0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments(savedInstanceState, getArguments());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike MusicListFragment, this sync runs on every view creation, whatever the arguments.
        MusicUtils.syncCloudIfDue();
        // Only the landscape layout sets up the title bar; the portrait layout relies on the
        // text_title view that initView fills.
        if (!DeviceUtils.isVerticalScreen()) {
            initTitleBar(view);
            getTitleBar().bindSourceType(getSourceType());
        }
        // Must be built before initView, with the same order and conditions as
        // createChildFragments, since each page is paired with its title by index.
        titles = new ArrayList<>();
        titles.add(getString(R.string.single));
        titles.add(getString(R.string.songlist));
        if (vinylEnabled) {
            titles.add(getString(R.string.text_item_name_vinyl));
        }
        titles.add(getString(R.string.singer));
        titles.add(getString(R.string.album));
        if (AccountManagerKt.displayConfig.isBookEnabled()) {
            titles.add(getString(R.string.book_collect));
        }
        initView(view);
        businessLayout = view.findViewById(R.id.layout_business);
        // The guide bar is set up after initView, using the current theme mode directly.
        BusinessUtil.showGuideBar(this, businessLayout, 2, ThemeManager.getInstance().isDeepMode(), getSourceType());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public String getPageName() {
        return "UserFavorite";
    }
}
