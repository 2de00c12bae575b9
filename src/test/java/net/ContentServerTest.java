/*
 * Drives the app's request layer against a content server started for each test, turning each
 * callback-based request into a blocking call. request hands an AtomicReference setter in as the
 * callback, and await polls it while idling Robolectric's main looper, so an answer delivered on
 * the main thread becomes visible to the test. Every test depends on startServer running first and
 * stopServer afterwards; the last test also stops and restarts the server itself.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import app.playback.PlayController;
import callback.DataCallback;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import player.PlayerManager;
import quarania.QuaraNiaInfo;
import quarania.ResultCallback;
import request.DataRequests;
import result.DataResult;

/**
 * The app's requests against the replacement content server (stubs/java/contentserver) and its
 * catalogue (stubs/data/catalogue.json): each answer parsed into the beans the pages read, pages
 * and ids computed from the request, a station played from the server's streams, and the network
 * error the callers get while the server is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {

    @Before
    public void startServer() throws Exception {
        TestDevice.storage();
        TestDevice.startServer();
    }

    @After
    public void stopServer() {
        TestDevice.stopServer();
    }

    /**
     * Waits, bounded, for what the app's worker threads hand to the main thread.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds in all; each pass runs the main
        // looper's pending tasks, since Robolectric leaves them queued until idled and a result
        // posted there would otherwise never be set.
        for (int i = 0; i < 250 && value.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Returns null when nothing arrived in time, which makes the caller's getData or
        // assertEquals fail.
        return value.get();
    }

    private static <T> DataResult<T> request(Consumer<DataCallback<T>> request) throws InterruptedException {
        AtomicReference<DataResult<T>> result = new AtomicReference<>();
        // result::set serves as the DataCallback, so the first DataResult handed to onResult is
        // returned; an error answer counts too, because only a null reference keeps the wait
        // going.
        request.accept(result::set);
        return await(result::get);
    }

    /**
     * Keeps the list order, so the assertions check both which songs came back and in what order.
     */
    private static List<Long> rids(KwList<Music> musics) {
        return musics.getList().stream().map(music -> music.rid).collect(java.util.stream.Collectors.toList());
    }

    /**
     * What the daily list manager hands on: the info and songs, or the error.
     */
    private static Object fetchDailyList() throws InterruptedException {
        // Holds either the song list or the boxed error code; callers tell them apart by casting
        // or by comparing with an Integer.
        AtomicReference<Object> result = new AtomicReference<>();
        PlayerManager.getQuaraNiaManager().fetchType0List(new ResultCallback() {
            @Override
            public void onSuccess(QuaraNiaInfo info, List<Music> musics) {
                result.set(musics);
            }

            @Override
            public void onError(int errorCode) {
                result.set(errorCode);
            }
        });
        return await(result::get);
    }

    @Test
    public void theHomesListsComeFromTheCatalogue() throws Exception {
        // The explicit type witness is needed because the lambda alone gives request no way to
        // infer T.
        KwList<SongListInfo> recommended = ContentServerTest.<KwList<SongListInfo>>request(callback ->
                DataRequests.fetchRecommendSongLists(callback)).getData();
        assertEquals(6, recommended.getTotal());
        assertEquals("清晨通勤", recommended.getList().get(0).getName());

        // The filter leaves out the song that is off the shelf (115).
        KwList<Music> songs = ContentServerTest.<KwList<Music>>request(callback ->
                DataRequests.fetchSongListMusic(1002, 0, 100, FetchSongLitMusicType.Filter, callback)).getData();
        assertEquals(Arrays.asList(105L, 106L, 107L, 108L, 113L, 114L, 116L), rids(songs));
        assertEquals("苏雨", songs.getList().get(0).artist);

        // The cast is unchecked; had the daily list failed, the Integer error code would make it
        // throw ClassCastException.
        @SuppressWarnings("unchecked")
        List<Music> daily = (List<Music>) fetchDailyList();
        assertEquals(12, daily.size());
        assertEquals("咖啡与报纸", daily.get(0).name);

        KwList<VipSongListInfo> vip = ContentServerTest.<KwList<VipSongListInfo>>request(callback ->
                DataRequests.fetchVipSongLists(1, 2, callback)).getData();
        assertEquals(32, vip.getTotal());
        assertEquals(1006L, vip.getList().get(0).getId());

        List<HiResZone> zones = ContentServerTest.<List<HiResZone>>request(DataRequests::fetchHiResZones).getData();
        assertEquals("13", zones.get(0).getModules().get(1).getType());
        KwList<Music> moduleSongs = ContentServerTest.<KwList<Music>>request(callback ->
                DataRequests.fetchModuleMusic(Arrays.asList(301L, 13L), callback)).getData();
        assertEquals(Arrays.asList(121L, 123L, 124L, 109L, 110L, 111L, 112L), rids(moduleSongs));
    }

    @Test
    public void rankingsAndStationsArePagedAsAsked() throws Exception {
        List<BillboardInfoV2> groups = ContentServerTest.<List<BillboardInfoV2>>request(DataRequests::fetchBillboards).getData();
        assertEquals(2, groups.size());
        assertEquals("新歌榜", groups.get(0).getItemList().get(0).getName());

        BillboardInfo hot = ContentServerTest.<BillboardInfo>request(callback ->
                DataRequests.fetchBillboardInfo(202, callback)).getData();
        assertEquals("热歌榜", hot.getName());
        // Page 2 with size 3 gives three songs, while getTotal still reports the whole chart's 12,
        // so the total is not the page's length.
        KwList<Music> page = ContentServerTest.<KwList<Music>>request(callback ->
                DataRequests.fetchBillboardMusic(hot, 2, 3, callback)).getData();
        assertEquals(12, page.getTotal());
        assertEquals(Arrays.asList(109L, 113L, 117L), rids(page));

        List<RadioInfo> radios = ContentServerTest.<List<RadioInfo>>request(callback ->
                DataRequests.fetchRadios(1, 4, callback)).getData();
        assertEquals(5, radios.get(0).getRadioId());
        assertEquals(4, radios.size());

        // An id the catalogue lacks still gets an answer, with code 404 and no data, rather than
        // no callback at all.
        DataResult<BillboardInfo> unknown = ContentServerTest.<BillboardInfo>request(callback ->
                DataRequests.fetchBillboardInfo(999, callback));
        assertEquals(404, unknown.getCode());
        assertNull(unknown.getData());
    }

    @Test
    public void aStationPlaysFromTheServersStreams() throws Exception {
        // The activity is built and the main looper idled first, so what it sets up on start
        // exists before the station is played.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();

        PlayController.getInstance().playOnlineRadio(3, "轻音乐", "radio", PlayFrom.TOUCHSCREEN.getCode());

        // The supplier returns null until the status reads PLAYING, which keeps await polling; on
        // timeout it yields null and the assertion fails.
        assertEquals(PlayProxy.Status.PLAYING, await(() -> PlayerManager.getMusicControl().getStatus()
                == PlayProxy.Status.PLAYING ? PlayProxy.Status.PLAYING : null));
        assertEquals(109L, PlayerManager.getMusicControl().getCurrentMusic().rid);
        assertTrue(PlayerStateManager.getInstance().isNowPlayingRadio(3));
    }

    @Test
    public void whileTheServerIsStoppedCallersGetANetworkErrorAndLaterTheAnswer() throws Exception {
        // With the server stopped the requests below find nothing listening; stopServer in the
        // @After method runs again after the restart.
        TestDevice.stopServer();

        // The failure still arrives as a DataResult, so request returns at once instead of waiting
        // out its five seconds.
        assertEquals(3003, ContentServerTest.<List<RadioInfo>>request(callback ->
                DataRequests.fetchRadios(0, 30, callback)).getCode());
        // The daily list reports no network (2), as the pages' error states read it.
        assertEquals(2, fetchDailyList());

        // After the restart the same request succeeds with ten stations, so a failed request does
        // not stop later ones from being answered.
        TestDevice.startServer();
        assertEquals(10, ContentServerTest.<List<RadioInfo>>request(callback ->
                DataRequests.fetchRadios(0, 30, callback)).getData().size());
    }
}
