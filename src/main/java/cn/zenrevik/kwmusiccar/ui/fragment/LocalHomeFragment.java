package cn.zenrevik.kwmusiccar.ui.fragment;

import tabs.IndicatorAdapter;
import tabs.IndicatorFactory;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import pager.TabPagerAdapter;

import app.playback.LocalMusicScanner;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.JsonKeys;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;

import player.PlayerManager;
import event.WebEventType;
import theme.ThemeManager;

import permission.ParamCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import event.EventBus;
import bus.EventListener;

import observer.EventListenerAdapter;

import org.json.JSONObject;

/**
 * 本地音乐首页，包含全部、歌手、来源三个标签页
 */
public class LocalHomeFragment extends BaseKuwoFragment {

    private TextView titleView;

    private ImageView scanImage;

    /**
     * Tab order must match the fragments list in setupViewPager: index i gets fragments.get(i),
     * and its title becomes that page's argument name and source type child.
     */
    private String[] tabTitles = new String[]{"全部", "歌手", "来源"};
    private ViewPager viewPager;

    private KwIndicator indicator;

    private View playSmallLayout;

    private TabPagerAdapter pagerAdapter = null;


    /**
     * -1 means no page to select; otherwise the page index read from page info in onRestoreState.
     */
    private int pendingPosition = -1;

    /**
     * Layouts are picked by orientation here, before any view is inflated.
     */
    public LocalHomeFragment() {
        if (DeviceUtils.isVerticalScreen()) {
            setTitleLayoutId(R.layout.fragment_title_vertical);
            setContentLayoutId(R.layout.layout_local_content_vertical);
        } else {
            setTitleLayoutId(R.layout.fragment_title);
            setContentLayoutId(R.layout.layout_local_content);
        }
    }

    /**
     * Runs only once storage permission is available, either directly from onViewCreated or from
     * the permission callbacks. The listener added here is removed in onDestroyView.
     */
    final void setupContent(View mRootView) {
        LocalMusicScanner.getInstance().autoScan(false);
        setupViewPager(mRootView);

        EventBus.getInstance().attach(WebEventType.LOCAL_SCAN, eventListener);
    }

    /**
     * In vertical layout there is no small player view and the title bar is not set up, so
     * playSmallLayout stays null there.
     */
    private void bindViews(View view) {
        if (!DeviceUtils.isVerticalScreen()) {
            playSmallLayout = view.findViewById(R.id.layout_play_small);
        }

        if (!DeviceUtils.isVerticalScreen()) {
            initTitleBar(view);
            getTitleBar().setTitle(getPageTitle());
        }

        titleView = view.findViewById(R.id.text_title);
        titleView.setText("本地音乐");
    }

    /**
     * Without a context this returns early, leaving viewPager and indicator null.
     */
    private void setupViewPager(View view) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        viewPager = view.findViewById(R.id.vp_local_page);
        indicator = view.findViewById(R.id.indicator);

        IndicatorAdapter adapter;
        if (DeviceUtils.isVerticalScreen()) {
            adapter = IndicatorFactory.createVertical(context, Arrays.asList(tabTitles));
        } else {
            adapter = IndicatorFactory.createDefault(context, Arrays.asList(tabTitles));
        }
        indicator.setAdapter(adapter);
        indicator.setVisibility(View.VISIBLE);

