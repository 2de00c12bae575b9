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
        searchAndMv(main);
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
        // The bottom bar's tap does not open the player page in this landscape start, so the page
        // is opened as that tap opens it.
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
}
