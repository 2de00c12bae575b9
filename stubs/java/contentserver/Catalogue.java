// Replacement for the content of the app's music and audiobook server: the catalogue of stubs/data/catalogue.json and the answers that ContentServer gives from it.
package contentserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue: songs (rid, name, artistId, albumId, duration in seconds, payType, disabled, the
 * audio file that is their stream, and for some their lyrics: lines of text by start time in ms),
 * artists, albums, song lists (recommended on the home, or VIP lists), ranking lists in groups,
 * radio stations, the three daily lists, HiRes zones and audiobooks with their chapters, the kids
 * section (its classes, banners and posters), FM channels (rid, channelId, the audio file that is
 * their live stream, and the programmes that take turns on air, each programmeMinutes long from
 * midnight on), the pay switches, the trial settings (payTries) and how long a song that is not
 * free may be tried (tryMillis). An album with a price is sold (vipFree: VIP members play it
 * free). Lists name their songs by rid; a song with "mv" has a music video (a file of
 * stubs/data/video). Searches match a keyword in names, letter case aside.
 * <p>
 * Each answer is computed from the request's parameters: ids pick the item, offset and count (or
 * page and pageSize, pages counted from 0) cut the page, a missing count gives the rest of the list.
 * A page is {"total": size of the whole list, "list": [...]}.
 */
final class Catalogue {
    private static final int DAILY_PAGE = 30;

    private final Map<Long, JSONObject> songs = new HashMap<>();
    private final Map<Long, JSONObject> artists = new HashMap<>();
    private final Map<Long, JSONObject> albums = new HashMap<>();
    private final Map<Long, JSONObject> songLists = new HashMap<>();
    private final Map<Long, JSONObject> billboards = new HashMap<>();
    private final Map<Long, JSONObject> radios = new HashMap<>();
    private final Map<Long, JSONObject> books = new HashMap<>();
    private final Map<Long, JSONObject> chapters = new HashMap<>();
    private final Map<Long, JSONObject> fmChannels = new HashMap<>();
    private final JSONObject data;

