/*
 * Shows the local-music home page: a title bar, a tab indicator, a scan button and a ViewPager
 * holding a song list, an artist list and a source list. onCreate reads the arguments, and
 * parseUriParams records which tab to open. onViewCreated binds the title views. It then builds
 * the pages at once when storage permission is held; otherwise PermissionCallback builds them
 * later through setupContent. setupContent asks the scanner for an automatic scan, builds the
 * pager and subscribes to scan results so the scan icon follows the scanner. onDestroyView drops
 * that subscription.
 */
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

import adapter.DownloadPagerAdapter;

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

import permission.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import event.EventBus;
import listener.ScanResultListener;

import org.json.JSONObject;

/**
 * 本地音乐首页，包含全部、歌手、来源三个标签页
 */
public class LocalHomeFragment extends BaseKuwoFragment {

    private TextView titleView;

    private ImageView scanImage;

    /**
     * Order fixes the page order: index 0 is the song list, 1 the artist list and 2 the source
     * list. The same strings feed the indicator, each page's title argument and its source type.
     */
    private String[] tabTitles = new String[]{"全部", "歌手", "来源"};
    private ViewPager viewPager;

    private KwIndicator indicator;

    /**
     * Only looked up in the horizontal layout, so it stays null on vertical screens and the scroll
     * listeners then change nothing.
     */
    private View playSmallLayout;

    /**
     * Created in setupViewPager, so it stays null until the content is built.
     */
    private DownloadPagerAdapter pagerAdapter = null;


    /**
     * -1 means no page to select; otherwise the page index read from page info in parseUriParams.
     */
    private int pendingPosition = -1;

    public LocalHomeFragment() {
        // Layouts are chosen once, at construction, from the screen orientation; bindViews also
        // skips the small play bar and the title bar on vertical screens.
        if (DeviceUtils.isVerticalScreen()) {
            setTitleLayout(R.layout.fragment_title_vertical);
            setContentLayout(R.layout.layout_local_content_vertical);
        } else {
            setTitleLayout(R.layout.fragment_title);
            setContentLayout(R.layout.layout_local_content);
        }
    }

    /**
     * Package-private so PermissionCallback and PermissionDialogListener can run it once
     * permission is settled; each call attaches the scan listener again.
     */
    final void setupContent(View mRootView) {
        LocalMusicScanner.getInstance().autoScan(false);
        setupViewPager(mRootView);

        EventBus.getInstance().attach(WebEventType.SCAN_RESULT, eventListener);
    }

    private void bindViews(View view) {
        if (!DeviceUtils.isVerticalScreen()) {
            playSmallLayout = view.findViewById(R.id.layout_play_small);
        }

        if (!DeviceUtils.isVerticalScreen()) {
            initTitleBar(view);
            getTitleBar().bindSourceType(getSourceType());
        }

        titleView = view.findViewById(R.id.text_title);
        titleView.setText("本地音乐");
    }

