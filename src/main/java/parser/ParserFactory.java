/*
 * Turns the raw body of a CGI answer into a typed DataResult by choosing, from the request's class
 * name, one of three JsonDataParser subclasses and giving it an ItemReader that builds each item.
 * create only returns the parser; the caller then calls parse, which runs JsonDataParser.parse and
 * from there parseJson here. A JSONException thrown by any reader, including getJSONArray or
 * getString on a missing key, reaches JsonDataParser.parse and becomes a code 3004 result instead
 * of escaping to the caller.
 */
package parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.mod.lyric.Lyrics;
import model.EntryInfo;
import model.IndexTitle;
import model.ObjectRecord;
import params.RequestContext;
import result.DataResult;
import result.PlayUrl;

/**
 * Picks the parser of a request's answer by the request's type (its CGI name); a type without one
 * gives null. The answers are {"code": 0, "msg": ..., "data": ...}; a page of a list is
 * {"total": n, "list": [...]} in data.
 */
public class ParserFactory {

    /**
     * A null request gives null, and so does an unmatched name, so the caller must check for null
     * before parsing.
     */
    public static ResponseParser<?> create(RequestContext context) {
        if (context == null) {
            return null;
        }
        // Matching is by simple name only: request classes with the same name in different
        // packages share a parser, and an anonymous subclass, whose simple name is empty, falls to
        // default.
        switch (context.getClass().getSimpleName()) {
            case "ReportRequest":
            case "SongListMusicRequest":
            case "BillboardMusicRequest":
            case "ArtistMusicRequest":
            case "ModuleMusicRequest":
            case "RadioMusicRequest":
            case "DailyRecommend":
            case "SearchMusicRequest":
                // These cases fall through to one parser because each of these request types
                // answers with a page of songs.
                return new KwListParser<>(Music::fromJson);
            case "SearchDirectRequest":
                return new ListParser<>(SearchDirectInfo::fromJson);
            case "SearchSuggestRequest":
                // Suggestions are plain strings, so readNames is used instead of readList; unlike
                // readList it needs the list key, and without it the result is code 3004.
                return new ObjectParser<>(ParserFactory::readNames);
            case "VideoListRequest":
                return new ListParser<>(Video::fromJson);
            case "VersionSource":
                return new KwListParser<>(AlbumInfo::fromJson);
            case "RecommendSongListRequest":
                return new KwListParser<>(SongListInfo::fromJson);
            case "VipSongListRequest":
                return new KwListParser<>(VipSongListInfo::fromJson);
            case "RadioListRequest":
                return new ListParser<>(RadioInfo::fromJson);
            case "HiResZoneRequest":
                return new ListParser<>(HiResZone::fromJson);
            case "BillboardListRequest":
                return new ListParser<>(ParserFactory::readBillboardGroup);
            case "SongListInfoRequest":
                return new ObjectParser<>(SongListInfo::fromJson);
            case "AlbumInfoRequest":
                return new ObjectParser<>(AlbumInfo::fromJson);
            case "AlbumArtistsRequest":
                return new ListParser<>(ArtistInfo::fromJson);
            case "ArtistInfoRequest":
                return new ObjectParser<>(ArtistInfo::fromJson);
            case "BillboardInfoRequest":
                return new ObjectParser<>(BillboardInfo::fromJson);
            case "PlayUrlRequest":
                return new ObjectParser<>(PlayUrl::fromJson);
            case "LyricsRequest":
                return new ObjectParser<>(Lyrics::fromJson);
            case "VideoUrlRequest":
                // getString throws when url is missing, so such an answer gives code 3004 rather
                // than a null URL.
                return new ObjectParser<>(data -> data.getString("url"));
            case "StartUpConfigRequest":
                // optBoolean gives false when youngMode is missing or is not a boolean.
                return new ObjectParser<>(data -> new StartUpConfig(data.optBoolean("youngMode")));
            case "YoungModeClassifyRequest":
                return new ListParser<>(IndexTitle::fromJson);
            case "YoungModeIndexRequest":
                return new ListParser<>(EntryInfo::fromJson);
            case "YoungModeListRequest":
                return new KwListParser<>(ObjectRecord::fromJson);
            default:
                return null;
        }
    }

    /**
     * Like a function but allowed to throw JSONException, so throwing fromJson methods fit as
     * method references and their failures reach JsonDataParser.parse.
     */
    private interface ItemReader<T> {
        T read(JSONObject json) throws JSONException;
    }

    /**
     * A group of ranking lists: {"name": ..., "list": [ranking list...]}.
     */
    private static BillboardInfoV2 readBillboardGroup(JSONObject json) throws JSONException {
        // A missing list gives an empty group rather than an error; only the list entries are
        // read.
        JSONArray array = json.optJSONArray("list");
        List<BaseQukuItemList> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(BillboardInfo.fromJson(array.getJSONObject(i)));
        }
        return new BillboardInfoV2(items);
    }

    /**
     * A list of plain names: {"list": ["name", ...]}.
     */
    private static List<String> readNames(JSONObject data) throws JSONException {
        JSONArray array = data.getJSONArray("list");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            names.add(array.getString(i));
        }
        return names;
    }

    private static <T> List<T> readList(JSONObject data, ItemReader<T> reader) throws JSONException {
        // A missing data object and a missing list key both end in an empty list, because the loop
        // also checks array != null.
        JSONArray array = data == null ? null : data.optJSONArray("list");
        List<T> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // getJSONObject throws when an entry is not an object, so one bad entry fails the
            // whole answer with code 3004 instead of being skipped.
            items.add(reader.read(array.getJSONObject(i)));
        }
        return items;
    }

    /**
     * Parses a page of a list into a KwList: its items and the size of the whole list.
     */
    private static final class KwListParser<T> extends JsonDataParser<KwList<T>> {
        private final ItemReader<T> reader;

        KwListParser(ItemReader<T> reader) {
            this.reader = reader;
        }

        @Override
        protected DataResult<KwList<T>> parseJson(JSONObject json) throws JSONException {
            JSONObject data = json.optJSONObject("data");
            List<T> items = readList(data, reader);
            // Without a total key the page's own size is used: data {"list":[a,b]} gives total 2,
            // while {"total":50,"list":[a,b]} keeps 50 with two items held.
            int total = data == null ? 0 : data.optInt("total", items.size());
            // The body's code and msg are kept even when data is missing, so a server error still
            // reaches the caller, with null data.
            return withData(json, data == null ? null : new KwList<>(items, total));
        }
    }

    /**
     * Parses the items of a list; an answer without data gives no list.
     */
    private static final class ListParser<T> extends JsonDataParser<List<T>> {
        private final ItemReader<T> reader;

        ListParser(ItemReader<T> reader) {
            this.reader = reader;
        }

        @Override
        protected DataResult<List<T>> parseJson(JSONObject json) throws JSONException {
            JSONObject data = json.optJSONObject("data");
            // A data object without a list gives an empty list, while no data object gives null,
            // so callers can tell the two apart.
            return withData(json, data == null ? null : readList(data, reader));
        }
    }

    /**
     * Parses the one object in data; an answer without data gives none.
     */
    private static final class ObjectParser<T> extends JsonDataParser<T> {
        private final ItemReader<T> reader;

        ObjectParser(ItemReader<T> reader) {
            this.reader = reader;
        }

        @Override
        protected DataResult<T> parseJson(JSONObject json) throws JSONException {
            JSONObject data = json.optJSONObject("data");
            // The reader sees only the data object, not the whole body with code and msg.
            return withData(json, data == null ? null : reader.read(data));
        }
    }
}
