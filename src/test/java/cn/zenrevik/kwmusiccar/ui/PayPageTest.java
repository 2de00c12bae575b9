/*
 * Walks from MainActivity's Mine tab through the settings list to the quality page and taps 无损,
 * checking that the tap starts WebPayActivity. It then builds that activity from the captured
 * intent and drives its WebView through Robolectric's shadow: the loaded URL, the web client's
 * finish and error callbacks, and the KuwoInterface object that the page's script would call.
 * Robolectric only records started activities and does not launch them, so each following page is
 * built by hand from its intent. tearDown takes the activity down and idles well past ten seconds
 * before it stops the server and saves the clock.
 */
package cn.zenrevik.kwmusiccar.ui;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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

import app.ui.adapter.QualityAdapter;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.TextUtil;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccarxsd.R;
import com.zenrevik.h5.PlayStateView;
import navigation.ActivityLauncher;
import payment.PayService;
import player.PlayerManager;

/**
 * The VIP pay page (WebPayActivity on the X5 stand-in) that a VIP-only action opens, its bridge
 * KuwoInterface and the pay stand-in's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPageTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestDevice.resumeClock();
        TestDevice.storage();
        TestDevice.startServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(100);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // The long idle after destroy lets delayed work that the app left queued run out before
        // the server stops and the clock is saved.
        idle(10_500);
        TestDevice.stopServer();
        TestDevice.saveClock();
    }

    /**
     * Mine → 设置 → 音质: the quality page's list.
     */
    private RecyclerView openQualities() {
        // The fourth main tab is the Mine page, whose list holds the 设置 row.
        main.findViewById(R.id.tv_main_tab_4).performClick();
        idle(100);
        tapRow(main.findViewById(R.id.recycle_view), R.id.tv_item_name, "设置");
        // Each tap replaces the top fragment, so the next list is looked up from
        // ActivityLauncher's top fragment after the tap rather than held from before it.
        tapRow(ActivityLauncher.getTopFragment().getView().findViewById(R.id.rv_content), R.id.setting_item_title, "音质");
        return ActivityLauncher.getTopFragment().getView().findViewById(R.id.rv_quality);
    }

    /**
     * Taps 无损 (a VIP quality) and returns the intent of the page that the tap starts.
     */
    private Intent tapLossless(RecyclerView qualities) {
        QualityAdapter adapter = (QualityAdapter) qualities.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The loop does not stop at a match: it taps every row whose quality is LOSSLESS,
            // which is one tap when the list has one such row.
            if (adapter.getItem(i).quality == MusicQuality.LOSSLESS.ordinal()) {
                // Scrolling first makes the row bound, so findViewHolderForAdapterPosition returns
                // a holder instead of null for an off-screen position.
                qualities.scrollToPosition(i);
                idle(50);
                qualities.findViewHolderForAdapterPosition(i).itemView.performClick();
                idle(100);
            }
        }
        // getNextStartedActivity takes an intent off the shadow's started list and gives null when
        // none is left, so a later call sees only starts made after this one.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void tapRow(RecyclerView list, int titleId, String title) {
        // Rows are scanned in adapter order and each one is scrolled into view so that its holder
        // exists. A row whose layout lacks titleId is passed over, and when no row matches, the
        // test fails with the missing title in the message.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(50);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView text = row.findViewById(titleId);
            if (text != null && title.equals(text.getText().toString())) {
                row.performClick();
                idle(100);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * The web view inside the X5 stand-in's web view of the page.
     */
    private static WebView web(WebPayActivity page) {
        return (WebView) page.getWebView().getChildAt(0);
    }

    @Test
    public void aVipQualityOpensThePayPageAndItsUnpaidResultLeavesTheQualityRefused() {
        // The quality before the tap is kept, to show at the end that an unpaid result leaves it
        // unchanged.
        int quality = PlayerManager.getQualityManager().getCurrentQuality();
        RecyclerView qualities = openQualities();
        Intent intent = tapLossless(qualities);
        assertEquals(WebPayActivity.class.getName(), intent.getComponent().getClassName());
        WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, intent).setup().get();
        WebView web = web(page);
        String url = shadowOf(web).getLastLoadedUrl();
        // Passing url as the message prints the actual loaded URL if the check fails.
        assertTrue(url, url.contains("/vip/pay?type=0&source=tonequality_SQ_use"));

        // The page's script asks the pay stand-in and hands its answer to the bridge.
        PlayStateView bridge = (PlayStateView) shadowOf(web).getJavascriptInterface("KuwoInterface");
        // The pay service's order state goes straight to payResult as the page's script would pass
        // it. The page must then evaluate refreshVipInfo("0") in its web view.
        bridge.payResult(PayService.orderState());
        idle(100);
        assertEquals("refreshVipInfo(\"0\")", shadowOf(web).getLastEvaluatedJavascript());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());

        assertEquals(quality, PlayerManager.getQualityManager().getCurrentQuality());
        // A second tap on 无损 starts the pay page again, showing that the quality was still not
        // granted.
        assertEquals(WebPayActivity.class.getName(), tapLossless(qualities).getComponent().getClassName());
    }

    /**
     * The pay page that a tap on 无损 opens, with its page loading.
     */
    private WebPayActivity openPayPage() {
        // Builds the page from whatever intent the tap started, without checking it; the first
        // test checks that intent.
        return Robolectric.buildActivity(WebPayActivity.class, tapLossless(openQualities())).setup().get();
    }

    @Test
    public void aFinishedPageStaysAndItsLoadingHides() {
        WebPayActivity page = openPayPage();
        WebView web = web(page);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_loading).getVisibility());
        // The web client that the page installed is called directly, as a WebView calls it at load
        // end. The loading view must hide, and the same URL must stay loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, page.findViewById(R.id.web_loading).getVisibility());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aFailedLoadShowsTheErrorWithTheBackButtonThatClosesThePage() {
        WebPayActivity page = openPayPage();
        WebView web = web(page);
        // The error is reported for the URL that was last loaded. The page must then show 加载失败 in
        // tv_name along with a visible back button.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
        assertEquals("加载失败", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        View back = page.findViewById(R.id.iv_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theFaqLinkOfThePageOpensTheFaqAsANewPage() {
        WebPayActivity page = openPayPage();
        PlayStateView bridge = (PlayStateView) shadowOf(web(page)).getJavascriptInterface("KuwoInterface");
        // The FAQ URL and the title 常见问题 go through the bridge. The page must start another
        // WebPayActivity whose title view shows that title and whose web view loads a /help/faq?
        // URL.
        bridge.openPage(TextUtil.faqUrl(), "常见问题", false);
        idle(100);
        Intent intent = shadowOf(page).getNextStartedActivity();
        WebPayActivity faq = Robolectric.buildActivity(WebPayActivity.class, intent).setup().get();
        assertEquals("常见问题", ((TextView) faq.findViewById(R.id.tv_title_name)).getText().toString());
        assertTrue(shadowOf(web(faq)).getLastLoadedUrl().contains("/help/faq?"));
    }
}