    /**
     * Returns early, building nothing, when the fragment has no context yet.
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
            adapter = IndicatorFactory.createHorizontal(context, Arrays.asList(tabTitles));
        }
        indicator.setAdapter(adapter);
        indicator.setVisibility(View.VISIBLE);

        // Pages must be added in tabTitles order, because the loop below pairs fragments.get(i)
        // with tabTitles[i].
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        LazyLoadFragment fragment = new LocalHomeMusicListFragment();
        fragment.setScrollStateListener(new LazyLoadFragment.ScrollStateListener() {
            @Override
            public void onScrollStateChanged(int position) {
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
                // Forces a fresh scan and shows the scanning icon at once; refreshScanIcon puts
                // the idle icon back when the scan finishes.
                LocalMusicScanner.getInstance().autoScanForced();
                ViewUtils.setImageResource(ThemeManager.getInstance().isDeepMode() ? R.drawable.local_scaning_deep : R.drawable.local_scaning, scanImage);
            }
        });
        fragments.add(fragment);
        fragments.add(new LocalArtistResultFragment());
        fragments.add(new LocalFragment());

        for (int i = 0; i < tabTitles.length; i++) {
            BaseKuwoFragment fragment1 = fragments.get(i);
            ((LazyLoadFragment) fragment1).setScrollStateListener(new LazyLoadFragment.ScrollStateListener() {
                @Override
                public void onScrollStateChanged(int position) {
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
                // Source type is the page's place with the tab title as child, for example the
                // page's path then "歌手".
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tabTitles[i]);
                Bundle bundle = BaseKuwoFragment.buildArguments(tabTitles[i], sourceType);
                // The artist page gets list type 19, and the song and source pages both get 15.
                if (fragment1 instanceof LocalArtistResultFragment) {
                    bundle.putInt("key_musiclist_type", 19);
                } else {
                    bundle.putInt("key_musiclist_type", 15);
                }
                fragment1.setArguments(bundle);
            }
        }
        pagerAdapter = new DownloadPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Opens the tab taken from page info; for example, an index of "1" opens the 歌手 page.
        if (pendingPosition != -1) {
            viewPager.setCurrentItem(pendingPosition);
        }
        // Bound after the adapter is set, so the indicator links to a pager that already holds its
        // pages.
        indicator.bindViewPager(viewPager);

        // Runs after scanImage and the indicator exist, so both get the current theme and the icon
        // matches the scanner state.
        applyTheme(ThemeManager.getInstance().isDeepMode());

        TextViewUtil.setDescription(scanImage, getString(R.string.local_fragment_scan_txt));
    }

    private void refreshScanIcon() {
        // Picks one of four drawables: scanning or idle, each in a deep and a normal variant.
        if (PlayerManager.getScanner().isScanning()) {
            ViewUtils.setImageResource(ThemeManager.getInstance().isDeepMode() ? R.drawable.local_scaning_deep : R.drawable.local_scaning, scanImage);
        } else {
            ViewUtils.setImageResource(ThemeManager.getInstance().isDeepMode() ? R.drawable.local_scan_deep : R.drawable.local_scan, scanImage);
        }
    }

    /**
     * Only the end of a scan matters here; its start needs no action.
     */
    private ScanResultListener eventListener = new ScanResultListener() {
        @Override
        public void onScanStart() {

        }

        // The scan results are ignored; only the icon is redrawn.
        @Override
        public void onScanFinished(boolean canceled, int total, int scanned, ArrayList<Music> musics) {
            refreshScanIcon();
        }
    };

    @Override
    protected void applyTheme(boolean isDeep) {
        super.applyTheme(isDeep);
        if (isDeep) {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.deep_background), getContentRoot());
        } else {
            ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.main_background_color), getContentRoot());
        }
        refreshScanIcon();

        // Null until setupViewPager runs, for instance while permission is still being requested.
        if (indicator != null) {
            indicator.refreshTheme();
        }
    }

    @Override
    protected void parseUriParams(Bundle savedInstanceState, JSONObject jsPageInfo) {
        super.parseUriParams(savedInstanceState, jsPageInfo);
        // On restore the index is cleared, so a recreated fragment does not jump to the tab named
        // in page info.
        if (savedInstanceState != null) {
            pendingPosition = -1;

        } else {
            String posStr = jsPageInfo.optString(JsonKeys.KEY_INDEX);
            // The text index is parsed with 0 as the fallback, so "2" gives the 来源 tab.
            int position = NumberUtils.parseInt(posStr, 0);
            pendingPosition = position;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Parsed in onCreate, which runs before onViewCreated builds the pager that reads
        // pendingPosition.
        parseArguments(savedInstanceState, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the attach in setupContent and runs even if setupContent never ran.
        EventBus.getInstance().detach(WebEventType.SCAN_RESULT, eventListener);
    }

    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        // Without permission, only the theme is applied now; the pager is built later by
        // PermissionCallback or PermissionDialogListener.
        if (LocalMusicScanner.getInstance().hasStoragePermission()) {
            setupContent(view);
        } else {
            applyTheme(ThemeManager.getInstance().isDeepMode());
            // Uses request code 1. The callback keeps this fragment and its view so it can call
            // setupContent later.
            PermissionHelper.requestPermissions(requireActivity(), 1, new PermissionCallback(this, view));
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
