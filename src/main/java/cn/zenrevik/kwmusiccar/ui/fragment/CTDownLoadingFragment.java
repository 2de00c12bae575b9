/*
 * Lists the downloads still in progress and keeps that list current while the view exists.
 * onViewCreated attaches an observer to download events and fills the list once; each event
 * rebuilds tasks from the download manager and shows or hides the empty notice. onDestroyView
 * detaches the observer, so each view has one attach and one detach.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccarxsd.R;
import download.DownloadTask;
import event.EventBus;
import event.EventType;
import observer.DownloadObserver;
import player.PlayerManager;
import theme.ThemeManager;

/**
 * The songs still downloading, refreshed as each download changes; with none, a notice says so.
 */
public class CTDownLoadingFragment extends BaseKuwoFragment {
    /**
     * The adapter holds this same list, so refresh changes it in place and only has to notify.
     */
    private final List<DownloadTask> tasks = new ArrayList<>();
    private TextView emptyView;
    private RecyclerView listView;

    /**
     * Ignores which task changed and rebuilds the whole list from the download manager.
     */
    private final DownloadObserver downloadObserver = task -> refresh();

    public CTDownLoadingFragment() {
        setContentLayout(R.layout.fragment_download_list);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.tv_empty);
        listView = view.findViewById(R.id.rv_content);
        emptyView.setText(R.string.download_loading_empty);
        listView.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        listView.setAdapter(new TaskAdapter(tasks));
        EventBus.getInstance().attach(EventType.DOWNLOAD, downloadObserver);
        // The first fill does not wait for a download event, so a page opened with tasks already
        // running shows them at once.
        refresh();
        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    private void refresh() {
        tasks.clear();
        tasks.addAll(PlayerManager.getDownloadManager().getTasks());
        ViewUtils.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE, emptyView);
        listView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this detach the bus would keep calling refresh, which uses emptyView and
        // listView after the view is gone.
        EventBus.getInstance().detach(EventType.DOWNLOAD, downloadObserver);
    }

    @Override
    protected void applyTheme(boolean isDeep) {
        super.applyTheme(isDeep);
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isDeep ? R.color.deep_text_c2 : R.color.shallow_text_c2), emptyView);
        if (listView != null && listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Shows only each task's song name, coloured for the mode read at bind time; a theme change
     * redraws the rows through notifyDataSetChanged.
     */
    private static class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<DownloadTask> tasks;

        TaskAdapter(List<DownloadTask> tasks) {
            this.tasks = tasks;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_task, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView name = holder.itemView.findViewById(R.id.tv_name);
            name.setText(tasks.get(position).music.name);
            name.setTextColor(ThemeManager.getInstance().getColor(ThemeManager.getInstance().isDeepMode()
                    ? R.color.deep_text_c1 : R.color.shallow_text_c1));
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }
    }
}
