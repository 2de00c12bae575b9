/*
 * Lists the disks LocalMusicScanner reports, one JSONObject row per disk with its shown name and
 * path, and rebuilds the rows on every LIST_REFRESH event while the fragment lives. A tapped row
 * opens PathListFragment with list type 18 and the row's path, so the folder page gets its disk
 * from the row and not from the scanner.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.playback.LocalMusicScanner;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.statistics.SourceType;
import event.EventBus;
import event.WebEventType;
import listener.RefreshListener;
import navigation.ActivityLauncher;
import navigation.LaunchArgs;

/**
 * The "来源" tab of the local music: the disks the local songs were found on; a tap opens the
 * folders of that disk.
 */
public class LocalFragment extends CollectedListFragment {
    private static final int TYPE_LOCAL_PATH = 18;

    /**
     * The disks are read again when the scanner's groups change.
     */
    private final RefreshListener groupsListener = this::load;

    @Override
    protected void registerObservers(Bundle savedInstanceState) {
        super.registerObservers(savedInstanceState);
        // Attached after the base observers and detached in onDestroy, so reloads stop once the
        // fragment is destroyed.
        EventBus.getInstance().attach(WebEventType.LIST_REFRESH, groupsListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().detach(WebEventType.LIST_REFRESH, groupsListener);
    }

    @Override
    void load() {
        List<JSONObject> rows = new ArrayList<>();
        List<? extends MusicList> disks = LocalMusicScanner.getInstance().getDiskLists();
        // A null disk list leaves the rows empty, and the empty list is still handed to showItems.
        for (int i = 0; disks != null && i < disks.size(); i++) {
            try {
                rows.add(new JSONObject().put("name", disks.get(i).getShowName()).put("path", disks.get(i).getPath()));
            } catch (JSONException ignored) {
                // put only fails on a non-finite number
            }
        }
        showItems(rows);
    }

    @Override
    void openItem(Object row) {
        JSONObject item = (JSONObject) row;
        // The path is read back from the row, so the tap opens exactly the disk that was listed.
        String name = SourceType.makeNoEmptyStr(item.optString("name"));
        ActivityLauncher.openFragment(PathListFragment.class, LaunchArgs.builder()
                .withName(name)
                .withSourceType(SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name))
                .put("type", TYPE_LOCAL_PATH)
                .put("path", item.optString("path"))
                .put("title", name)
                .build());
    }
}
