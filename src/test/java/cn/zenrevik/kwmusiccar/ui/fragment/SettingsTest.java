package cn.zenrevik.kwmusiccar.ui.fragment;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import app.playback.PlayController;
import app.playback.RecommendSetting;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.AppSettingPrefs;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.service.PlayProxy;
import navigation.ActivityLauncher;
import player.PlayerManager;

/**
 * The settings page that the Mine tab's 设置 row opens, and the pages it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestDevice.resumeClock();
        ShadowChoreographer.setPaused(true);
        TestDevice.storage();
        TestDevice.grantStorage();
        TestDevice.startServer();
        start();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(100);
    }

    private void stop() {
        controller.pause().stop().destroy();
        idle(100);
    }

    @After
    public void tearDown() throws InterruptedException {
        waitFor(() -> PlayerManager.getMusicControl().getStatus() != PlayProxy.Status.BUFFERING);
        PlayController.getInstance().stopCurrent();
        stop();
        TestDevice.stopServer();
        idle(10_500);
        TestDevice.saveClock();
    }

    /**
     * Taps the Mine tab's 设置 row and returns the settings page's list.
     */
    private RecyclerView openSettings() {
        openMineRow("设置");
        assertTrue(ActivityLauncher.getTopFragment() instanceof SettingFragment);
        return ActivityLauncher.getTopFragment().getView().findViewById(R.id.rv_content);
    }

    private void openMineRow(String name) {
        main.findViewById(R.id.tv_main_tab_4).performClick();
        idle(100);
        RecyclerView mine = main.findViewById(R.id.recycle_view);
        for (int i = 1; i < mine.getAdapter().getItemCount(); i++) {
            mine.scrollToPosition(i);
            idle(50);
            View row = mine.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.tv_item_name)).getText().toString())) {
                row.performClick();
                idle(100);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(50);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) row.findViewById(R.id.setting_item_title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static boolean isOn(RecyclerView list, String title) {
        return row(list, title).findViewById(R.id.setting_item_switch).isSelected();
    }

    /**
     * Taps a switch; a switch that asks first is answered with its dialog's first button.
     */
    private static void toggle(RecyclerView list, String title, boolean confirm) {
        row(list, title).findViewById(R.id.setting_item_switch).performClick();
        idle(100);
        if (confirm) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.btn_positive).performClick();
            idle(100);
        }
    }

    @Test
    public void eachSwitchIsKeptAcrossARestartAndChangesItsSetting() {
        String[] titles = {"边听边存", "启动后自动播放", "桌面歌词", "开机启动", "个性化推荐"};
        RecyclerView list = openSettings();
        boolean[] before = new boolean[titles.length];
        for (int i = 0; i < titles.length; i++) {
            before[i] = isOn(list, titles[i]);
            // Turning listen-and-save on and personalised recommendation off ask first.
            toggle(list, titles[i], i == 0 ? !before[i] : i == 4 && before[i]);
            assertEquals(titles[i], !before[i], isOn(list, titles[i]));
        }
        assertEquals(!before[0], PlayerManager.getUserConfig().isSaveWhileListening());
        assertEquals(!before[1], AppSettingPrefs.INSTANCE.isMainTabPageSaveState());
        assertEquals(!before[4], RecommendSetting.isOpenRecommend());

        stop();
        start();
        list = openSettings();
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], !before[i], isOn(list, titles[i]));
        }
    }

    @Test
    public void choosingTheDeepSkinTurnsTheAppDeepAndBack() {
        openMineRow("换肤");
        View picker = ActivityLauncher.getTopFragment().getView();
        try {
            picker.findViewById(R.id.tv_deep).performClick();
            idle(100);
            assertTrue(theme.ThemeManager.getInstance().isDeepMode());
            int deep = theme.ThemeManager.getInstance().getColor(R.color.deep_background);
            assertEquals(deep, ((android.graphics.drawable.ColorDrawable) ((SkinPickerFragment) ActivityLauncher.getTopFragment())
                    .getContentRoot().getBackground()).getColor());
        } finally {
            picker.findViewById(R.id.tv_shallow).performClick();
            idle(100);
        }
        assertFalse(theme.ThemeManager.getInstance().isDeepMode());
    }
}
