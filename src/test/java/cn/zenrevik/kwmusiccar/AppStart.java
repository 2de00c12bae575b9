package cn.zenrevik.kwmusiccar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.zenrevik.kwmusiccarxsd.R;

/**
 * The start: runs the app under Robolectric as Android would, from the manifest's Application and
 * launcher activity, goes on as a first-time user does (the privacy dialog, agreeing, the splash
 * wait, the home), prints what each screen shows and writes a screenshot of each under
 * target/screens. README gives the command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = TestDevice.DeviceVisualizer.class)
public class AppStart {
    private final File dir = new File("target/screens");

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void start() throws Exception {
        // The replacement content server, which the app's servers point at, is up before the
        // Application asks it for its settings (the pay switches).
        System.out.println("Content server: 127.0.0.1:" + TestDevice.startServer());
        // The device's shared storage, where the app looks for music.
        TestDevice.storage();
        TestDevice.grantStorage();
        TestDevice.putSong("one.ogg", "Music");
        TestDevice.putSong("two.ogg", "Music");
        TestDevice.putSong("three.ogg", "Other");
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + context.getClass().getName());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
        show("1-welcome", welcome.getWindow().getDecorView());

        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            show("2-privacy-dialog", privacy.getWindow().getDecorView());
            privacy.findViewById(R.id.btn_positive).performClick();
        }
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("Next activity: " + next.getComponent().getClassName());
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(nextClass, next).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        show("3-home", main.getWindow().getDecorView());
        showOnlinePages(main);
        localPages(main);
        detailPages(main);
        searchAndMv(main);
        downloadPages(main);
        minePages(main);
        settingsPages(main);
        aboutPages(main);
        loginPages(main);
        bookPages(main);
        payPages(main);
        trialEnd(main);
        spectrum(main);
        carSide();
        lyrics(main);
        fmChannel(main);
        kidsMode(main);
    }

    /**
     * The settings page (the Mine tab's 设置 row); its 日夜模式 row's page, where night turns the
     * app deep (that page and the settings page shown deep) and day turns it back; its 音质 page
     * and the 省流设置 row's traffic page.
     */
    private void settingsPages(Activity main) throws Exception {
        View decor = main.getWindow().getDecorView();
        openMineTab(main);
        tapRow(findText(main.findViewById(R.id.main_tab_container), "设置"));
        settle();
        show("s1-settings", decor);
        settingsRow("日夜模式").performClick();
        settle();
        show("s2-day-night", decor);
        dayNightMode(2);
        show("s3-day-night-deep", decor);
        navigation.ActivityLauncher.back();
        settle();
        show("s4-settings-deep", decor);
        settingsRow("日夜模式").performClick();
        settle();
        dayNightMode(1);
        navigation.ActivityLauncher.back();
        settle();
        settingsRow("音质").performClick();
        settle();
        show("s5-quality", decor);
        navigation.ActivityLauncher.back();
        settle();
        settingsRow("省流设置").findViewById(R.id.setting_item_entry).performClick();
        settle();
        show("s6-traffic", decor);
        navigation.ActivityLauncher.back();
        settle();
    }

    /** Goes back to the home and opens its 我的 tab. */
    private static void openMineTab(Activity main) throws InterruptedException {
        while (!(navigation.ActivityLauncher.getTopFragment() instanceof cn.zenrevik.kwmusiccar.ui.MainFragment)) {
            navigation.ActivityLauncher.back();
            settle();
        }
        main.findViewById(R.id.tv_main_tab_4).performClick();
        settle();
    }

    /**
     * The row of the settings page with the title.
     */
    private static View settingsRow(String title) {
        View text = findText(navigation.ActivityLauncher.getTopFragment().getView(), title);
        return (View) text.getParent();
    }

    /**
     * Taps a mode of the day/night page: 0 system, 1 day, 2 night, 3 by the time.
     */
    private static void dayNightMode(int position) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView modes = navigation.ActivityLauncher.getTopFragment().getView()
                .findViewById(R.id.rv_content);
        modes.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /**
     * The online pages, with the content server's answers: the home's recommendation tab (the
     * daily recommendation and the recommended lists), the daily page that its daily card opens,
     * the rankings tab and a ranking's detail, the radio tab.
     */
    private void showOnlinePages(Activity main) throws Exception {
        View screen = main.getWindow().getDecorView();
        waitForText(screen, "清晨通勤");
        show("4-home-recommend", screen);
        screen.findViewById(R.id.rl_recommend).performClick();
        waitForText(screen, "咖啡与报纸");
        show("5-daily-recommend", screen);
        pressBack(main);
        screen.findViewById(R.id.tv_main_tab_3).performClick();
        waitForText(screen, "热歌榜");
        show("6-rankings", screen);
        tapRow(findText(screen, "热歌榜"));
        waitForText(screen, "第一班地铁");
        show("7-ranking-detail", screen);
        pressBack(main);
        screen.findViewById(R.id.tv_main_tab_2).performClick();
        waitForText(screen, "华语流行");
        show("8-radio", screen);
    }

    /**
     * The about page (the Mine page's last row, 关于), its filing-number dialog, the update check
     * (the server first offers an apk signed like the app, which is downloaded and handed to the
     * installer, then one signed by another key, which is refused with a toast) and the feedback
     * page that the eighth tap on the version opens.
     */
    private void aboutPages(Activity main) throws Exception {
        openMineTab(main);
        androidx.recyclerview.widget.RecyclerView mine = main.findViewById(R.id.main_tab_container).findViewById(R.id.recycle_view);
        int last = mine.getAdapter().getItemCount() - 1;
        mine.scrollToPosition(last);
        settle();
        mine.findViewHolderForAdapterPosition(last).itemView.performClick();
        settle();
        View page = navigation.ActivityLauncher.getTopFragment().getView();
        show("a1-about", main.getWindow().getDecorView());
        page.findViewById(R.id.tv_record_number).performClick();
        settle();
        Dialog record = ShadowDialog.getLatestDialog();
        show("a2-filing-number-dialog", record.getWindow().getDecorView());
        record.dismiss();

        contentserver.ContentServer.offerUpdate("7.3.9.24", TestDevice.updateApk(true));
        page.findViewById(R.id.check_update).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        System.out.println("Installer started: " + shadowOf(main).getNextStartedActivity());
        contentserver.ContentServer.offerUpdate("7.3.9.25", TestDevice.updateApk(false));
        org.robolectric.shadows.ShadowToast.reset();
        page.findViewById(R.id.check_update).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        System.out.println("Installer started: " + shadowOf(main).getNextStartedActivity());
        View toast = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        toast.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        toast.layout(0, 0, toast.getMeasuredWidth(), toast.getMeasuredHeight());
        show("a3-update-refused-toast", toast);
        contentserver.ContentServer.offerUpdate(null, null);

        for (int i = 0; i < 8; i++) {
            page.findViewById(R.id.version).performClick();
        }
        Intent feedbackIntent = shadowOf(main).getNextStartedActivity();
        Activity feedback = Robolectric.buildActivity(cn.zenrevik.kwmusiccar.ui.FeedbackActivity.class, feedbackIntent).setup().get();
        TextView info = feedback.findViewById(R.id.et_feedback_info);
        waitFor(() -> info.getText().toString().contains("ping"));
        show("a4-feedback", feedback.getWindow().getDecorView());
    }

    /**
     * Taps the row that holds the view: the nearest view up the tree that takes taps.
     */
    private static void tapRow(View view) {
        View row = view;
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets the app's threads and the main looper run until a visible view shows the text, for at
     * most ten seconds.
     */
    private static void waitForText(View root, String text) throws InterruptedException {
        for (int i = 0; i < 200 && findText(root, text) == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        if (findText(root, text) == null) {
            System.out.println("   (not shown: " + text + ")");
        }
    }

    /**
     * The visible view under root whose text is the given one, or null.
     */
    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The home's Mine tab (tv_main_tab_4) and the pages its rows open: favourites (我的收藏, the
     * song lists tab logged out), recent plays (最近播放: the songs the start played) and the
     * user's song lists (自建歌单).
     */
    private void minePages(Activity main) throws Exception {
        openMineTab(main);
        show("m1-mine", main.getWindow().getDecorView());
        String[] rows = {"m2-mine-favourites", "m3-mine-recent", null, "m4-mine-user-lists"};
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == null) {
                continue;
            }
            androidx.recyclerview.widget.RecyclerView mine = main.findViewById(R.id.main_tab_container).findViewById(R.id.recycle_view);
            mine.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
            settle();
            if (i == 0) {
                ViewGroup tabs = navigation.ActivityLauncher.getTopFragment().getView().findViewById(R.id.indicator);
                tabs.getChildAt(1).performClick();
                settle();
            }
            show(rows[i], main.getWindow().getDecorView());
            navigation.ActivityLauncher.back();
            settle();
        }
    }

    /**
     * The local music page (opened as the app's navigator opens it; the start's scan has found the
     * songs put on the storage), its three tabs and an artist's songs.
     */
    private void localPages(Activity main) throws Exception {
        navigation.ActivityLauncher.openFragment(cn.zenrevik.kwmusiccar.ui.fragment.LocalHomeFragment.class, null);
        settle();
        show("9-local", main.getWindow().getDecorView());
        ViewGroup tabs = main.findViewById(R.id.indicator);
        tabs.getChildAt(1).performClick();
        settle();
        show("10-local-artists", main.getWindow().getDecorView());
        tabs.getChildAt(2).performClick();
        settle();
        show("11-local-sources", main.getWindow().getDecorView());
        tabs.getChildAt(1).performClick();
        settle();
        ViewGroup artists = navigation.ActivityLauncher.getTopFragment().getView().findViewById(R.id.recycle_view);
        artists.getChildAt(0).performClick();
        settle();
        show("12-local-artist", main.getWindow().getDecorView());

        // A tapped song plays; back on the home, the rankings tab's play card pauses it (the two
        // one-second songs would loop on) and its cover opens the player page.
        ViewGroup songs = navigation.ActivityLauncher.getTopFragment().getView().findViewById(R.id.recycle_view);
        songs.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        pressBack(main);
        pressBack(main);
        main.findViewById(R.id.tv_main_tab_3).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        main.findViewById(R.id.iv_play_pause).performClick();
        main.findViewById(R.id.iv_song_cover).performClick();
        settle();
        show("13-player", main.getWindow().getDecorView());
    }

    /**
     * The detail pages: a HiRes zone (by its page URI), its song list and its album, the album's
     * artist, the zone's song page, the VIP song lists and one list's songs.
     */
    private void detailPages(Activity main) throws Exception {
        View decor = main.getWindow().getDecorView();
        navigation.ActivityLauncher.navigate(Uri.parse("content://cn.zenrevik.kwmusiccar.ui.homezhenxuan.hiResAlbumFragment/"
                + Uri.encode("{\"key_type\":\"1\"}")));
        settle();
        show("d1-hires-zone", decor);
        tapRow(0);
        show("d2-songlist", decor);
        navigation.ActivityLauncher.back();
        settle();
        tapRow(1);
        show("d3-album", decor);
        navigation.ActivityLauncher.getTopFragment().getView().findViewById(R.id.ll_artist).performClick();
        settle();
        show("d4-artist", decor);
        navigation.ActivityLauncher.openFragment(
                cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics.HiResMusicFragment.class, null);
        settle();
        show("d5-hires-songs", decor);
        navigation.ActivityLauncher.openFragment(
                cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment.class, null);
        settle();
        show("d6-vip-lists", decor);
        tapRow(0);
        show("d7-vip-list-songs", decor);
    }

    /**
     * Downloads: a song of the song list 清晨通勤 plays, the player page (as the play card's cover
     * opens it) and its download button, the song's download qualities, 高品 downloads it, the
     * download page (the Mine page's download row; here through the app's navigator) with the
     * song, and the batch page of its downloaded tab.
     */
    private void downloadPages(Activity main) throws Exception {
        View decor = main.getWindow().getDecorView();
        // The player page's cover turns forever: frames come only as the clock moves, or the
        // looper would never be idle.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment.launchSongListUri("{\"key_songlist_id\":\"1001\"}");
        settle();
        tapRow(1);
        cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment.open();
        settle();
        navigation.ActivityLauncher.getTopFragment().getView().findViewById(R.id.iv_download).performClick();
        settle();
        Dialog qualities = ShadowDialog.getLatestDialog();
        show("e1-download-qualities", qualities.getWindow().getDecorView());
        androidx.recyclerview.widget.RecyclerView rows = qualities.findViewById(R.id.rv_list);
        app.ui.adapter.DownloadQualityAdapter adapter = (app.ui.adapter.DownloadQualityAdapter) rows.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).quality == cn.zenrevik.base.bean.MusicQuality.HIGHQUALITY.ordinal()) {
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        settle();
        navigation.ActivityLauncher.openFragment(cn.zenrevik.kwmusiccar.ui.fragment.CTDownloadManageFragment.class, null);
        settle();
        show("e2-downloaded", decor);
        androidx.viewpager.widget.ViewPager pager = navigation.ActivityLauncher.getTopFragment().getView().findViewById(R.id.viewpager);
        navigation.ActivityLauncher.getTopFragment().getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":0").getView().findViewById(R.id.ll_batch).performClick();
        settle();
        show("e3-batch", decor);
    }

    /**
     * Taps a row of the list of the page on top and lets the next page load.
     */
    private void tapRow(int position) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView rows = navigation.ActivityLauncher.getTopFragment().getView()
                .findViewById(R.id.recycle_view);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /**
     * Lets the main looper and the app's worker threads (the scan, the server's answers) run for a
     * while.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * The top bar's search button, the keyword 雨 typed and searched, its first song (雨季) played,
     * the player page and its MV button.
     */
    private void searchAndMv(Activity main) throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        main.findViewById(R.id.iv_search).performClick();
        waitFor(() -> true);
        View page = navigation.ActivityLauncher.getTopFragment().getView();
        ((TextView) page.findViewById(R.id.et_search)).setText("雨");
        waitFor(() -> ((ViewGroup) page.findViewById(R.id.rv_suggest)).getChildCount() > 0);
        show("search-suggestions", main.getWindow().getDecorView());
        page.findViewById(R.id.tv_search).performClick();
        ViewGroup songs = page.findViewById(R.id.rv_music);
        waitFor(() -> songs.getChildCount() > 0);
        show("search-results", main.getWindow().getDecorView());
        songs.getChildAt(0).performClick();
        waitFor(() -> player.PlayerManager.getMusicControl().getStatus() == cn.zenrevik.service.PlayProxy.Status.PLAYING);
        // The bottom bar and the player page take one tap in 500 ms.
        for (int step = 0; step < 40; step++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        // In landscape the play card's cover opens the player page (the local block above goes
        // that way); here the page is opened as that tap opens it.
        cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment.open();
        for (int step = 0; step < 40; step++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        navigation.ActivityLauncher.getTopFragment().getView().findViewById(R.id.iv_mv).performClick();
        waitFor(() -> true);
        show("mv", main.getWindow().getDecorView());
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            for (int step = 0; step < 4; step++) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            }
            Thread.sleep(20);
        }
        for (int step = 0; step < 6; step++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private void show(String name, View root) throws IOException {
        System.out.println("== " + name);
        print(root, "  ");
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    /**
     * Prints the visible texts of a view tree, one a line.
     */
    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    /**
     * The sign-in dialog that the Mine page's logged-out header opens, each of its tabs (scan,
     * account, phone), a sign-in with an account of the sign-in stand-in, and the header signed in.
     */
    private void loginPages(Activity main) throws Exception {
        account.AccountService.getInstance().addAccount("driver", "secret");
        openMineTab(main);
        androidx.recyclerview.widget.RecyclerView mine = main.findViewById(R.id.main_tab_container).findViewById(R.id.recycle_view);
        mine.scrollToPosition(0);
        settle();
        mine.getChildAt(0).performClick();
        settle();
        Dialog login = ShadowDialog.getLatestDialog();
        String[] tabs = {"扫码登录", "账号登录", "快捷登录"};
        for (int i = 0; i < tabs.length; i++) {
            findText(login.getWindow().getDecorView(), tabs[i]).performClick();
            settle();
            show("l" + (i + 1) + "-login-" + new String[] {"scan", "account", "phone"}[i], login.getWindow().getDecorView());
        }
        findText(login.getWindow().getDecorView(), "账号登录").performClick();
        settle();
        ((android.widget.TextView) login.findViewById(R.id.loginName)).setText("driver");
        ((android.widget.TextView) login.findViewById(R.id.loginPsw)).setText("secret");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> !login.isShowing());
        show("l4-mine-logged-in", main.getWindow().getDecorView());
    }

    /**
     * The VIP pay page that a VIP quality opens (Mine → 设置 → 音质 → 无损, signed in but no VIP),
     * the pay stand-in's answer that its page hands to the bridge, and the FAQ page that its link
     * opens.
     */
    private void payPages(Activity main) throws Exception {
        openMineTab(main);
        tapRow(findText(main.findViewById(R.id.main_tab_container), "设置"));
        settle();
        settingsRow("音质").performClick();
        settle();
        androidx.recyclerview.widget.RecyclerView qualities = navigation.ActivityLauncher.getTopFragment().getView()
                .findViewById(R.id.rv_quality);
        app.ui.adapter.QualityAdapter adapter = (app.ui.adapter.QualityAdapter) qualities.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).quality == cn.zenrevik.base.bean.MusicQuality.LOSSLESS.ordinal()) {
                qualities.scrollToPosition(i);
                settle();
                qualities.findViewHolderForAdapterPosition(i).itemView.performClick();
                settle();
            }
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        settle();
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.webView)).getChildAt(0);
        System.out.println("Pay page: " + shadowOf(web).getLastLoadedUrl());
        show("p1-pay-page", page.getWindow().getDecorView());
        com.zenrevik.h5.PlayStateView bridge = (com.zenrevik.h5.PlayStateView) shadowOf(web).getJavascriptInterface("KuwoInterface");
        System.out.println("Pay stand-in: " + payment.PayService.orderState());
        bridge.payResult(payment.PayService.orderState());
        bridge.openPage(cn.zenrevik.base.util.TextUtil.faqUrl(), "常见问题", false);
        settle();
        Intent faqIntent = shadowOf(page).getNextStartedActivity();
        Activity faq = Robolectric.buildActivity(page.getClass(), faqIntent).setup().get();
        settle();
        System.out.println("FAQ page: " + faqIntent.getStringExtra("key_url"));
        show("p2-faq", faq.getWindow().getDecorView());
    }

    /**
     * The end of a trial: the paid song 窗台 of the song list 雨天慢歌 played by the signed-in free
     * user stops at its try range, shown with the player paused there; the VIP pay page that the
     * trial end opens (on the 1st, 4th … trial end of the pay switch's rule), if it opens.
     */
    private void trialEnd(Activity main) throws Exception {
        cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment.launchSongListUri("{\"key_songlist_id\":\"1002\"}");
        settle();
        shadowOf(main).clearNextStartedActivities();
        tapRow(1);
        waitFor(() -> player.PlayerManager.getMusicControl().getStatus() == cn.zenrevik.service.PlayProxy.Status.STOP);
        show("t1-trial-end", main.getWindow().getDecorView());
        Intent pay = shadowOf(main).getNextStartedActivity();
        System.out.println("Pay page at the trial end: " + (pay == null ? "none" : pay.getStringExtra("key_url")));
        if (pay != null) {
            Activity page = Robolectric.buildActivity(Class.forName(pay.getComponent().getClassName())
                    .asSubclass(Activity.class), pay).setup().get();
            settle();
            show("t2-trial-end-pay-page", page.getWindow().getDecorView());
        }
    }

    /**
     * The audiobooks: the book 长河夜航 by its page route (album_id 5004), its first 30 chapters, a
     * chapter played (its row marked), the book player (what the play card's cover opens for a
     * book) and the book's ranking (the page's rank row rl_rank).
     */
    private void bookPages(Activity main) throws Exception {
        View decor = main.getWindow().getDecorView();
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        navigation.ActivityLauncher.navigate(Uri.parse("content://cn.zenrevik.tingshu.fragment.tingShuAlbumDetailFragment/"
                + Uri.encode("{\"album_id\":\"5004\"}")));
        waitFor(() -> {
            View page = navigation.ActivityLauncher.getTopFragment().getView();
            androidx.recyclerview.widget.RecyclerView list = page == null ? null : page.findViewById(R.id.recycle_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 30;
        });
        settle();
        show("b1-book", decor);
        tapRow(1);
        waitFor(() -> app.playcontrol.PlayerState2.getInstance().getStatus()
                == cn.zenrevik.changtingkit.core.play.PlayProxy.Status.PLAYING);
        settle();
        show("b2-book-chapter-playing", decor);
        cn.zenrevik.tingshu.fragment.TSNowPlayingFragment.open();
        settle();
        show("b3-book-player", decor);
        navigation.ActivityLauncher.back();
        settle();
        navigation.ActivityLauncher.getTopFragment().getView().findViewById(R.id.rl_rank).performClick();
        settle();
        show("b4-book-rank", decor);
    }

    /**
     * The car's side: it binds AutoSdkService as another process would (its binder is not the
     * service's object, so AutoSdkServiceConnection gets the Proxy and each call crosses as
     * Parcels), with a song of 清晨通勤 playing, and prints what it reads.
     */
    private void carSide() throws Exception {
        cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment.launchSongListUri("{\"key_songlist_id\":\"1001\"}");
        settle();
        tapRow(1);
        settle();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("cn.zenrevik.autosdk.IAutoSdkAidlInterface").setPackage(app.getPackageName());
        android.os.IBinder service = Robolectric.setupService(cn.zenrevik.autosdk.AutoSdkService.class).onBind(intent);
        android.os.Binder carProcess = new android.os.Binder() {
            @Override
            protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                    throws android.os.RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new android.content.ComponentName(app, cn.zenrevik.autosdk.AutoSdkService.class), carProcess);
        cn.zenrevik.autosdk.AutoSdkServiceConnection connection = new cn.zenrevik.autosdk.AutoSdkServiceConnection();
        app.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        settle();
        cn.zenrevik.autosdk.IAutoSdkAidlInterface car = connection.getService();
        cn.zenrevik.base.bean.Music music = car.getCurrentMusic();
        System.out.println("Car: play state " + car.getPlayState() + ", playing " + music.name + " / " + music.artist
                + ", " + car.getPlayList().size() + " songs in the list, logged in " + car.isLoggedIn()
                + ", resumePlay with a wrong key: " + car.resumePlay("wrong"));
        car.pause();
        settle();
        System.out.println("Car: after pause, play state " + car.getPlayState());
    }

    /**
     * The spectrum: a local song played from the local songs page, the player page (as the play
     * card's cover opens it), its 动效 button's picker, its free style 律动 chosen and drawn over the
     * page from the player's FFT data (handed in as the device's visualizer would).
     */
    private void spectrum(Activity main) throws Exception {
        navigation.ActivityLauncher.openFragment(cn.zenrevik.kwmusiccar.ui.fragment.LocalHomeFragment.class, null);
        settle();
        ViewGroup songs = navigation.ActivityLauncher.getTopFragment().getView().findViewById(R.id.recycle_view);
        songs.getChildAt(0).performClick();
        waitFor(() -> player.PlayerManager.getMusicControl().getStatus() == cn.zenrevik.service.PlayProxy.Status.PLAYING);
        cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment.open();
        settle();
        View page = navigation.ActivityLauncher.getTopFragment().getView();
        page.findViewById(R.id.iv_spectrum).performClick();
        settle();
        View picker = org.robolectric.util.ReflectionHelpers.getField(navigation.ActivityLauncher.getTopFragment(), "spectrumPopupView");
        show("sp1-spectrum-picker", picker.getRootView());
        ViewGroup styles = picker.findViewById(R.id.rv_select_spectrum);
        styles.getChildAt(0).performClick();
        settle();
        android.media.audiofx.Visualizer visualizer = org.robolectric.util.ReflectionHelpers.getField(player.PlayerManager.getMusicControl(), "visualizer");
        org.robolectric.shadows.ShadowVisualizer device = shadowOf(visualizer);
        device.setSource(new org.robolectric.shadows.ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                for (int i = 0; i < fft.length; i++) {
                    fft[i] = (byte) (60 + 50 * Math.sin(i / 9.0));
                }
                return android.media.audiofx.Visualizer.SUCCESS;
            }
        });
        for (int frame = 0; frame < 5; frame++) {
            device.triggerDataCapture();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        show("sp2-spectrum", main.getWindow().getDecorView());
    }

    /**
     * Kids mode (k1-k5): the server's start-up configuration turned to young mode, the home built
     * again (which asks for it, so the top bar shows the kids entry), the entry's kids section: its home
     * with the classes, banners and posters, a song list's songs with one played, the stories'
     * posters and a book's chapters with one played, and its back button back to the normal home.
     */
    private void kidsMode(Activity main) throws Exception {
        contentserver.ContentServer.setYoungMode(true);
        cn.zenrevik.base.util.DialogUtils.backToHome(main);
        waitFor(() -> true);
        // The home asks for the start-up configuration as it is built (at the app's start): here it
        // is built again in place of a second start.
        androidx.fragment.app.Fragment home = navigation.ActivityLauncher.getTopFragment();
        home.getParentFragmentManager().beginTransaction().detach(home).commitNow();
        home.getParentFragmentManager().beginTransaction().attach(home).commitNow();
        waitFor(() -> main.findViewById(R.id.iv_kids_module_entry) != null
                && main.findViewById(R.id.iv_kids_module_entry).isShown());
        View entry = main.findViewById(R.id.iv_kids_module_entry);
        show("k1-home-kids-entry", main.getWindow().getDecorView());
        entry.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity kids = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        View root = kids.getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView posters = root.findViewById(R.id.rv_poster);
        waitFor(() -> posters.getChildCount() == 2);
        show("k2-kids-home", root);
        posters.getChildAt(0).performClick();
        waitFor(() -> {
            ViewGroup songs = root.findViewById(R.id.rv_list);
            return songs != null && songs.getChildCount() > 0;
        });
        ((ViewGroup) root.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        waitFor(() -> player.PlayerManager.getMusicControl().getStatus() == cn.zenrevik.service.PlayProxy.Status.PLAYING);
        show("k3-kids-songs", root);
        root.findViewById(R.id.iv_back).performClick();
        waitFor(() -> true);
        ViewGroup classes = root.findViewById(R.id.rv_index);
        classes.getChildAt(1).performClick();
        waitFor(() -> ((ViewGroup) root.findViewById(R.id.rv_poster)).getChildCount() == 2);
        ((ViewGroup) root.findViewById(R.id.rv_poster)).getChildAt(0).performClick();
        waitFor(() -> {
            ViewGroup chapters = root.findViewById(R.id.rv_list);
            return chapters != null && chapters.getChildCount() == 3;
        });
        ((ViewGroup) root.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        waitFor(() -> app.playcontrol.PlayerState2.getInstance().getStatus() == cn.zenrevik.changtingkit.core.play.PlayProxy.Status.PLAYING);
        show("k4-kids-story", root);
        root.findViewById(R.id.iv_back).performClick();
        waitFor(() -> true);
        root.findViewById(R.id.iv_back).performClick();
        waitFor(() -> true);
        System.out.println("Kids mode closed: " + kids.isFinishing());
        show("k5-home-again", main.getWindow().getDecorView());
        contentserver.ContentServer.setYoungMode(false);
    }

    /**
     * FM: the channel 城市之声 (901 of the content server) played through the app's play controller
     * (nothing on the home starts FM), its player page as the play card's cover opens it for FM,
     * with the programme on air, then the next programme after the clock has passed its end.
     */
    private void fmChannel(Activity main) throws Exception {
        cn.zenrevik.base.bean.fm.FMContent channel = cn.zenrevik.base.bean.fm.FMContent.fromJson(new org.json.JSONObject()
                .put("rid", "9001").put("channelId", "901").put("name", "城市之声 FM90.1"));
        app.playback.PlayController.getInstance().playFm(java.util.Collections.singletonList(channel), 0);
        settle();
        cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment.open();
        settle();
        TextView shown = navigation.ActivityLauncher.getTopFragment().getView().findViewById(R.id.tv_simple_artist);
        waitFor(() -> shown.getText().length() > 0);
        String onAir = shown.getText().toString();
        show("fm1-channel", main.getWindow().getDecorView());
        for (int second = 0; second < 310 && onAir.contentEquals(shown.getText()); second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(2);
        }
        settle();
        System.out.println("FM: " + onAir + ", then " + shown.getText());
        show("fm2-next-programme", main.getWindow().getDecorView());
    }

    /**
     * The lyrics: 第一班地铁 of 清晨通勤 plays, the player page (as the play card's cover opens it)
     * draws the line of the position in its lyric area, a second later the next line; the next
     * songs (咖啡与报纸, then 路口的风, which has no lyrics: 暂无歌词).
     */
    private void lyrics(Activity main) throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment.launchSongListUri("{\"key_songlist_id\":\"1001\"}");
        settle();
        androidx.recyclerview.widget.RecyclerView rows = navigation.ActivityLauncher.getTopFragment().getView()
                .findViewById(R.id.recycle_view);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> player.PlayerManager.getMusicControl().getStatus() == cn.zenrevik.service.PlayProxy.Status.PLAYING
                && cn.zenrevik.mod.lyric.LyricsHelper.getLyrics() != null);
        cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment.open();
        waitFor(() -> navigation.ActivityLauncher.getTopFragment() instanceof cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment);
        View page = navigation.ActivityLauncher.getTopFragment().getView();
        printLyricLine();
        show("ly1-lyrics", main.getWindow().getDecorView());
        for (int step = 0; step < 63; step++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        printLyricLine();
        show("ly2-lyrics-next-line", main.getWindow().getDecorView());
        page.findViewById(R.id.iv_next).performClick();
        // The player page takes one tap in 500 ms.
        for (int step = 0; step < 32; step++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        page.findViewById(R.id.iv_next).performClick();
        waitFor(() -> cn.zenrevik.mod.lyric.LyricsHelper.getStatus() == cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus.FAILED);
        printLyricLine();
        show("ly3-no-lyrics", main.getWindow().getDecorView());
    }

    private static void printLyricLine() {
        cn.zenrevik.base.bean.Music music = player.PlayerManager.getMusicControl().getCurrentMusic();
        cn.zenrevik.mod.lyric.Lyrics lyrics = cn.zenrevik.mod.lyric.LyricsHelper.getLyrics();
        int position = player.PlayerManager.getMusicControl().getCurrentPos();
        System.out.println("Lyrics of " + music.name + " at " + position + " ms: "
                + (lyrics == null ? cn.zenrevik.mod.lyric.LyricsHelper.getStatus() : lyrics.lineAt(position)));
    }
}
