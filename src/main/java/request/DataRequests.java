package request;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import app.netapi.AlbumRequestExecutor;
import app.task.Cancelable;
import callback.DataCallback;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.lyric.Lyrics;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import model.EntryInfo;
import model.IndexTitle;
import model.ObjectRecord;
import net.rentarex.HttpRequestTask;
import params.ListCgiRequest;
import params.PageCgiRequest;
import params.RequestContext;
import result.PlayUrl;

/**
 * The requests of the pages and the player to the music server. Each runs on the network threads,
 * its result comes to the callback on the main thread, and the returned handle cancels it. A
 * request's CGI is its class's name and its fields are the parameters (ObjectValueReader.getUrl);
 * the answer is read by the parser that ParserFactory has for the request.
 */
public final class DataRequests {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private DataRequests() {
    }

    private static <T> Cancelable run(RequestContext request, DataCallback<T> callback) {
        HttpRequestTask<T> task = new HttpRequestTask<>(MAIN_HANDLER, request, callback);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
        return task;
    }

    /**
     * count songs of a song list from offset on.
     */
    public static Cancelable fetchSongListMusic(long songListId, int offset, int count,
            FetchSongLitMusicType musicType, DataCallback<KwList<Music>> callback) {
        SongListMusicRequest request = new SongListMusicRequest();
        request.id = songListId;
        request.offset = offset;
        request.count = count;
        request.musicType = musicType == null ? null : musicType.name();
        return run(request, callback);
    }

    /**
     * count songs of a billboard from offset on.
     */
    public static Cancelable fetchBillboardMusic(BillboardInfo billboard, int offset, int count,
            DataCallback<KwList<Music>> callback) {
        BillboardMusicRequest request = new BillboardMusicRequest();
        request.id = billboard.getId();
        request.offset = offset;
        request.count = count;
        return run(request, callback);
    }

    /**
     * count songs of an artist from offset on.
     */
    public static Cancelable fetchArtistMusic(long artistId, int offset, int count,
            DataCallback<KwList<Music>> callback) {
        ArtistMusicRequest request = new ArtistMusicRequest();
        request.id = artistId;
        request.offset = offset;
        request.count = count;
        return run(request, callback);
    }

    /**
     * The songs of an album; only the album's id, name and artist are sent.
     */
    public static Cancelable fetchAlbumMusic(AlbumInfo album, DataCallback<KwList<Music>> callback) {
        return new AlbumRequestExecutor().fetchAlbumMusicCallback(album, callback::onResult);
    }

    /**
     * Every HiRes zone with its modules.
     */
    public static Cancelable fetchHiResZones(DataCallback<List<HiResZone>> callback) {
        return run(new HiResZoneRequest(), callback);
    }

