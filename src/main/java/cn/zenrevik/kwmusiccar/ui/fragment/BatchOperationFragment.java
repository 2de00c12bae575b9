/*
 * Lets the user tick songs of one stored list and then delete or download the ticked ones
 * together. onViewCreated resolves the list from the "type" and "pos" arguments through findList,
 * wraps each song in a BatchItem held in items, and wires the row taps, the select-all toggle and
 * the action button. The ticks live only in the BatchItems, and allSelected sets the select-all
 * label after each change. runAction collects the ticked songs and either starts a download for
 * each one or asks MusicUtils to confirm a delete, then leaves the page.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.playback.LocalMusicScanner;
import app.playback.MusicUtils;
import app.ui.adapter.BatchMusicAdapter;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccarxsd.R;
import navigation.ActivityLauncher;
import player.PlayerManager;
import theme.ThemeManager;

/**
 * Picks songs of one list to delete or download together. The list comes from the arguments as
 * the list pages name it: "type" (1 recent, 12 downloaded, 13 own lists, 15 local, 16 favourites,
 * 18 local folders, 19 local artists, 20 and 21 other recent lists) and "pos" (which one of the
 * own lists, folders or artists). Downloaded, local and own lists delete; the others download.
 */
public class BatchOperationFragment extends BaseKuwoFragment {
    /**
     * The adapter is given this same list, so flipping a BatchItem and notifying the adapter is
     * enough to redraw the row.
     */
    private final List<BatchMusicAdapter.BatchItem> items = new ArrayList<>();
    private BatchMusicAdapter adapter;
    private MusicList musicList;
    /**
     * Set to -1 when the arguments lack "type"; -1 matches no case in findList, so the list is
     * null and there is nothing to pick.
     */
    private int type;
    private TextView selectAllView;

    public BatchOperationFragment() {
        setTitleLayout(R.layout.fragment_title_noaction);
        setContentLayout(R.layout.fragment_batch_operation);
    }

    /**
     * Types 12, 13, 15, 18 and 19 delete; every other type, 1, 16, 20 and 21 among them,
     * downloads.
     */
    private boolean isDeleteType() {
        return type == 12 || type == 13 || type == 15 || type == 18 || type == 19;
    }

    /**
     * Fixed types look their list up by name in the list manager; types 13, 18 and 19 index into a
     * group of lists by pos.
     */
    private MusicList findList(int type, int pos) {
        switch (type) {
            case 1:
                return PlayerManager.getListManager().getList("最近播放");
            case 12:
                return PlayerManager.getListManager().getList("download.finish");
            case 15:
                return PlayerManager.getListManager().getList("local.all");
            case 16:
                return PlayerManager.getListManager().getList("我喜欢听");
            case 20:
                return PlayerManager.getListManager().getList("黑胶最近播放");
            case 21:
                return PlayerManager.getListManager().getList("51最近播放");
            case 13:
                return itemAt(PlayerManager.getListManager().getLists(ListType.LIST_USER_CREATE), pos);
            case 18:
                return itemAt(LocalMusicScanner.getInstance().getPathLists(), pos);
            case 19:
                return itemAt(LocalMusicScanner.getInstance().getArtistLists(), pos);
            default:
                return null;
        }
    }

    /**
     * Gives null instead of throwing for a null group or a pos outside it; for example, pos 2 in a
     * group of 2 lists gives null.
     */
    private static MusicList itemAt(List<? extends MusicList> lists, int pos) {
        return lists != null && pos >= 0 && pos < lists.size() ? lists.get(pos) : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view);
        Bundle args = getArguments();
        type = args == null ? -1 : args.getInt("type", -1);
        musicList = findList(type, args == null ? -1 : args.getInt("pos", -1));
        items.clear();
        // A missing list, or one without songs, leaves items empty, so the select-all label keeps
        // its select text and the action does nothing.
        if (musicList != null && musicList.getMusics() != null) {
            for (Music music : musicList.getMusics()) {
                BatchMusicAdapter.BatchItem item = new BatchMusicAdapter.BatchItem();
                item.setMusic(music);
                items.add(item);
            }
        }
        ViewUtils.setText(R.string.batch_operation_title, view.findViewById(R.id.text_title));
        RecyclerView list = view.findViewById(R.id.recycle_view);
        list.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new BatchMusicAdapter(requireContext());
        adapter.setItems(items);
        adapter.setOnItemClickListener((a, position) -> {
            BatchMusicAdapter.BatchItem item = items.get(position);
            item.setSelected(!item.isSelected());
            adapter.notifyItemChanged(position);
            updateSelectAll();
        });
        list.setAdapter(adapter);

        selectAllView = view.findViewById(R.id.tv_select_all);
        selectAllView.setOnClickListener(v -> {
            // When every row is ticked a tap clears them all; otherwise it ticks them all, so a
            // partly ticked list becomes fully ticked.
            boolean select = !allSelected();
            for (BatchMusicAdapter.BatchItem item : items) {
                item.setSelected(select);
            }
            adapter.notifyDataSetChanged();
            updateSelectAll();
        });
        TextView actionView = view.findViewById(R.id.tv_batch_action);
        actionView.setText(isDeleteType() ? R.string.batch_delete : R.string.batch_download);
        actionView.setOnClickListener(v -> runAction());
        updateSelectAll();
        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    /**
     * An empty list counts as not all selected, so the label offers select-all, and tapping it
     * ticks nothing.
     */
    private boolean allSelected() {
        for (BatchMusicAdapter.BatchItem item : items) {
            if (!item.isSelected()) {
                return false;
            }
        }
        return !items.isEmpty();
    }

    private void updateSelectAll() {
        selectAllView.setText(allSelected() ? R.string.batch_unselect_all : R.string.batch_select_all);
    }

    private List<Music> selectedMusics() {
        List<Music> selected = new ArrayList<>();
        for (BatchMusicAdapter.BatchItem item : items) {
            if (item.isSelected()) {
                selected.add(item.getMusic());
            }
        }
        return selected;
    }

    private void runAction() {
        final List<Music> selected = selectedMusics();
        Activity activity = getActivity();
        // With nothing ticked, no activity attached or no list, the tap ends without any message.
        if (selected.isEmpty() || activity == null || musicList == null) {
            return;
        }
        // Download types start a download for each ticked song and leave the page at once, without
        // waiting for the downloads.
        if (!isDeleteType()) {
            for (Music music : selected) {
                MusicUtils.downloadMusicWithQuality(activity, music);
            }
            ActivityLauncher.back();
            return;
        }
        // The app's delete: downloaded songs lose their files too; local songs also leave the
        // scanner's groups and the stored songs.
        MusicUtils.confirmDeleteMusic(activity, musicList, selected, new MusicUtils.DeleteListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Types 12 and 13 do nothing more here; the page closes only on confirm, so
                // cancelling keeps the page and its ticks.
                if (type == 15 || type == 18 || type == 19) {
                    for (Music music : selected) {
                        LocalMusicScanner.getInstance().removeMusic(musicList, music, ListType.LIST_LOCAL_ALL);
                    }
                }
                ActivityLauncher.back();
            }
        });
    }

    @Override
    protected void applyTheme(boolean isDeep) {
        super.applyTheme(isDeep);
        // Repaints the content background for the mode and rebinds the rows so they take up the
        // theme's colours.
        ViewUtils.setBackgroundColor(ThemeManager.getInstance().getColor(isDeep ? R.color.deep_background
                : R.color.main_background_color), getContentRoot());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
