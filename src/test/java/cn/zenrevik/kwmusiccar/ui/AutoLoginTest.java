package cn.zenrevik.kwmusiccar.ui;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.AccountService;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoDataRWHelper;
import user.UserManager;

/**
 * A new start of the app takes back the user that the last run signed in and signs its session in
 * again (auto login) against the sign-in stand-in. The login manager lives as long as its class,
 * as in one process, so this start must be the first of its class (a JVM of its own).
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    @Test
    public void theUserSignedInByTheLastRunIsSignedInAgainAtTheStart() throws Exception {
        TestDevice.storage();
        TestDevice.startServer();
        // The last run signed driver in: the stand-in holds the session, the app kept the user.
        AccountService.getInstance().addAccount("driver", "secret");
        UserInfo[] signedIn = new UserInfo[1];
        AccountService.getInstance().login("driver", "secret", (success, message, user) -> signedIn[0] = user);
        UserInfoDataRWHelper.saveUserInfo(signedIn[0], true);
        assertFalse(UserManager.isLogin());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(UserManager::isLogin);
        assertEquals(signedIn[0].getUid(), UserManager.getUserInfo().getUid());
        main.findViewById(R.id.tv_main_tab_4).performClick();
        idle(100);
        RecyclerView mine = main.findViewById(R.id.recycle_view);
        assertEquals("driver", ((TextView) mine.getChildAt(0).findViewById(R.id.tv_item_name)).getText().toString());
        TestDevice.stopServer();
    }
}
