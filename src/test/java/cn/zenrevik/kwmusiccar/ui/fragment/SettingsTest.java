/*
 * Drives the app's settings screens through Robolectric by tapping real views of MainActivity. The
 * Mine tab opens a row, and the settings list is searched row by row by its titles. Each test
 * checks both what the views show and the setting objects behind them. Most tests change
 * something, rebuild the activity with stop() then start(), and reopen the page to show the choice
 * outlives a restart. Time moves only through TestDevice.idle, and choreographer frames are paused
 * in setUp, so frame callbacks run only as the test advances the clock.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;

import app.playback.PlayController;
import app.playback.RecommendSetting;
import app.ui.adapter.QualityAdapter;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.uilib.customlistView.CustomListView;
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
@Config(shadows = TestDevice.UsedData.class)
public class SettingsTest {
    /**
     * Reassigned by every start(); views and lists found before a restart belong to the destroyed
     * activity, which is why the tests look them up again afterwards.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The clock and the paused frames are set before anything else, and start() runs last, so
        // the activity is created only after storage, its permission and the server are in place.
        TestDevice.resumeClock();
        ShadowChoreographer.setPaused(true);
        TestDevice.storage();
        TestDevice.grantStorage();
        TestDevice.startServer();
        start();
    }

    private void start() {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // 100 ms idle then lets work it posted run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(100);
    }

    private void stop() {
        // Lifecycle calls in order; used mid-test with start() to stand for a restart of the app.
        controller.pause().stop().destroy();
        idle(100);
    }

    @After
    public void tearDown() throws InterruptedException {
        // stopCurrent is called only once the player has left BUFFERING.
        waitFor(() -> PlayerManager.getMusicControl().getStatus() != PlayProxy.Status.BUFFERING);
        PlayController.getInstance().stopCurrent();
        stop();
        TestDevice.stopServer();
        // Gives the app's pending timers 10.5 s of idle time before the clock is saved for the
        // next test.
        idle(10_500);
        TestDevice.saveClock();
    }

    /**
     * Taps the Mine tab's 设置 row and returns the settings page's list.
     */
    private RecyclerView openSettings() {
        // Clicks the Mine tab, then the 设置 row; the assert fails if any other page ends up on top.
        openMineRow("设置");
        assertTrue(ActivityLauncher.getTopFragment() instanceof SettingFragment);
        return ActivityLauncher.getTopFragment().getView().findViewById(R.id.rv_content);
    }

    private void openMineRow(String name) {
        main.findViewById(R.id.tv_main_tab_4).performClick();
        idle(100);
        RecyclerView mine = main.findViewById(R.id.recycle_view);
        // Starts at position 1, so position 0 is never matched. Each row is scrolled to first
        // because findViewHolderForAdapterPosition returns null for a position with no laid-out
        // holder.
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
        // Reached only when no row from position 1 to the end carries the name.
        throw new AssertionError("no row " + name);
    }

    private static View row(RecyclerView list, String title) {
        // Same scan as openMineRow but from position 0, matching on setting_item_title, and it
        // returns the row without clicking it.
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
        // On/off is read from the switch view's selected state.
        return row(list, title).findViewById(R.id.setting_item_switch).isSelected();
    }

    /**
     * Taps a switch; a switch that asks first is answered with its dialog's first button.
     */
    private static void toggle(RecyclerView list, String title, boolean confirm) {
        row(list, title).findViewById(R.id.setting_item_switch).performClick();
        idle(100);
        if (confirm) {
            // getLatestDialog returns the most recently shown dialog, so the isShowing assert
            // catches a click that opened none and left an older, closed one as latest.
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
        // For rows 1 to 3 the confirm expression is always false; for row 0 it is true when the
        // switch starts off, and for row 4 when it starts on.
        for (int i = 0; i < titles.length; i++) {
            before[i] = isOn(list, titles[i]);
            // Turning listen-and-save on and personalised recommendation off ask first.
            toggle(list, titles[i], i == 0 ? !before[i] : i == 4 && before[i]);
            assertEquals(titles[i], !before[i], isOn(list, titles[i]));
        }
        // Only three of the five switches are checked against the setting they drive; 桌面歌词 and
        // 开机启动 are checked only through the switch state.
        assertEquals(!before[0], PlayerManager.getUserConfig().isSaveWhileListening());
        assertEquals(!before[1], AppSettingPrefs.INSTANCE.isMainTabPageSaveState());
        assertEquals(!before[4], RecommendSetting.isOpenRecommend());

        // After the restart each switch must still show the flipped value.
        stop();
        start();
        list = openSettings();
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], !before[i], isOn(list, titles[i]));
        }
    }

    @Test
    public void choosingTheDeepSkinTurnsTheAppDeepAndBack() {
        // The picker state lives in the ThemeManager singleton, which later tests also see, so the
        // finally block always puts the shallow skin back.
        openMineRow("换肤");
        View picker = ActivityLauncher.getTopFragment().getView();
        try {
            picker.findViewById(R.id.tv_deep).performClick();
            idle(100);
            assertTrue(theme.ThemeManager.getInstance().isDeepMode());
            // The expected colour is resolved through ThemeManager, so the assert compares against
            // the colour the theme gives deep_background.
            int deep = theme.ThemeManager.getInstance().getColor(R.color.deep_background);
            assertEquals(deep, ((android.graphics.drawable.ColorDrawable) ((SkinPickerFragment) ActivityLauncher.getTopFragment())
                    .getContentRoot().getBackground()).getColor());
            // The home below the picker repaints too: its chosen Mine tab in the deep text colour.
            assertEquals(theme.ThemeManager.getInstance().getColor(R.color.deep_text),
                    ((TextView) main.findViewById(R.id.tv_main_tab_4)).getCurrentTextColor());
        } finally {
            picker.findViewById(R.id.tv_shallow).performClick();
            idle(100);
        }
        // Checked after the finally, so a test that fails inside the try still restores the skin
        // first.
        assertFalse(theme.ThemeManager.getInstance().isDeepMode());
    }

    @Test
    public void choosingNightOnTheDayNightPageRepaintsTheSettingsPageBelow() {
        RecyclerView list = openSettings();
        SettingFragment settings = (SettingFragment) ActivityLauncher.getTopFragment();
        // The 日夜模式 row opens the day/night page above the settings page, whose fragment is kept in
        // settings.
        row(list, "日夜模式").performClick();
        idle(100);
        assertTrue(ActivityLauncher.getTopFragment() instanceof SettingDayNightFragment);
        RecyclerView modes = ActivityLauncher.getTopFragment().getView().findViewById(R.id.rv_content);
        try {
            // The modes: system, day, night, by the time.
            modes.findViewHolderForAdapterPosition(2).itemView.performClick();
            idle(100);
            assertTrue(theme.ThemeManager.getInstance().isDeepMode());
            // The settings fragment is no longer on top, yet both its content root and its title
            // bar must take the deep background.
            assertEquals(theme.ThemeManager.getInstance().getColor(R.color.deep_background), background(settings.getContentRoot()));
            assertEquals(theme.ThemeManager.getInstance().getColor(R.color.deep_background), background(settings.getView().findViewById(R.id.title_bar)));
        } finally {
            // Position 1 is day; choosing it in finally returns the theme to light even when an
            // assert fails.
            modes.findViewHolderForAdapterPosition(1).itemView.performClick();
            idle(100);
        }
        // With day chosen, the settings page goes back to main_background_color.
        assertEquals(theme.ThemeManager.getInstance().getColor(R.color.main_background_color), background(settings.getContentRoot()));
    }

    private static int background(View view) {
        // Throws ClassCastException if the background is anything other than a ColorDrawable.
        return ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * The row of the quality page's list that offers the quality.
     */
    private static View qualityRow(RecyclerView list, MusicQuality quality) {
        QualityAdapter adapter = (QualityAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Adapter items hold the quality as an int, so it is compared with the enum's ordinal;
            // the list is scrolled only once a match is found.
            if (adapter.getItem(i).quality == quality.ordinal()) {
                list.scrollToPosition(i);
                idle(50);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no quality " + quality);
    }

    private RecyclerView openQualities() {
        row(openSettings(), "音质").performClick();
        idle(100);
        // The 音质 row must open SettingTryQualityFragment, whose list is rv_quality.
        assertTrue(ActivityLauncher.getTopFragment() instanceof SettingTryQualityFragment);
        return ActivityLauncher.getTopFragment().getView().findViewById(R.id.rv_quality);
    }

    @Test
    public void aFreeQualityIsKeptAndAVipQualityAsksForVip() {
        // Super quality, as a former VIP left it; of the list only high quality is free.
        PlayerManager.getQualityManager().setQuality(MusicQuality.PERFECT.ordinal());
        RecyclerView qualities = openQualities();
        // Tapping a VIP quality starts the pay page instead of switching; getNextStartedActivity
        // hands back the intent Robolectric recorded, and its key_url names the source of the
        // request.
        qualityRow(qualities, MusicQuality.LOSSLESS).performClick();
        idle(100);
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("key_url")
                .contains("/vip/pay?type=0&source=tonequality_SQ_use"));
        // The current quality is still PERFECT, so the refused tap changed nothing.
        assertEquals(MusicQuality.PERFECT.ordinal(), PlayerManager.getQualityManager().getCurrentQuality());

        qualityRow(qualities, MusicQuality.HIGHQUALITY).performClick();
        idle(100);
        // The free quality is taken at once, and the tick leaves the PERFECT row.
        assertEquals(MusicQuality.HIGHQUALITY.ordinal(), PlayerManager.getQualityManager().getCurrentQuality());
        assertEquals(View.GONE, qualityRow(qualities, MusicQuality.PERFECT).findViewById(R.id.img_select).getVisibility());

        stop();
        start();
        qualities = openQualities();
        // After the restart the tick is on HIGHQUALITY and still off PERFECT.
        assertEquals(View.VISIBLE, qualityRow(qualities, MusicQuality.HIGHQUALITY).findViewById(R.id.img_select).getVisibility());
        assertEquals(View.GONE, qualityRow(qualities, MusicQuality.PERFECT).findViewById(R.id.img_select).getVisibility());
    }

    private View openTraffic() {
        // Only the row's setting_item_entry view opens the traffic page, not the whole row.
        row(openSettings(), "省流设置").findViewById(R.id.setting_item_entry).performClick();
        idle(100);
        assertTrue(ActivityLauncher.getTopFragment() instanceof ProvincialTrafficFragment);
        return ActivityLauncher.getTopFragment().getView();
    }

    @Test
    public void aLimitSetWithTheDialogIsKeptAndUsePastItPlaysInHighQuality() throws InterruptedException {
        View page = openTraffic();
        // Turns the limit switch on before opening the dialog, so the restart check at the switch
        // has a change to find.
        page.findViewById(R.id.image_quality_switch).performClick();
        page.findViewById(R.id.rl_set_quality_traffic).performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CustomListView whole = dialog.findViewById(R.id.number_picker_left);
        CustomListView tenths = dialog.findViewById(R.id.number_picker_right);
        // The wheel of whole gigabytes turned on by two numbers.
        RecyclerView wheel = (RecyclerView) whole.getChildAt(0);
        // Scrolls by two heights of the first visible child, which moves the wheel two entries if
        // its rows are all that tall.
        wheel.scrollBy(0, 2 * wheel.getChildAt(0).getHeight());
        idle(500);
        // Joins the two wheels' values as text, so selected values 3 and 5 would give 3.5.
        float limit = Float.parseFloat(whole.getSelectedValue() + "." + tenths.getSelectedValue());
        // Fails if the value read is exactly 1.0.
        assertNotEquals(1f, limit, 0f);
        dialog.findViewById(R.id.btn_positive).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        // "#.##" drops trailing zeros: 3.0 is shown as "3GB" and 3.5 as "3.5GB".
        String shown = new DecimalFormat("#.##").format(limit) + "GB";
        assertEquals(shown, ((TextView) page.findViewById(R.id.tv_quality_limit_traffic)).getText().toString());

        stop();
        start();
        page = openTraffic();
        assertTrue(page.findViewById(R.id.image_quality_switch).isSelected());
        assertEquals(shown, ((TextView) page.findViewById(R.id.tv_quality_limit_traffic)).getText().toString());

        // Lossless, as a VIP chose it, and one megabyte more used than the limit.
        PlayerManager.getQualityManager().setQuality(MusicQuality.LOSSLESS.ordinal());
        // Gigabytes to megabytes, one more megabyte, then to bytes; the long cast cuts the
        // fraction, so 3.5 gives 3585 MB, or 3,759,144,960 bytes.
        TestDevice.useData((long) (limit * 1024 + 1) * 1024 * 1024);
        // Opens the song list with id 1001 the way a link would, and waits for its page to be on
        // top.
        SongListDetailFragment.launchSongListUri("{\"key_songlist_id\":\"1001\"}");
        waitFor(() -> ActivityLauncher.getTopFragment() instanceof SongListDetailFragment);
        RecyclerView songs = ActivityLauncher.getTopFragment().getView().findViewById(R.id.recycle_view);
        // The list is loaded once it holds seven items; position 1 is then tapped to play.
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 7);
        idle(100);
        songs.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Playing past the limit must drop the VIP quality to HIGHQUALITY and show the traffic
        // toast, whose text is compared with the string resource.
        waitFor(() -> PlayerManager.getQualityManager().getCurrentQuality() == MusicQuality.HIGHQUALITY.ordinal());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.quality_traffic_toast),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_tips)).getText().toString());
    }
}
