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

import app.download.DownloadTask;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccarxsd.R;
import download.DownloadManager;
import theme.ThemeManager;

/**
 * The downloaded audiobook chapters; with none, a notice says so.
 */
public class CTDownLoadFinishFragment extends BaseKuwoFragment {
    private TextView emptyView;
    private RecyclerView listView;

    public CTDownLoadFinishFragment() {
        setContentLayout(R.layout.fragment_download_list);
    }

    protected boolean shows(DownloadTask task) {
        return task.state == DownloadState.Finished;
    }

    protected int getEmptyText() {
        return R.string.download_finish_empty;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.tv_empty);
        listView = view.findViewById(R.id.rv_content);
        List<DownloadTask> tasks = new ArrayList<>();
        for (DownloadTask task : DownloadManager.getDownloader().getTasks()) {
            if (shows(task)) {
                tasks.add(task);
            }
        }
        emptyView.setText(getEmptyText());
        ViewUtils.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE, emptyView);
        listView.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        listView.setAdapter(new TaskAdapter(tasks));
        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    @Override
    protected void applyTheme(boolean isDeep) {
        super.applyTheme(isDeep);
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isDeep ? R.color.deep_text_c2 : R.color.shallow_text_c2), emptyView);
        if (listView != null && listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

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
            name.setText(tasks.get(position).chapter.mName);
            name.setTextColor(ThemeManager.getInstance().getColor(ThemeManager.getInstance().isDeepMode()
                    ? R.color.deep_text_c1 : R.color.shallow_text_c1));
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }
    }
}
