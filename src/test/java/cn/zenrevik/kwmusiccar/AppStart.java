package cn.zenrevik.kwmusiccar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
@Config(qualifiers = "w1280dp-h720dp-land")
public class AppStart {
    private final File dir = new File("target/screens");

    @Test
    public void start() throws Exception {
        // The device's shared storage, where the app looks for music.
        TestDevice.storage();
        TestDevice.grantStorage();
        TestDevice.putSong("one.ogg", "Music");
        TestDevice.putSong("two.ogg", "Music");
        TestDevice.putSong("three.ogg", "Other");
        // The replacement content server, which the app's servers point at.
        System.out.println("Content server: 127.0.0.1:" + TestDevice.startServer());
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
        localPages(main);
        minePages(main);
    }

    /**
     * The home's Mine tab (tv_main_tab_4) and the pages its rows open: favourites (我的收藏, the
     * song lists tab logged out), recent plays (最近播放, after one local song has played) and the
     * user's song lists (自建歌单).
     */
    private void minePages(Activity main) throws Exception {
        while (!(navigation.ActivityLauncher.getTopFragment() instanceof cn.zenrevik.kwmusiccar.ui.MainFragment)) {
            navigation.ActivityLauncher.back();
            settle();
        }
        app.playback.PlayController.getInstance().replaceAndPlayAll(
                player.PlayerManager.getListManager().getList("local.all").getMusics(), 0);
        settle();
        app.playback.PlayController.getInstance().stopCurrent();
        main.findViewById(R.id.tv_main_tab_4).performClick();
        settle();
        show("13-mine", main.getWindow().getDecorView());
        String[] rows = {"14-mine-favourites", "15-mine-recent", null, "16-mine-user-lists"};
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
    }

    /**
     * Lets the main looper and the app's worker threads (the scan) run for a while.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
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
}