    Catalogue(String json) throws JSONException {
        data = new JSONObject(json);
        index("songs", "rid", songs);
        index("artists", "id", artists);
        index("albums", "id", albums);
        index("songlists", "id", songLists);
        index("radios", "id", radios);
        index("audiobooks", "id", books);
        index("fmChannels", "rid", fmChannels);
        JSONArray groups = data.getJSONArray("billboards");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray list = groups.getJSONObject(i).getJSONArray("list");
            for (int j = 0; j < list.length(); j++) {
                billboards.put(list.getJSONObject(j).getLong("id"), list.getJSONObject(j));
            }
        }
        for (JSONObject book : books.values()) {
            JSONArray list = book.getJSONArray("chapters");
            for (int i = 0; i < list.length(); i++) {
                // A chapter of a VIP book or of a book on sale is not free.
                boolean free = !book.optBoolean("vip") && book.optInt("payType") == 0;
                chapters.put(list.getJSONObject(i).getLong("id"), list.getJSONObject(i).put("payType", free ? 0 : 1));
            }
        }
    }

    /**
     * The programmes of a channel through the day: they take turns from midnight on, each
     * programmeMinutes long; their start is "HH:mm".
     */
    private static JSONObject fmSchedule(JSONObject channel) throws JSONException {
        JSONArray names = channel.getJSONArray("programmes");
        int minutes = channel.getInt("programmeMinutes");
        JSONArray entries = new JSONArray();
        for (int i = 0; i * minutes < 24 * 60; i++) {
            int start = i * minutes;
            entries.put(new JSONObject().put("id", channel.getString("channelId") + "-" + i)
                    .put("name", names.getString(i % names.length()))
                    .put("startTime", String.format("%02d:%02d", start / 60, start % 60)));
        }
        return new JSONObject().put("entries", entries);
    }

    private void index(String key, String idKey, Map<Long, JSONObject> into) throws JSONException {
        JSONArray array = data.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            into.put(array.getJSONObject(i).getLong(idKey), array.getJSONObject(i));
        }
    }

    /**
     * The answer to one request, or null for a request the server does not know. audioBase is the
     * URL that the stream files are under.
     */
    JSONObject answer(String cgi, Map<String, String> q, String audioBase) throws JSONException {
        switch (cgi) {
            case "SearchMusicRequest":
                return ok(pageOf(searchSongs(q.getOrDefault("keyword", "")), q));
            case "SearchDirectRequest":
                return ok(new JSONObject().put("list", new JSONArray(searchDirect(q.getOrDefault("keyword", "")))));
            case "SearchSuggestRequest":
                return ok(new JSONObject().put("list", new JSONArray(suggest(q.getOrDefault("keyword", "")))));
            case "VideoListRequest": {
                JSONObject song = songs.get(num(q, "rid", 0));
                JSONArray videos = new JSONArray();
                if (song != null && song.has("mv")) {
                    videos.put(new JSONObject().put("id", song.getLong("rid")).put("name", song.getString("name")));
                }
                return ok(new JSONObject().put("list", videos));
            }
            case "VideoUrlRequest": {
                JSONObject song = songs.get(num(q, "id", 0));
                return song == null || !song.has("mv") ? notFound()
                        : ok(new JSONObject().put("url", audioBase.replace("/audio/", "/video/") + song.getString("mv")));
            }
            case "RecommendSongListRequest":
                return ok(page(filter(values("songlists"), "recommend", this::songListJson), 0, -1));
            case "VipSongListRequest":
                return ok(pageOf(filter(values("songlists"), "vip", this::vipListJson), q));
            case "SongListMusicRequest": {
                JSONObject list = songLists.get(num(q, "id", 0));
                if (list == null) {
                    return notFound();
                }
                List<JSONObject> musics = songsOf(list.getJSONArray("songs"));
                if ("Filter".equals(q.get("musicType"))) {
                    musics.removeIf(song -> song.optBoolean("disabled"));
                }
                return ok(page(musics, (int) num(q, "offset", 0), (int) num(q, "count", -1)));
            }
            case "SongListInfoRequest": {
                JSONObject list = songLists.get(num(q, "id", 0));
                return list == null ? notFound() : ok(songListJson(list));
            }
            case "AlbumInfoRequest": {
                JSONObject album = albums.get(num(q, "id", 0));
                return album == null ? notFound() : ok(albumJson(album));
            }
            case "AlbumArtistsRequest": {
                JSONObject album = albums.get(num(q, "id", 0));
                return album == null ? notFound()
                        : ok(new JSONObject().put("list", new JSONArray().put(itemJson(artists.get(album.getLong("artistId"))))));
            }
            case "ArtistInfoRequest": {
                JSONObject artist = artists.get(num(q, "id", 0));
                return artist == null ? notFound() : ok(itemJson(artist));
            }
            case "BillboardListRequest": {
                JSONArray groups = new JSONArray();
                JSONArray source = data.getJSONArray("billboards");
                for (int i = 0; i < source.length(); i++) {
                    JSONArray items = new JSONArray();
                    JSONArray list = source.getJSONObject(i).getJSONArray("list");
                    for (int j = 0; j < list.length(); j++) {
                        items.put(itemJson(list.getJSONObject(j)));
                    }
                    groups.put(new JSONObject().put("name", source.getJSONObject(i).getString("name")).put("list", items));
                }
                return ok(new JSONObject().put("list", groups));
            }
            case "BillboardInfoRequest": {
                JSONObject billboard = billboards.get(num(q, "id", 0));
                return billboard == null ? notFound() : ok(itemJson(billboard));
            }
            case "BillboardMusicRequest": {
                JSONObject billboard = billboards.get(num(q, "id", 0));
                return billboard == null ? notFound()
                        : ok(page(songsOf(billboard.getJSONArray("songs")), (int) num(q, "offset", 0), (int) num(q, "count", -1)));
            }
            case "RadioListRequest": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject radio : values("radios")) {
                    list.add(itemJson(radio));
                }
                return ok(pageOf(list, q));
            }
            case "RadioMusicRequest": {
                JSONObject radio = radios.get(num(q, "id", 0));
                return radio == null ? notFound() : ok(page(songsOf(radio.getJSONArray("songs")), 0, -1));
            }
            case "DailyRecommend": {
                JSONArray lists = data.getJSONArray("daily");
                for (int i = 0; i < lists.length(); i++) {
                    if (lists.getJSONObject(i).getInt("type") == num(q, "type", 0)) {
                        return ok(page(songsOf(lists.getJSONObject(i).getJSONArray("songs")), (int) num(q, "offset", 0), DAILY_PAGE));
                    }
                }
                return notFound();
            }
            case "HiResZoneRequest": {
                JSONArray zones = new JSONArray();
                for (JSONObject zone : values("hires")) {
                    JSONArray modules = new JSONArray();
                    JSONArray source = zone.getJSONArray("modules");
                    for (int i = 0; i < source.length(); i++) {
                        JSONObject module = source.getJSONObject(i);
                        modules.put(new JSONObject().put("id", module.getLong("id")).put("name", module.getString("name"))
                                .put("img", "").put("type", module.getString("type")));
                    }
                    zones.put(new JSONObject().put("id", zone.getString("id")).put("title", zone.getString("title"))
                            .put("name", zone.getString("name")).put("modules", modules));
                }
                return ok(new JSONObject().put("list", zones));
            }
            case "ModuleMusicRequest": {
                List<JSONObject> musics = new ArrayList<>();
                for (String id : q.getOrDefault("ids", "").split(",")) {
                    if (!id.isEmpty()) {
                        musics.addAll(moduleSongs(Long.parseLong(id.trim())));
                    }
                }
                return ok(page(musics, 0, -1));
            }
            case "ReportRequest": {
                List<JSONObject> musics = songsWith("albumId", num(q, "albumId", 0));
                return musics.isEmpty() ? notFound() : ok(page(musics, 0, -1));
            }
            case "ArtistMusicRequest": {
                List<JSONObject> musics = songsWith("artistId", num(q, "id", 0));
                return musics.isEmpty() ? notFound()
                        : ok(page(musics, (int) num(q, "offset", 0), (int) num(q, "count", -1)));
            }
            case "VersionSource": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject album : values("albums")) {
                    list.add(albumJson(album));
                }
                return ok(page(list, 0, -1));
            }
            case "PaySwitchInfoRequest":
                return ok(data.getJSONObject("paySwitches"));
            case "PaySwitchTryInfoRequest":
                return ok(data.getJSONObject("payTries"));
            case "MusicChargeInfoRequest": {
                JSONObject song = songs.get(num(q, "rid", 0));
                return song == null ? notFound() : ok(chargeJson(song));
            }
            case "PlayUrlRequest": {
                long rid = num(q, "rid", 0);
                JSONObject item = songs.containsKey(rid) ? songs.get(rid)
                        : chapters.containsKey(rid) ? chapters.get(rid) : fmChannels.get(rid);
                if (item == null || item.optBoolean("disabled")) {
                    return notFound();
                }
                // Nobody is a VIP or has bought a song here: a song that is not free plays its try range.
                JSONObject answer = new JSONObject().put("url", audioBase + item.getString("audio"));
                return ok(item.optInt("payType") == 0 ? answer
                        : answer.put("tryStart", 0).put("tryEnd", data.getInt("tryMillis")));
            }
            case "FmProgramRequest": {
                // The day's schedule of a channel as of the request's time (the server's clock).
                for (JSONObject channel : fmChannels.values()) {
                    if (channel.getString("channelId").equals(q.get("channelId"))) {
                        return ok(fmSchedule(channel).put("serverTime", ContentServer.now()));
                    }
                }
                return notFound();
            }
            case "LyricsRequest": {
                // A song's lyrics, its lines by start time; a song without lyrics is not found.
                JSONObject song = songs.get(num(q, "rid", 0));
                return song == null || !song.has("lyrics") ? notFound()
                        : ok(new JSONObject().put("list", song.getJSONArray("lyrics")));
            }
            case "BookDetailRequest": {
                JSONObject book = books.get(num(q, "bookId", 0));
                if (book == null) {
                    return notFound();
                }
                return ok(bookJson(book));
            }
            case "BookRankRequest": {
                // The books of a rank's tab (its first tab when none is asked for), in rank order.
                JSONObject rank = null;
                for (JSONObject item : values("bookRanks")) {
                    if (item.getLong("id") == num(q, "rankId", 0)) {
                        rank = item;
                    }
                }
                if (rank == null) {
                    return notFound();
                }
                JSONArray tabs = rank.getJSONArray("tabs");
                JSONObject tab = tabs.getJSONObject(0);
                for (int i = 0; i < tabs.length(); i++) {
                    if (tabs.getJSONObject(i).getLong("id") == num(q, "tabId", 0)) {
                        tab = tabs.getJSONObject(i);
                    }
                }
                return ok(new JSONObject().put("name", rank.getString("name") + " · " + tab.getString("name"))
                        .put("books", bookList(tab.getJSONArray("books"))));
            }
            case "SimilarBooksRequest": {
                JSONObject book = books.get(num(q, "bookId", 0));
                return book == null ? notFound() : ok(new JSONObject().put("books", bookList(book.optJSONArray("similar"))));
            }
            case "BookChargeInfoRequest": {
                JSONObject book = books.get(num(q, "bookId", 0));
                return book == null ? notFound() : ok(new JSONObject().put("bookId", book.getLong("id"))
                        .put("payType", book.optInt("payType")).put("price", book.optInt("price")).put("isVIP", book.optBoolean("vip")));
            }
            case "BookChaptersRequest": {
                JSONObject book = books.get(num(q, "bookId", 0));
                if (book == null) {
                    return notFound();
                }
                List<JSONObject> list = new ArrayList<>();
                JSONArray source = book.getJSONArray("chapters");
                for (int i = 0; i < source.length(); i++) {
                    JSONObject chapter = source.getJSONObject(i);
                    list.add(new JSONObject().put("rid", chapter.getLong("id")).put("bookId", book.getLong("id"))
                            .put("name", chapter.getString("name")).put("artist", book.getString("artist"))
                            .put("duration", chapter.getInt("duration")).put("index", i + 1));
                }
                int size = (int) num(q, "rn", list.size());
                JSONObject page = page(list, (int) num(q, "pn", 0) * size, size);
                return ok(new JSONObject().put("total", page.getInt("total")).put("chapters", page.getJSONArray("list")));
            }
            case "StartUpConfigRequest":
                return ok(new JSONObject().put("youngMode", ContentServer.youngMode));
            case "YoungModeClassifyRequest":
                return ok(new JSONObject().put("list", data.getJSONObject("kids").getJSONArray("classify")));
            case "YoungModeIndexRequest":
                return ok(page(kids("banners", num(q, "type", 0)), (int) num(q, "offset", 0), (int) num(q, "size", -1)));
            case "YoungModeListRequest":
                return ok(page(kids("posters", num(q, "classifyId", 0)), (int) num(q, "offset", 0), (int) num(q, "count", -1)));
            default:
                return null;
        }
    }

    /**
     * How the pay server sells an album (the app's AlbumMusicPresenter.loadPayInfo): payType 1 for
     * an album with a price, else 0, vipFree, and the other albums on sale as "popular". Nothing is
     * ever bought here, so the answer is the same for every user.
     */
    JSONObject albumPayInfo(long id) throws JSONException {
        JSONObject album = albums.get(id);
        JSONArray popular = new JSONArray();
        for (JSONObject other : values("albums")) {
            if (other != album && other.has("price")) {
                popular.put(albumJson(other));
            }
        }
        return new JSONObject().put("payType", album != null && album.has("price") ? 1 : 0)
                .put("vipFree", album != null && album.optBoolean("vipFree")).put("popular", popular);
    }

    private interface Shape {
        JSONObject of(JSONObject item) throws JSONException;
    }

    /**
     * A book as the book detail and the book lists give it.
     */
    private static JSONObject bookJson(JSONObject book) throws JSONException {
        return new JSONObject().put("bookId", book.getLong("id")).put("name", book.getString("name"))
                .put("title", book.getString("desc")).put("desc", book.getString("desc")).put("imgUrl", "")
                .put("count", book.getJSONArray("chapters").length()).put("rankInfo", book.optString("rankInfo"))
                .put("rankId", book.optInt("rankId")).put("rankChildId", book.optInt("rankChildId")).put("type", book.optString("type"))
                .put("artists", new JSONArray().put(new JSONObject().put("name", book.getString("artist")).put("img", "")));
    }

    private JSONArray bookList(JSONArray ids) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            list.put(bookJson(books.get(ids.getLong(i))));
        }
        return list;
    }

    /**
     * What a signed-in user has collected (every user the same here, the catalogue's "favorites"):
     * the song lists (/user/favorite/songlist), or by type the artists (4) or albums (7), count of
     * them from offset on.
     */
    JSONObject favorites(String path, Map<String, String> q) throws JSONException {
        JSONObject favorites = data.getJSONObject("favorites");
        long type = num(q, "type", 0);
        String key = path.endsWith("/songlist") ? "songlists" : type == 4 ? "artists" : type == 7 ? "albums" : null;
        if (key == null) {
            return notFound();
        }
        List<JSONObject> items = new ArrayList<>();
        JSONArray ids = favorites.getJSONArray(key);
        for (int i = 0; i < ids.length(); i++) {
            long id = ids.getLong(i);
            items.add(key.equals("songlists") ? songListJson(songLists.get(id))
                    : key.equals("artists") ? itemJson(artists.get(id)) : albumJson(albums.get(id)));
        }
        return ok(page(items, (int) num(q, "offset", 0), (int) num(q, "count", -1)));
    }

    /**
     * The kids section's banners or posters of one of its classes: a song list (type 1) or a
     * book (type 2) each, by its id.
     */
    private List<JSONObject> kids(String key, long classify) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray items = data.getJSONObject("kids").getJSONArray(key);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getLong("classify") == classify) {
                list.add(items.getJSONObject(i));
            }
        }
        return list;
    }

    private List<JSONObject> values(String key) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = data.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static List<JSONObject> filter(List<JSONObject> items, String flag, Shape shape) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : items) {
            if (item.optBoolean(flag)) {
                list.add(shape.of(item));
            }
        }
        return list;
    }

    private List<JSONObject> songsOf(JSONArray rids) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rids.length(); i++) {
            list.add(songJson(songs.get(rids.getLong(i))));
        }
        return list;
    }

    /**
     * The songs whose key (artistId, albumId) is id, in the catalogue's order.
     */
    private List<JSONObject> songsWith(String key, long id) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject song : values("songs")) {
            if (song.getLong(key) == id) {
                list.add(songJson(song));
            }
        }
        return list;
    }

    /**
     * The songs of a HiRes module: a song list (type 8), an album (13) or its own songs (15).
     */
    private List<JSONObject> moduleSongs(long id) throws JSONException {
        for (JSONObject zone : values("hires")) {
            JSONArray modules = zone.getJSONArray("modules");
            for (int i = 0; i < modules.length(); i++) {
                JSONObject module = modules.getJSONObject(i);
                if (module.getLong("id") != id) {
                    continue;
                }
                if ("8".equals(module.getString("type"))) {
                    return songsOf(songLists.get(id).getJSONArray("songs"));
                }
                if ("13".equals(module.getString("type"))) {
                    return songsWith("albumId", id);
                }
                return songsOf(module.getJSONArray("songs"));
            }
        }
        return new ArrayList<>();
    }

    /**
     * A song as the app reads it (Music.fromJson).
     */
    private JSONObject songJson(JSONObject song) throws JSONException {
        JSONObject artist = artists.get(song.getLong("artistId"));
        JSONObject album = albums.get(song.getLong("albumId"));
        return new JSONObject().put("rid", song.getLong("rid")).put("name", song.getString("name"))
                .put("artist", artist.getString("name")).put("artistId", song.getLong("artistId"))
                .put("album", album.getString("name")).put("albumId", song.getLong("albumId"))
                .put("pic", "").put("duration", song.getInt("duration")).put("payType", song.optInt("payType"))
                .put("disabled", song.optBoolean("disabled")).put("hasMv", song.has("mv"));
    }

    /**
     * What a song offers (ChargeInfoLoader): payFlag 1 for a VIP song, and its qualities, each with
     * its format, bitrate (kbps) and size in bytes over the song's length; every song has the same
     * four, all served by its one stream.
     */
    private JSONObject chargeJson(JSONObject song) throws JSONException {
        String[][] qualities = {{"FLUENT", "AAC", "48"}, {"HIGHQUALITY", "MP3", "128"},
                {"PERFECT", "MP3", "320"}, {"LOSSLESS", "FLAC", "900"}};
        JSONArray resources = new JSONArray();
        for (String[] quality : qualities) {
            int bitrate = Integer.parseInt(quality[2]);
            resources.put(new JSONObject().put("quality", quality[0]).put("format", quality[1])
                    .put("bitrate", bitrate).put("size", bitrate * 125L * song.getInt("duration")));
        }
        return new JSONObject().put("payFlag", song.optInt("payType") != 0 ? 1 : 0).put("resources", resources);
    }

    /**
     * A song list as the app reads it (SongListInfo.fromJson).
     */
    private JSONObject songListJson(JSONObject list) throws JSONException {
        return itemJson(list).put("bigpic", "").put("typename", list.optString("typename"));
    }

    /**
     * A song list of the VIP page (VipSongListInfo.fromJson).
     */
    private JSONObject vipListJson(JSONObject list) throws JSONException {
        return new JSONObject().put("id", list.getLong("id")).put("name", list.getString("name"))
                .put("pic", "").put("type", "songlist");
    }

    private JSONObject albumJson(JSONObject album) throws JSONException {
        JSONObject artist = artists.get(album.getLong("artistId"));
        return itemJson(album).put("artist", artist.getString("name")).put("artistid", album.getLong("artistId"));
    }

    /**
     * id, name, img and desc: what every library item has.
     */
    private static JSONObject itemJson(JSONObject item) throws JSONException {
        return new JSONObject().put("id", item.getLong("id")).put("name", item.getString("name"))
                .put("img", "").put("desc", item.optString("desc"));
    }

    /**
     * The page that page and pageSize name.
     */
    private static JSONObject pageOf(List<JSONObject> items, Map<String, String> q) throws JSONException {
        int size = (int) num(q, "pageSize", items.size());
        return page(items, (int) num(q, "page", 0) * size, size);
    }

    /**
     * count items from offset on (count -1: all that follow), with the size of the whole list.
     */
    private static JSONObject page(List<JSONObject> items, int offset, int count) throws JSONException {
        int from = Math.max(0, Math.min(offset, items.size()));
        int to = count < 0 ? items.size() : Math.min(items.size(), from + count);
        JSONArray list = new JSONArray();
        for (JSONObject item : items.subList(from, to)) {
            list.put(item);
        }
        return new JSONObject().put("total", items.size()).put("list", list);
    }

    /**
     * Whether name holds keyword, letter case aside; an empty keyword matches nothing.
     */
    private static boolean matches(String name, String keyword) {
        return !keyword.isEmpty() && name.toLowerCase().contains(keyword.toLowerCase());
    }

    /**
     * The songs whose name, artist or album holds the keyword, in the catalogue's order.
     */
    private List<JSONObject> searchSongs(String keyword) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject song : values("songs")) {
            JSONObject json = songJson(song);
            if (matches(json.getString("name"), keyword) || matches(json.getString("artist"), keyword)
                    || matches(json.getString("album"), keyword)) {
                list.add(json);
            }
        }
        return list;
    }

    /**
     * The artists, song lists, albums and MVs (songs with a video) whose name holds the keyword
     * (SearchDirectInfo.fromJson).
     */
    private List<JSONObject> searchDirect(String keyword) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject artist : values("artists")) {
            if (matches(artist.getString("name"), keyword)) {
                List<JSONObject> own = songsWith("artistId", artist.getLong("id"));
                int albumCount = 0;
                int mvCount = 0;
                for (JSONObject album : values("albums")) {
                    albumCount += album.getLong("artistId") == artist.getLong("id") ? 1 : 0;
                }
                for (JSONObject song : own) {
                    mvCount += songs.get(song.getLong("rid")).has("mv") ? 1 : 0;
                }
                list.add(direct("artist", artist).put("songNum", own.size()).put("albumNum", albumCount).put("mvNum", mvCount));
            }
        }
        for (JSONObject songList : values("songlists")) {
            if (matches(songList.getString("name"), keyword)) {
                list.add(direct("playlist", songList));
            }
        }
        for (JSONObject album : values("albums")) {
            if (matches(album.getString("name"), keyword)) {
                list.add(direct("album", album));
            }
        }
        for (JSONObject song : values("songs")) {
            if (song.has("mv") && matches(song.getString("name"), keyword)) {
                list.add(direct("mv", new JSONObject().put("id", song.getLong("rid")).put("name", song.getString("name")))
                        .put("artist", artists.get(song.getLong("artistId")).getString("name")));
            }
        }
        return list;
    }

    private static JSONObject direct(String type, JSONObject item) throws JSONException {
        return new JSONObject().put("type", type).put("id", item.getLong("id")).put("name", item.getString("name"))
                .put("img", "");
    }

    /**
     * Up to 10 names of songs, artists, albums and song lists that hold the keyword, each once.
     */
    private List<String> suggest(String keyword) throws JSONException {
        List<String> names = new ArrayList<>();
        for (String key : new String[] {"songs", "artists", "albums", "songlists"}) {
            for (JSONObject item : values(key)) {
                String name = item.getString("name");
                if (matches(name, keyword) && !names.contains(name) && names.size() < 10) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    private static long num(Map<String, String> q, String key, long fallback) {
        String value = q.get(key);
        return value == null || value.isEmpty() ? fallback : Long.parseLong(value);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
    }

    private static JSONObject notFound() throws JSONException {
        return new JSONObject().put("code", 404).put("msg", "not found");
    }
}
