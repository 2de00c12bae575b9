/*
 * Declares the music data requests; each takes its inputs plus a DataCallback that receives the
 * typed result, and returns a Cancelable handle for the request. Results come either as KwList or
 * as plain List, and paging is declared two ways: some calls take page and pageSize, others an
 * offset with a size. Several calls share an identical signature, so the compiler cannot catch a
 * caller using the wrong one of such a pair; in this interface they differ by name only.
 */
package app.netapi;

import image.BitmapHolder;
import callback.DataCallback;
import app.data.AccountInfo;
import app.data.AlbumDetail;
import collect.CollectStatus;
import app.data.HomeLayout;
import app.data.HostResolver;
import app.data.ParamCallback;
import app.data.PlayStateView;
import app.data.QueryResult;
import app.data.RelatedItem;
import app.data.RemoteConfig;
import app.data.SearchResultItem;
import app.data.UserConfig;
import app.model.BaseListAdapter;
import app.model.PageConfig;
import app.model.ResourceInfo;
import app.model.SwitchConfig;
import app.model.TabInfo;
import app.query.ChannelEntry;
import model.EntryInfo;
import app.query.ObjectRecordX4;
import app.query.RecommendEntry;
import app.query.RequestParams3;
import app.task.Cancelable;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;

import java.util.List;

/**
 * 音乐数据请求接口：结果通过 {@link DataCallback} 回调返回，每个方法返回可取消的请求句柄。
 */
public interface MusicDataApi {
    /**
     * Results arrive as a KwList of Music; fetchNewMusic and fetchHotMusic take the same int type
     * argument.
     */
    Cancelable fetchRecommendMusic(int type, DataCallback<KwList<Music>> callback);

    /**
     * Same signature as fetchArtistCategoriesV2.
     */
    Cancelable fetchArtistCategories(DataCallback<KwList<ArtistCategoryInfo>> callback);

    /**
     * Marked deprecated; fetchSongListMusic takes the same paging and music-type arguments, but
     * with a SongListInfo instead of a bare id.
     */
    @Deprecated
    Cancelable fetchSongListMusicById(long songListId, int page, int pageSize,
            FetchSongLitMusicType musicType, DataCallback<KwList<Music>> callback);

    Cancelable fetchRemoteConfig(DataCallback<RemoteConfig> callback);

    /**
     * Takes the whole AlbumInfo and delivers an AlbumDetail rather than a music list.
     */
    Cancelable fetchAlbumDetail(AlbumInfo albumInfo, DataCallback<AlbumDetail> callback);

    Cancelable fetchPageConfig(int type, DataCallback<PageConfig> callback);

    Cancelable fetchSongListInfo(long songListId, DataCallback<SongListInfo> callback);

    /**
     * Same signature as updateCollectStatus; both deliver a CollectStatus for a type and id.
     */
    Cancelable fetchCollectStatus(CollectStatusType type, long id, DataCallback<CollectStatus> callback);

    Cancelable queryPlayState(PlayStateView param, DataCallback<QueryResult> callback);

    /**
     * Same signature as fetchHotArtistsByType; the category is a String passed alongside the
     * ArtistTypeV2.
     */
    Cancelable fetchArtistsByType(ArtistTypeV2 type, String category, int page, int pageSize,
            DataCallback<KwList<ArtistInfo>> callback);

    /**
     * Delivers a plain List of RadioInfo; fetchRecommendRadios shares this signature.
     */
    Cancelable fetchRadios(int page, int pageSize, DataCallback<List<RadioInfo>> callback);

    /**
     * Same signature as searchMusicByArtist; keyword, filter and source are all plain Strings.
     */
    Cancelable searchMusic(String keyword, String filter, String source, int page, int pageSize,
            DataCallback<KwList<Music>> callback);

    /**
     * collectItem, uncollectItem and checkCollected all take a String id with an int type and
     * deliver a Boolean.
     */
    Cancelable collectItem(String id, int type, DataCallback<Boolean> callback);

    /**
     * Delivers a BitmapHolder for a url string.
     */
    Cancelable fetchBitmap(String url, DataCallback<BitmapHolder> callback);

    Cancelable uncollectItem(String id, int type, DataCallback<Boolean> callback);

    /**
     * Same signature as fetchSearchKeywords: a count goes in and a List of String comes out.
     */
    Cancelable fetchHotKeywords(int count, DataCallback<List<String>> callback);

    /**
     * Takes an array of ids and delivers a plain List of Music; fetchAlbumsByIds does the same for
     * albums.
     */
    Cancelable fetchMusicsByIds(long[] ids, DataCallback<List<Music>> callback);

    /**
     * Takes two ids and a format string, and the result is a ResourceInfo.
     */
    Cancelable fetchResourceInfo(long id, long extraId, String format, DataCallback<ResourceInfo> callback);

    /**
     * Offset-based paging, like fetchRecommendBillboardsV2, which has the same signature.
     */
    Cancelable fetchBillboardV2(int offset, int pageSize,
            DataCallback<List<BillboardInfoV2>> callback);

