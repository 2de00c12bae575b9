package cn.zenrevik.kwmusiccar.ui.fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.playback.LocalMusicScanner;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.statistics.SourceType;
import navigation.ActivityLauncher;
import navigation.LaunchArgs;

/**
 * The "来源" tab of the local music: the disks the local songs were found on; a tap opens the
 * folders of that disk.
 */
public class LocalFragment extends CollectedListFragment {
    private static final int TYPE_LOCAL_PATH = 18;

    @Override
    String getItemType() {
        return "";
    }

    @Override
    void load() {
        List<JSONObject> rows = new ArrayList<>();
        List<? extends MusicList> disks = LocalMusicScanner.getInstance().getDiskLists();
        for (int i = 0; disks != null && i < disks.size(); i++) {
            try {
                rows.add(new JSONObject().put("name", disks.get(i).getName()).put("path", disks.get(i).getPath()));
            } catch (JSONException ignored) {
                // put only fails on a non-finite number
            }
        }
        showItems(rows);
    }

    @Override
    void openItem(JSONObject item) {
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
