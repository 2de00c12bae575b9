package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.MobileLoginDialog;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import navigation.ActivityLauncher;
import user.UserManager;

/**
 * The Mine tab of the home and the pages it opens: favourites, recent plays, the user's song
 * lists and the collections from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestDevice.storage();
        // The app's singletons live on from test to test, as in one process.
        if (UserManager.isLogin()) {
            UserManager.logout("test");
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Taps the home's Mine tab and returns the Mine page's list.
     */
    private RecyclerView openMine() {
        main.findViewById(R.id.tv_main_tab_4).performClick();
        idle(100);
        return main.findViewById(R.id.recycle_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Fragment top() {
        return ActivityLauncher.getTopFragment();
    }

    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recycle_view);
    }

    private static void back() {
        ActivityLauncher.back();
        idle(100);
    }

    @Test
    public void theMinePageShowsTheLoggedOutHeaderAndItsRowsOpenTheirPages() {
        RecyclerView mine = openMine();
        View header = mine.getChildAt(0);
        assertEquals("点击登录", text(header, R.id.tv_item_name));
        assertEquals(View.GONE, header.findViewById(R.id.tv_item_detail).getVisibility());
        header.performClick();
        idle(100);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof MobileLoginDialog && login.isShowing());
        login.dismiss();

        String[] names = {"我的收藏", "最近播放", "本地音乐", "自建歌单", "下载管理", "换肤", "音效", "设置", "关于"};
        Class<?>[] pages = {MyCollectionFragment.class, RecentListFragment.class, LocalHomeFragment.class,
                MyMusicListFragment.class, CTDownloadManageFragment.class, SkinPickerFragment.class,
                SoundEffectFragment.class, SettingFragment.class, null};
        Fragment home = top();
        for (int i = 0; i < names.length; i++) {
            mine.scrollToPosition(i + 1);
            idle(10);
            View row = mine.findViewHolderForAdapterPosition(i + 1).itemView;
            assertEquals(names[i], text(row, R.id.tv_item_name));
            row.performClick();
            idle(100);
            if (pages[i] == null) {
                assertSame(home, top());
            } else {
                assertEquals(pages[i], top().getClass());
                back();
            }
        }
    }
}