    Cancelable fetchArtistMusicById(long artistId, int page, int pageSize,
            DataCallback<KwList<Music>> callback);

    /**
     * Paged by page and pageSize with a FetchSongLitMusicType; the deprecated
     * fetchSongListMusicById takes an id in place of the SongListInfo.
     */
    Cancelable fetchSongListMusic(SongListInfo songListInfo, int page, int pageSize,
            FetchSongLitMusicType musicType, DataCallback<KwList<Music>> callback);

    Cancelable fetchMusicList(int page, int pageSize, DataCallback<List<Music>> callback);

    Cancelable fetchNewMusic(int type, DataCallback<KwList<Music>> callback);

    Cancelable fetchChannelEntries(DataCallback<List<ChannelEntry>> callback);

    Cancelable fetchRecommendRadios(int page, int pageSize, DataCallback<List<RadioInfo>> callback);

    Cancelable fetchTabs(DataCallback<List<TabInfo>> callback);

    Cancelable fetchHomeLayout(DataCallback<HomeLayout> callback);

    Cancelable fetchHotArtistsByType(ArtistTypeV2 type, String category, int page, int pageSize,
            DataCallback<KwList<ArtistInfo>> callback);

    Cancelable fetchAccountInfo(DataCallback<AccountInfo> callback);

    /**
     * searchDirect and searchItems both take only a keyword but deliver different item types.
     */
    Cancelable searchDirect(String keyword, DataCallback<List<SearchDirectInfo>> callback);

    Cancelable searchItems(String keyword, DataCallback<List<SearchResultItem>> callback);

    /**
     * Both action and scene are plain ints, and the result type is ParamCallback.
     */
    Cancelable fetchParams(int action, int scene, DataCallback<ParamCallback> callback);

    Cancelable fetchSongListsByCategory(long categoryId, int page, int pageSize,
            DataCallback<KwList<SongListInfo>> callback);

    Cancelable searchArtists(String keyword, int page, int pageSize,
            DataCallback<KwList<ArtistInfo>> callback);

    Cancelable fetchMusicsByCategory(long categoryId, int page, int pageSize,
            DataCallback<List<Music>> callback);

    /**
     * Same signature as fetchArtistAlbumMusic, with ordering given by a SortArtistAlbumType.
     */
    Cancelable fetchArtistMusic(ArtistInfo artistInfo, SortArtistAlbumType sortArtistAlbumType,
            int page, int pageSize, DataCallback<KwList<Music>> callback);

    /**
     * fetchRelatedItems, fetchSimilarItems and fetchExtraItems share one signature: a long id goes
     * in and a List of RelatedItem comes out.
     */
    Cancelable fetchRelatedItems(long id, DataCallback<List<RelatedItem>> callback);

    Cancelable fetchHiResZones(DataCallback<List<HiResZone>> callback);

    Cancelable fetchArtistCategoriesV2(DataCallback<KwList<ArtistCategoryInfo>> callback);

    /**
     * Takes an offset and a size rather than page numbers, and delivers a plain List.
     */
    Cancelable fetchAlbums(int offset, int size, DataCallback<List<AlbumInfo>> callback);

    /**
     * Mixes an offset with a pageSize, unlike the other search calls, which take a page.
     */
    Cancelable searchAlbums(String keyword, int offset, int pageSize,
            DataCallback<KwList<AlbumInfo>> callback);

    Cancelable fetchArtistAlbumMusic(ArtistInfo artistInfo, SortArtistAlbumType sortArtistAlbumType,
            int page, int pageSize, DataCallback<KwList<Music>> callback);

    /**
     * Takes a single params string and delivers a BaseListAdapter.
     */
    Cancelable fetchListData(String params, DataCallback<BaseListAdapter> callback);

    Cancelable checkCollected(String id, int type, DataCallback<Boolean> callback);

    Cancelable fetchRequestParams(DataCallback<List<RequestParams3>> callback);

    Cancelable updateCollectStatus(CollectStatusType type, long id, DataCallback<CollectStatus> callback);

    Cancelable searchSongLists(String keyword, int page, int pageSize,
            DataCallback<KwList<SongListInfo>> callback);

    /**
     * Same signature as fetchArtistDetail.
     */
    Cancelable fetchArtistInfo(long artistId, DataCallback<ArtistInfo> callback);

    Cancelable fetchUserConfig(DataCallback<UserConfig> callback);

    Cancelable fetchSwitchConfig(DataCallback<SwitchConfig> callback);

    /**
     * Same signature as fetchSearchHints.
     */
    Cancelable fetchSearchSuggestions(String keyword, DataCallback<List<String>> callback);

    Cancelable fetchAlbumList(DataCallback<List<AlbumInfo>> callback);

    Cancelable fetchRecommendSongLists(DataCallback<KwList<SongListInfo>> callback);

