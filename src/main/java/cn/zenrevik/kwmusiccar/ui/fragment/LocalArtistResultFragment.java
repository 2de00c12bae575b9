/*
 * Serves two lists from one class, switched by the list type argument. For type 19 it builds rows
 * itself from LocalMusicScanner's artist groups and reloads them on each LIST_REFRESH event;
 * otherwise it leaves loading to CollectedListFragment with the Artist favorite type. Rows are
 * JSONObjects in the local case and ArtistInfo in the collected case, so openItem tells them apart
 * before choosing LocalMusicListFragment or ArtistMusicFragment. The listener is attached in
 * registerObservers and detached in onDestroy.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.playback.LocalMusicScanner;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.statistics.SourceType;
import event.EventBus;
import event.WebEventType;
import listener.RefreshListener;
import navigation.ActivityLauncher;
import navigation.LaunchArgs;

/**
 * The artists of a tab: with list type 19 the artists of the local music (a tap opens their local
 * songs), otherwise the artists the user has collected (a tap opens the artist page).
 */
public class LocalArtistResultFragment extends CollectedListFragment {
    private static final int TYPE_LOCAL_ARTIST = 19;

    private boolean isLocal() {
        Bundle args = getArguments();
        // A missing arguments bundle counts as the collected list.
        return args != null && args.getInt("key_musiclist_type") == TYPE_LOCAL_ARTIST;
    }

    /**
     * The local artists are read again when the scanner's groups change.
     */
    private final RefreshListener groupsListener = () -> {
        if (isLocal()) {
            load();
        }
    };

    @Override
    protected void registerObservers(Bundle savedInstanceState) {
        super.registerObservers(savedInstanceState);
        EventBus.getInstance().attach(WebEventType.LIST_REFRESH, groupsListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().detach(WebEventType.LIST_REFRESH, groupsListener);
    }

    @Override
    FavoriteType getFavoriteType() {
        // The local list answers null, as its rows are built in load rather than by the base
        // class.
        return isLocal() ? null : FavoriteType.Artist;
    }

    @Override
    void load() {
        if (!isLocal()) {
            super.load();
            return;
        }
        List<JSONObject> rows = new ArrayList<>();
        List<? extends MusicList> artists = LocalMusicScanner.getInstance().getArtistLists();
        // A null artist list ends the loop at once, so an empty list is shown. "pos" keeps each
        // group's index: the third artist gets pos 2, which is passed on as "pos" when the row is
        // tapped.
        for (int i = 0; artists != null && i < artists.size(); i++) {
            try {
                rows.add(new JSONObject().put("name", artists.get(i).getShowName()).put("pos", i));
            } catch (JSONException ignored) {
                // put only fails on a non-finite number
            }
        }
        showItems(rows);
    }

    @Override
    void openItem(Object row) {
        // The name is read before the branch because both kinds of row need it for the page name
        // and the source path.
        String name = SourceType.makeNoEmptyStr(row instanceof ArtistInfo ? ((ArtistInfo) row).getName() : ((JSONObject) row).optString("name"));
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name);
        if (isLocal()) {
            ActivityLauncher.openFragment(LocalMusicListFragment.class, LaunchArgs.builder()
                    .withName(name)
                    .withSourceType(sourceType)
                    .put("type", TYPE_LOCAL_ARTIST)
                    .put("pos", ((JSONObject) row).optInt("pos"))
                    .put("title", name)
                    .build());
        } else {
            Bundle args = BaseKuwoFragment.buildArguments(name, sourceType);
            args.putSerializable("artistInfo", (ArtistInfo) row);
            ActivityLauncher.openFragment(ArtistMusicFragment.class, args);
        }
    }
}