        List<BaseKuwoFragment> fragments = new ArrayList<>();
        LazyLoadFragment fragment = new LocalHomeMusicListFragment();
        fragment.setPageSelectListener(new LazyLoadFragment.PageSelectListener() {
            @Override
            public void onPageSelected(int position) {
                if (playSmallLayout != null) {
                    if (position == 0) {
                        playSmallLayout.setVisibility(View.VISIBLE);
                    } else {
                        playSmallLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        scanImage = view.findViewById(R.id.img_scan);
        scanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalMusicScanner.getInstance().autoScanForced();
                // Shows the scanning icon at once; later scan updates reset it from the player's
                // scanning state.
                ViewUtils.setImageResource(ThemeManager.getInstance().isDeepMode() ? R.drawable.local_scaning_deep : R.drawable.local_scaning, scanImage);
            }
        });
        fragments.add(fragment);
        fragments.add(new LocalArtistResultFragment());
        fragments.add(new LocalFragment());

        // Indexes the fragments list by tabTitles.length, so it needs one fragment per title, and
        // every page must be a LazyLoadFragment for the cast.
        for (int i = 0; i < tabTitles.length; i++) {
            BaseKuwoFragment fragment1 = fragments.get(i);
            ((LazyLoadFragment) fragment1).setPageSelectListener(new LazyLoadFragment.PageSelectListener() {
                @Override
                public void onPageSelected(int position) {
                    if (playSmallLayout != null) {
                        if (position == 0) {
                            playSmallLayout.setVisibility(View.VISIBLE);
                        } else {
                            playSmallLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
            if (fragment1 != null) {
                // Source type is the page title as root with the tab title as child, for example
                // page title then "歌手".
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageTitle()).appendChild(tabTitles[i]);
                Bundle bundle = BaseKuwoFragment.createArguments(tabTitles[i], sourceType);
                // The artist tab gets list type 19; the other tabs get 15.
                if (fragment1 instanceof LocalArtistResultFragment) {
                    bundle.putInt("key_musiclist_type", 19);
                } else {
                    bundle.putInt("key_musiclist_type", 15);
                }
                fragment1.setArguments(bundle);
            }
        }
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Applied after setAdapter, since ViewPager cannot select a page before it has an adapter
        // with pages.
        if (pendingPosition != -1) {
            viewPager.setCurrentItem(pendingPosition);
        }
        indicator.bindViewPager(viewPager);

        // Applies the theme now that the indicator and scan image exist.
        onThemeChanged(ThemeManager.getInstance().isDeepMode());

        TextViewUtil.setContentDescription(scanImage, R.string.local_fragment_scan_txt);
    }

    /**
     * Icon follows both the scanning state and the theme, giving four drawables.
     */
    private void refreshScanIcon() {
        if (PlayerManager.getInstance().isScanning()) {
            ViewUtils.setImageResource(ThemeManager.getInstance().isDeepMode() ? R.drawable.local_scaning_deep : R.drawable.local_scaning, scanImage);
        } else {
            ViewUtils.setImageResource(ThemeManager.getInstance().isDeepMode() ? R.drawable.local_scan_deep : R.drawable.local_scan, scanImage);
        }
    }

    /**
     * Only scan updates matter here; onStart needs no action.
     */
    private EventListener eventListener = new EventListenerAdapter() {
        @Override
        public void onStart() {

        }

        @Override
        public void onScanUpdated(boolean isFullScan, int index, int total, ArrayList<Music> musics) {
            refreshScanIcon();
        }
    };

    @Override
    protected void onThemeChanged(boolean isDeep) {
        super.onThemeChanged(isDeep);
        if (isDeep) {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.deep_background), getContentContainer());
        } else {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.main_background_color), getContentContainer());
        }
        refreshScanIcon();

        // The indicator is still null until setupViewPager runs, for example while permission is
        // pending.
        if (indicator != null) {
            indicator.refreshTheme();
        }
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState, JSONObject jsPageInfo) {
        super.onRestoreState(savedInstanceState, jsPageInfo);
        // With saved state no index is taken from page info; otherwise KEY_INDEX is parsed with 0
        // as the fallback, and jsPageInfo must be non-null.
        if (savedInstanceState != null) {
            pendingPosition = -1;

        } else {
            String posStr = jsPageInfo.optString(JsonKeys.KEY_INDEX);
            int position = NumberUtils.parseInt(posStr, 0);
            pendingPosition = position;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        initPageInfo(savedInstanceState, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().detach(WebEventType.LOCAL_SCAN, eventListener);
    }

    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        // Without permission, the theme is applied so the page looks right while the request is
        // pending.
        if (LocalMusicScanner.getInstance().hasStoragePermission()) {
            setupContent(view);
        } else {
            onThemeChanged(ThemeManager.getInstance().isDeepMode());
            ParamCallback.requestPermissions(requireActivity(), 1, new PermissionCallback(this, view));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "";
    }
}