    /**
     * Same signature as fetchSongListInfo.
     */
    Cancelable fetchSongListDetail(long songListId, DataCallback<SongListInfo> callback);

    /**
     * Same signature as fetchBillboardMusicV2.
     */
    Cancelable fetchBillboardMusic(BillboardInfo billboardInfo,
            int page, int pageSize, DataCallback<KwList<Music>> callback);

    /**
     * Same signature as fetchBillboardsByIds.
     */
    Cancelable fetchBillboards(long[] billboardIds, DataCallback<List<BillboardInfo>> callback);

    Cancelable fetchSongListsByTag(String tag, int page, int pageSize,
            DataCallback<KwList<SongListInfo>> callback);

    Cancelable fetchNewAlbums(DataCallback<List<AlbumInfo>> callback);

    /**
     * Same signature as fetchAlbumSummary.
     */
    Cancelable fetchAlbumInfo(long albumId, DataCallback<AlbumInfo> callback);

    Cancelable fetchMusicsByType(int type, DataCallback<List<Music>> callback);

    Cancelable fetchHotMusic(int type, DataCallback<KwList<Music>> callback);

    /**
     * The only call whose result nests lists: a List of KwList of CategoryListInfo.
     */
    Cancelable fetchCategoryLists(DataCallback<List<KwList<CategoryListInfo>>> callback);

    Cancelable fetchSimilarItems(long id, DataCallback<List<RelatedItem>> callback);

    Cancelable fetchExtraItems(long id, DataCallback<List<RelatedItem>> callback);

    Cancelable fetchSimilarMusic(long musicId, int count, DataCallback<List<Music>> callback);

    /**
     * Besides offset and size, hasMore is passed in as an int.
     */
    Cancelable fetchObjectRecords(int offset,
            int size, int hasMore, DataCallback<List<ObjectRecordX4>> callback);

    /**
     * Paged by an AlbumInfo; fetchAlbumMusicById takes the album's id instead.
     */
    Cancelable fetchAlbumMusic(AlbumInfo albumInfo, int page, int pageSize,
            DataCallback<KwList<Music>> callback);

    Cancelable fetchMusicInfo(long musicId, DataCallback<Music> callback);

    Cancelable fetchRecommendEntries(DataCallback<List<RecommendEntry>> callback);

    Cancelable fetchBillboardMusicV2(BillboardInfo billboardInfo,
            int page, int pageSize, DataCallback<KwList<Music>> callback);

    Cancelable fetchVipSongLists(long id, int page, int pageSize,
            DataCallback<KwList<VipSongListInfo>> callback);

    Cancelable fetchSearchKeywords(int count, DataCallback<List<String>> callback);

    Cancelable fetchSearchHints(String keyword, DataCallback<List<String>> callback);

    /**
     * Offset-based with an extra int type, and the results are EntryInfo objects.
     */
    Cancelable fetchEntries(int offset, int size, int type, DataCallback<List<EntryInfo>> callback);

    Cancelable fetchStartUpConfig(DataCallback<StartUpConfig> callback);

    /**
     * Delivers a single String for an int type.
     */
    Cancelable fetchStringConfig(int type, DataCallback<String> callback);

    Cancelable fetchRecommendBillboardsV2(int offset, int pageSize,
            DataCallback<List<BillboardInfoV2>> callback);

    Cancelable fetchHotAlbums(DataCallback<List<AlbumInfo>> callback);

    Cancelable fetchAlbumsByIds(long[] ids, DataCallback<List<AlbumInfo>> callback);

    /**
     * Paged by a FetchSongListType; fetchSongListsByTag and fetchSongListsByCategory page by a tag
     * or a category id instead.
     */
    Cancelable fetchSongLists(FetchSongListType type, int page, int pageSize,
            DataCallback<KwList<SongListInfo>> callback);

    Cancelable fetchAlbumSummary(long albumId, DataCallback<AlbumInfo> callback);

    Cancelable fetchAlbumMusicById(long albumId, int page, int pageSize,
            DataCallback<KwList<Music>> callback);

    /**
     * Takes a String key and a long id and delivers a HostResolver.
     */
    Cancelable resolveHost(String key, long id, DataCallback<HostResolver> callback);

    /**
     * Delivers a Boolean for an ArtistInfo and an int flag.
     */
    Cancelable checkArtistFlag(ArtistInfo artistInfo, int flag, DataCallback<Boolean> callback);

    Cancelable fetchArtistDetail(long artistId, DataCallback<ArtistInfo> callback);

    Cancelable searchMusicByArtist(String keyword, String filter, String source, int page, int pageSize,
            DataCallback<KwList<Music>> callback);

    Cancelable fetchBillboardsByIds(long[] billboardIds, DataCallback<List<BillboardInfo>> callback);

    /**
     * Same signature as searchArtists.
     */
    Cancelable searchArtistsByName(String keyword, int page, int pageSize,
            DataCallback<KwList<ArtistInfo>> callback);
}