    /**
     * The songs of the HiRes modules with the given ids, in the order of the ids.
     */
    public static Cancelable fetchModuleMusic(List<Long> moduleIds, DataCallback<KwList<Music>> callback) {
        ModuleMusicRequest request = new ModuleMusicRequest();
        StringBuilder ids = new StringBuilder();
        for (Long id : moduleIds) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id);
        }
        request.ids = ids.toString();
        return run(request, callback);
    }

    /**
     * One page (counted from 0) of the radio stations.
     */
    public static Cancelable fetchRadios(int page, int pageSize, DataCallback<List<RadioInfo>> callback) {
        RadioListRequest request = new RadioListRequest();
        request.page = page;
        request.pageSize = pageSize;
        return run(request, callback);
    }

    /**
     * One page (counted from 0) of the VIP song lists.
     */
    public static Cancelable fetchVipSongLists(int page, int pageSize,
            DataCallback<KwList<VipSongListInfo>> callback) {
        VipSongListRequest request = new VipSongListRequest();
        request.page = page;
        request.pageSize = pageSize;
        return run(request, callback);
    }

    /**
     * The song lists recommended on the home page.
     */
    public static Cancelable fetchRecommendSongLists(DataCallback<KwList<SongListInfo>> callback) {
        return run(new RecommendSongListRequest(), callback);
    }

    /**
     * A song list's own info (name, pictures, description).
     */
    public static Cancelable fetchSongListInfo(long songListId, DataCallback<SongListInfo> callback) {
        SongListInfoRequest request = new SongListInfoRequest();
        request.id = songListId;
        return run(request, callback);
    }

    /**
     * An album's own info, with its artist.
     */
    public static Cancelable fetchAlbumInfo(long albumId, DataCallback<AlbumInfo> callback) {
        AlbumInfoRequest request = new AlbumInfoRequest();
        request.id = albumId;
        return run(request, callback);
    }

    /**
     * The artists of an album.
     */
    public static Cancelable fetchAlbumArtists(long albumId, DataCallback<List<ArtistInfo>> callback) {
        AlbumArtistsRequest request = new AlbumArtistsRequest();
        request.id = albumId;
        return run(request, callback);
    }

    /**
     * An artist's own info.
     */
    public static Cancelable fetchArtistInfo(long artistId, DataCallback<ArtistInfo> callback) {
        ArtistInfoRequest request = new ArtistInfoRequest();
        request.id = artistId;
        return run(request, callback);
    }

    /**
     * Every ranking list, in its groups.
     */
    public static Cancelable fetchBillboards(DataCallback<List<BillboardInfoV2>> callback) {
        return run(new BillboardListRequest(), callback);
    }

    /**
     * A ranking list's own info (name, picture, description).
     */
    public static Cancelable fetchBillboardInfo(long billboardId, DataCallback<BillboardInfo> callback) {
        BillboardInfoRequest request = new BillboardInfoRequest();
        request.id = billboardId;
        return run(request, callback);
    }

    /**
     * The songs a radio station plays.
     */
    public static Cancelable fetchRadioMusic(int radioId, DataCallback<KwList<Music>> callback) {
        RadioMusicRequest request = new RadioMusicRequest();
        request.id = radioId;
        return run(request, callback);
    }

    /**
     * The address of the stream of a song of the music server, with its try range.
     */
    public static Cancelable fetchPlayUrl(Music music, DataCallback<PlayUrl> callback) {
        PlayUrlRequest request = new PlayUrlRequest();
        request.rid = music.rid;
        return run(request, callback);
    }

    /**
     * The lyrics of a song of the music server.
     */
    public static Cancelable fetchLyrics(Music music, DataCallback<Lyrics> callback) {
        LyricsRequest request = new LyricsRequest();
        request.rid = music.rid;
        return run(request, callback);
    }

    /**
     * One page (counted from 0) of the songs whose name, artist or album holds the keyword.
     */
    public static Cancelable searchMusic(String keyword, int page, int pageSize,
            DataCallback<KwList<Music>> callback) {
        SearchMusicRequest request = new SearchMusicRequest();
        request.keyword = keyword;
        request.page = page;
        request.pageSize = pageSize;
        return run(request, callback);
    }

    /**
     * The artists, song lists, albums and MVs whose name holds the keyword.
     */
    public static Cancelable searchDirect(String keyword, DataCallback<List<SearchDirectInfo>> callback) {
        SearchDirectRequest request = new SearchDirectRequest();
        request.keyword = keyword;
        return run(request, callback);
    }

    /**
     * The names that the server suggests for a keyword being typed.
     */
    public static Cancelable fetchSearchSuggestions(String keyword, DataCallback<List<String>> callback) {
        SearchSuggestRequest request = new SearchSuggestRequest();
        request.keyword = keyword;
        return run(request, callback);
    }

    /**
     * The configuration the app reads at start (whether it runs in young mode).
     */
    public static Cancelable fetchStartUpConfig(DataCallback<StartUpConfig> callback) {
        return run(new StartUpConfigRequest(), callback);
    }

    /**
     * The classes of the kids section (the CGI of getYoungModeClassiyUrl).
     */
    public static Cancelable fetchYoungModeClassify(DataCallback<List<IndexTitle>> callback) {
        return run(new YoungModeClassifyRequest(), callback);
    }

    /**
     * size banner entries of a kids class of the given type from offset on (getYoungModeIndexUrl).
     */
    public static Cancelable fetchYoungModeEntries(int offset, int size, int type,
            DataCallback<List<EntryInfo>> callback) {
        YoungModeIndexRequest request = new YoungModeIndexRequest();
        request.offset = offset;
        request.size = size;
        request.type = type;
        return run(request, callback);
    }

    /**
     * count posters of a kids class from offset on (getYoungModeListUrl).
     */
    public static Cancelable fetchYoungModePosters(long classifyId, int offset, int count,
            DataCallback<KwList<ObjectRecord>> callback) {
        YoungModeListRequest request = new YoungModeListRequest();
        request.classifyId = classifyId;
        request.offset = offset;
        request.count = count;
        return run(request, callback);
    }

    static final class SearchMusicRequest extends PageCgiRequest {
        String keyword;
        int page;
        int pageSize;
    }

    static final class SearchDirectRequest extends ListCgiRequest {
        String keyword;
    }

    static final class SearchSuggestRequest extends ListCgiRequest {
        String keyword;
    }

    static final class SongListMusicRequest extends PageCgiRequest {
        long id;
        int offset;
        int count;
        String musicType;
    }

    static final class BillboardMusicRequest extends PageCgiRequest {
        long id;
        int offset;
        int count;
    }

    static final class ArtistMusicRequest extends PageCgiRequest {
        long id;
        int offset;
        int count;
    }

    static final class HiResZoneRequest extends ListCgiRequest {
    }

    static final class ModuleMusicRequest extends ListCgiRequest {
        String ids;
    }

    static final class RadioListRequest extends PageCgiRequest {
        int page;
        int pageSize;
    }

    static final class VipSongListRequest extends PageCgiRequest {
        int page;
        int pageSize;
    }

    static final class RecommendSongListRequest extends ListCgiRequest {
    }

    static final class SongListInfoRequest extends RequestContext {
        long id;
    }

    static final class AlbumInfoRequest extends RequestContext {
        long id;
    }

    static final class AlbumArtistsRequest extends ListCgiRequest {
        long id;
    }

    static final class ArtistInfoRequest extends RequestContext {
        long id;
    }

    static final class BillboardListRequest extends ListCgiRequest {
    }

    static final class BillboardInfoRequest extends RequestContext {
        long id;
    }

    static final class RadioMusicRequest extends ListCgiRequest {
        int id;
    }

    static final class PlayUrlRequest extends RequestContext {
        long rid;
    }

    static final class LyricsRequest extends RequestContext {
        long rid;
    }

    static final class StartUpConfigRequest extends RequestContext {
    }

    static final class YoungModeClassifyRequest extends ListCgiRequest {
    }

    static final class YoungModeIndexRequest extends ListCgiRequest {
        int offset;
        int size;
        int type;
    }

    static final class YoungModeListRequest extends PageCgiRequest {
        long classifyId;
        int offset;
        int count;
    }
}
