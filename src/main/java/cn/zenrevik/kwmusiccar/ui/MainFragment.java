/*
 * Builds the home page's tab row and puts the selected tab's page into main_tab_container as a
 * child fragment, making a new page on each switch. onViewCreated wires the top bar and the five
 * tab views, then restores the saved tab index (default 0) and selects it. onSaveInstanceState
 * writes that index back. selectTab and applyTheme share tabViews and currentTab: each view's
 * selected state decides its text colour, so colouring runs after every selection. onDestroyView
 * releases and nulls the top bar, which the start-up config callback checks before using it.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.topbar.TopBarController;
import player.PlayerManager;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import theme.ThemeManager;

/**
 * The home page that the main screen shows first: the top bar, a row of five tabs (recommended,
 * selected song lists, radio, rankings, mine) and the page of the selected tab below them. The
 * first three follow the home packages (homerecommend, homezhenxuan, homeradio) and the radio at
 * index 2 that the car service's page ids (AutoSdkAidlImpl.getCurrentPageId) count from; the
 * rankings page is a home tab by its big-player banner.
 */
public class MainFragment extends BaseKuwoFragment {
    private static final String KEY_CURRENT_TAB = "key_current_tab";
    private static final int[] TAB_IDS = {R.id.tv_main_tab_0, R.id.tv_main_tab_1, R.id.tv_main_tab_2,
            R.id.tv_main_tab_3, R.id.tv_main_tab_4};

    private final TextView[] tabViews = new TextView[TAB_IDS.length];
    /**
     * -1 means no tab chosen yet; selectTab skips an index equal to currentTab, so -1 lets the
     * first call, even for tab 0, build a page.
     */
    private int currentTab = -1;
    private TopBarController topBarController;

    public MainFragment() {
        setContentLayout(R.layout.fragment_main);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topBarController = new TopBarController(view, getSourceType(), MainFragment.class.getSimpleName());
        // The server's start-up configuration shows the kids section's entry in young mode.
        PlayerManager.getConfigManager().requestStartUpConfig(config -> {
            // If the callback arrives after onDestroyView, the controller is null and the update
            // is skipped.
            if (topBarController != null) {
                topBarController.updateEntryVisibility(config);
                topBarController.reportKidsModuleExposure();
            }
        });
        for (int i = 0; i < TAB_IDS.length; i++) {
            // A copy made on each pass, so each tab's click selects its own index.
            final int index = i;
            tabViews[i] = view.findViewById(TAB_IDS[i]);
            tabViews[i].setOnClickListener(v -> selectTab(index));
        }
        // After a recreate the saved tab comes back; a bundle without the key gives 0.
        int tab = savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_CURRENT_TAB, 0);
        // Fields outlive onDestroyView, so a new view could otherwise find its restored tab equal
        // to currentTab and never mark its tab views selected.
        currentTab = -1;
        selectTab(tab);
        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    /**
     * The index of the selected tab, 0 to 4.
     */
    public int getCurrentTab() {
        // Before the first selection currentTab is -1, so this reports 0.
        return Math.max(currentTab, 0);
    }

    private void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        // The old page is replaced by a fresh one, so a page's state is not kept across tab
        // switches; commitAllowingStateLoss lets the switch run even after state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.main_tab_container, createPage(index))
                .commitAllowingStateLoss();
        // Text colour follows isSelected, which was just changed.
        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    private Fragment createPage(int index) {
        Fragment page;
        // Any index other than 1 to 4, including 0, gives the recommended page.
        switch (index) {
            case 1:
                page = new VipSongListFragment();
                break;
            case 2:
                page = new RadioMusicFragment();
                break;
            case 3:
                page = new BillBoardFragment();
                break;
            case 4:
                page = new MineFragment();
                break;
            default:
                page = new HomeRecommendFragment();
                break;
        }
        // Embedded pages hide their own title layout.
        if (page instanceof BaseKuwoFragment) {
            ((BaseKuwoFragment) page).setEmbedded(true);
        }
        return page;
    }

    @Override
    protected void applyTheme(boolean isDeep) {
        if (topBarController != null) {
            topBarController.applyTheme(isDeep);
        }
        // The selected tab gets the main text colour and the others the c2 colour, in either
        // theme.
        int normal = ThemeManager.getInstance().getColor(isDeep ? R.color.deep_text_c2 : R.color.shallow_text_c2);
        int selected = ThemeManager.getInstance().getColor(isDeep ? R.color.deep_text : R.color.shallow_text);
        for (TextView tab : tabViews) {
            // Entries stay null until onViewCreated has looked them up, so a call before then
            // skips them.
            if (tab != null) {
                tab.setTextColor(tab.isSelected() ? selected : normal);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, getCurrentTab());
    }

    @Override
    public void onDestroyView() {
        // Released before super so the controller is gone with the view.
        if (topBarController != null) {
            topBarController.release();
            topBarController = null;
        }
        super.onDestroyView();
    }
}
