/*
 * Turns a track id or an album id into its own request object and passes it to execute. execute
 * runs an HttpRequestTask on the NET jobs of KwThreadPool, with a handler bound to the main
 * looper. The task's parseResponse reads the answer bytes as JSON and turns each object of the
 * "data" array into an ArtistItem.
 */
package repository;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import callback.DataCallback;
import cn.zenrevik.base.thread.KwThreadPool;
import model.ArtistItem;
import net.rentarex.HttpRequestTask;
import params.RequestContext;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Asks the server for the artists of a track or of an album. Each answer reaches its callback on
 * the main thread.
 */
public final class ArtistRepository {
    private ArtistRepository() {
    }

    /**
     * The CGI of a track's artists; rid is the track's id.
     */
    static final class MusicArtistsRequest extends RequestContext {
        final long rid;

        MusicArtistsRequest(long rid) {
            this.rid = rid;
        }
    }

    /**
     * The CGI of an album's artists; albumId is the album's id.
     */
    static final class AlbumArtistsRequest extends RequestContext {
        final long albumId;

        AlbumArtistsRequest(long albumId) {
            this.albumId = albumId;
        }
    }

    public static void fetchArtists(long rid, DataCallback<List<ArtistItem>> callback) {
        execute(new MusicArtistsRequest(rid), callback);
    }

    public static void fetchArtistsById(long albumId, DataCallback<List<ArtistItem>> callback) {
        execute(new AlbumArtistsRequest(albumId), callback);
    }

    /**
     * Both public fetch methods end here. The handler created on the main looper is what carries
     * the result from the network thread to callback.
     */
    private static void execute(RequestContext request, DataCallback<List<ArtistItem>> callback) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new HttpRequestTask<List<ArtistItem>>(new Handler(Looper.getMainLooper()),
                request, callback) {
            @Override
            protected DataResult<List<ArtistItem>> parseResponse(byte[] data) {
                return new JsonDataParser<List<ArtistItem>>() {
                    @Override
                    protected DataResult<List<ArtistItem>> parseJson(JSONObject json) {
                        List<ArtistItem> artists = new ArrayList<>();
                        JSONArray array = json.optJSONArray("data");
                        // The null check sits in the loop condition, so a missing or non-array
                        // "data" gives an empty list and no error. Entries that are not objects
                        // are skipped, so [{…}, 5, {…}] yields two artists.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject artist = array.optJSONObject(i);
                            if (artist != null) {
                                artists.add(ArtistItem.fromJson(artist));
                            }
                        }
                        return withData(json, artists);
                    }
                }.parse(data);
            }
        });
    }
}
