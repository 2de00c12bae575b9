/*
 * Signs in and out through MainActivity's UI under Robolectric against AccountService, which setUp
 * seeds with the account driver/secret before it builds the activity. header() opens the Mine tab
 * and returns its first row. openLogin taps that row and a tab of the MobileLoginDialog, and the
 * tests then type into the dialog's fields, tap its buttons, and wait on UserManager or on the
 * dialog closing. tearDown destroys the activity, signs out any user that a test left signed in,
 * and idles past the app's timers before it stops the server and saves the clock.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static cn.zenrevik.kwmusiccar.TestDevice.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import account.AccountService;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.scanlogin.JsInterface;
import cn.zenrevik.unkeep.mod.userinfo.box.AutoLoginHandler;
import event.EventBus;
import event.EventType;
import m3.LoginListener;
import player.PlayerManager;
import user.UserManager;

/**
 * Signing in from the Mine page's header (account, phone and code, QR scan), signing out from the
 * settings page, and the re-login tip when the session check finds the session ended; against the
 * sign-in stand-in (account.AccountService).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestDevice.resumeClock();
        TestDevice.storage();
        TestDevice.startServer();
        // The account is added before the activity is built, so each sign-in path below finds it
        // on the server.
        AccountService.getInstance().addAccount("driver", "secret");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(100);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // UserManager is static, so a user left signed in would otherwise still be signed in when
        // the next test starts.
        if (UserManager.isLogin()) {
            UserManager.logout("test");
        }
        // The dispatcher of the app's timers ends ten seconds after its last timer.
        idle(10_500);
        TestDevice.stopServer();
        TestDevice.saveClock();
    }

    private View header() {
        main.findViewById(R.id.tv_main_tab_4).performClick();
        idle(100);
        RecyclerView mine = main.findViewById(R.id.recycle_view);
        // Scrolling to the top makes getChildAt(0) the header at adapter position 0, not whichever
        // row happens to be first on screen.
        mine.scrollToPosition(0);
        idle(100);
        return mine.getChildAt(0);
    }

    private static String name(View header) {
        return ((TextView) header.findViewById(R.id.tv_item_name)).getText().toString();
    }

    /**
     * Taps the logged-out header and the dialog's tab named tab.
     */
    private Dialog openLogin(String tab) {
        header().performClick();
        idle(300);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof MobileLoginDialog && login.isShowing());
        // Tabs are found by their label text anywhere in the dialog's view tree.
        withText(login.getWindow().getDecorView(), tab).performClick();
        idle(100);
        return login;
    }

    private static String toast() {
        // The app's toast uses its own layout, so the text is read from tv_toast_tips in the
        // toast's view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_tips)).getText().toString();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private void loginWithAccount() throws InterruptedException {
        Dialog login = openLogin("账号登录");
        type(login, R.id.loginName, "driver");
        type(login, R.id.loginPsw, "secret");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(UserManager::isLogin);
        idle(100);
    }

    @Test
    public void theAccountAndPasswordSignIn() throws InterruptedException {
        Dialog login = openLogin("账号登录");
        // With an empty name, the tap must be refused with the 请输入账号和密码 toast while the dialog
        // stays open.
        type(login, R.id.loginName, "");
        login.findViewById(R.id.btnLogin).performClick();
        idle(100);
        assertEquals("请输入账号和密码", toast());

        type(login, R.id.loginName, "driver");
        type(login, R.id.loginPsw, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // The wrong-password toast comes after a server round trip, so the test waits for it
        // rather than checking after one idle.
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(UserManager.isLogin());

        type(login, R.id.loginPsw, "secret");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> !login.isShowing());
        assertEquals("driver", name(header()));
    }

    @Test
    public void thePhoneAndTheSmsCodeSignIn() throws InterruptedException {
        Dialog login = openLogin("快捷登录");
        type(login, R.id.phoneNum, "13800000000");
        login.findViewById(R.id.btnGetCode).performClick();
        idle(1_000);
        // One second after the tap, the send-code button shows the countdown text 59s.
        assertEquals("59s", ((TextView) login.findViewById(R.id.btnGetCode)).getText().toString());

        // lastCode reads the code that the server issued for this number, so the test types what
        // the SMS would have carried.
        type(login, R.id.msgCode, AccountService.getInstance().lastCode("13800000000"));
        login.findViewById(R.id.btnRegist).performClick();
        idle(100);
        // The agreement box starts unchecked, so the first tap must be refused with this toast
        // before checkAccept is ticked.
        assertEquals("请先阅读并同意用户协议", toast());
        login.findViewById(R.id.checkAccept).performClick();
        login.findViewById(R.id.btnRegist).performClick();
        waitFor(() -> !login.isShowing());
        assertEquals("13800000000", name(header()));
    }

    @Test
    public void aScannedQrCodeSignsIn() throws InterruptedException {
        Dialog login = openLogin("扫码登录");
        ViewGroup page = login.findViewById(R.id.webview);
        WebView web = (WebView) page.getChildAt(0);
        // The scan tab's container holds the WebView as its first child, and that view must have
        // loaded the QR login page with apiversion=4.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://h5app.music.example/m/newcarlogin/loginQrcode.html?apiversion=4"));

        // The scan page hears of the scan and hands its result to the app, as its script does.
        JsInterface bridge = (JsInterface) shadowOf(web).getJavascriptInterface("KuwoInterface");
        // scanQr gives the result that a scan by driver produces, and loginResult hands it to the
        // app.
        bridge.loginResult(AccountService.getInstance().scanQr("driver"));
        waitFor(() -> !login.isShowing());
        assertEquals("driver", name(header()));
    }

    @Test
    public void aSilentAutoLoginSignsInAgainWithoutTellingTheSignInListeners() throws InterruptedException {
        loginWithAccount();
        List<String> heard = new ArrayList<>();
        // Each extra passed to onLogin while the listener is attached is recorded, so an empty
        // list shows that no sign-in notice went out.
        LoginListener listener = new LoginListener() {
            @Override
            public void onLogin(boolean success, String msg, String extra) {
                heard.add(extra);
            }
        };
        EventBus.getInstance().attach(EventType.USER_INFO, listener);

        // As the login manager's auto login without notice starts it.
        AutoLoginHandler handler = new AutoLoginHandler(UserManager.getUserInfo());
        handler.setNotifyType(0);
        boolean[] signedIn = new boolean[1];
        // Only the handler's success flag is waited on. The 100 ms idle after it gives any posted
        // notice time to reach the listener before the listener is detached.
        handler.start((success, msg, retErrType, result) -> signedIn[0] = success);
        waitFor(() -> signedIn[0]);
        idle(100);
        EventBus.getInstance().detach(EventType.USER_INFO, listener);
        // Comparing against an empty list makes a failure print the extras that were heard.
        assertEquals(new ArrayList<>(), heard);
    }

    @Test
    public void theSettingsLogoutShowsTheHeaderLoggedOutAndResetsAVipQuality() throws InterruptedException {
        loginWithAccount();
        PlayerManager.getQualityManager().setQuality(MusicQuality.LOSSLESS.ordinal());
        RecyclerView mine = main.findViewById(R.id.recycle_view);
        // Position 8 of the Mine list is the row that opens the settings page with setting_logout;
        // scrolling binds it first.
        mine.scrollToPosition(8);
        idle(100);
        mine.findViewHolderForAdapterPosition(8).itemView.performClick();
        idle(300);
        main.findViewById(R.id.setting_logout).performClick();
        idle(100);
        // The sign-out asks for confirmation, and its positive button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitFor(() -> !UserManager.isLogin());
        // The lossless quality set while signed in must drop back to HIGHQUALITY after sign-out.
        assertEquals(MusicQuality.HIGHQUALITY.ordinal(), PlayerManager.getQualityManager().getCurrentQuality());
        // Going back from settings returns to Mine, whose header must read 点击登录 again.
        main.onBackPressed();
        idle(100);
        assertEquals("点击登录", name(header()));
    }

    @Test
    public void anEndedSessionShowsTheReLoginTipAtTheNextCheck() throws InterruptedException {
        loginWithAccount();
        // Advances 300 s of app time so that a periodic session check comes due while the session
        // is still live.
        idle(300_000);
        // The check's answer comes from the server over loopback.
        for (int i = 0; i < 10; i++) {
            // Real sleeps let the loopback reply arrive on its own thread, while the short idles
            // run what it posts to the main looper. Ten rounds give it about half a second.
            Thread.sleep(50);
            idle(16);
        }
        assertTrue(UserManager.isLogin());
        assertFalse(ShadowDialog.getLatestDialog() instanceof KickLoginDialog);

        // After the session ends in AccountService, the next check 300 s later must show
        // KickLoginDialog and leave the user signed out.
        AccountService.getInstance().endSession("driver");
        idle(300_000);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof KickLoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(UserManager.isLogin());
    }
}
