package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.launch.BaseRecyclerAdapter;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.FavoriteType;
import login.UserFavoriteManagerProxy;
import model.FavoriteData;
import theme.ThemeManager;

/**
 * A tab of the user's collection: the items of one kind the user has collected, loaded when the
 * tab first comes to the front (song lists, artists and albums from the favourites server through
 * UserFavoriteManagerProxy, which needs a login; books from SubscribeManager); a tap opens the
 * item's page.
 */
abstract class CollectedListFragment extends LazyLoadFragment implements StateView.RetryListener {
    private final List<Object> items = new ArrayList<>();
    private StateView stateView;
    private RowAdapter adapter;

    CollectedListFragment() {
        setContentLayout(R.layout.fragment_collect_list);
    }

    /**
     * The kind of item on the favourites server.
     */
    FavoriteType getFavoriteType() {
        return null;
    }

    /**
     * Opens the page of a collected item: a bean of the favourites server, a collected book, or
     * a row of the local lists.
     */
    abstract void openItem(Object item);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateView = new StateView(view, this);
        RecyclerView list = view.findViewById(R.id.recycle_view);
        list.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new RowAdapter();
        adapter.setOnItemClickListener((a, position) -> openItem(items.get(position)));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStateChanged(newState);
                }
            }
        });
        bindRecyclerView(list);
    }

    @Override
    protected void onLazyLoad(@Nullable Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        load();
    }

    /**
     * Loads the items to show; by default the user's favourites of the kind.
     */
    void load() {
        loadFavorites();
    }

    /**
     * The first page of the user's favourites of the kind. Without a login the favourites manager
     * answers "未登录", which the tab shows.
     */
    private void loadFavorites() {
        stateView.showLoading();
        new UserFavoriteManagerProxy().fetchUserFavorite(getFavoriteType(), 0, PAGE_SIZE, (state, message, data) -> {
            if (state == QukuRequestState.SUCCESS) {
                showItems(((FavoriteData) data).getItems());
            } else if (state == QukuRequestState.NET_UNAVAILABLE) {
                stateView.showNetworkErrorDefault();
            } else {
                stateView.showStateWithIcon(R.drawable.default_nodata_errortip_nor, message, null);
            }
        });
    }

    private static final int PAGE_SIZE = 30;

    void showItems(List<?> loaded) {
        items.clear();
        items.addAll(loaded);
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            stateView.showEmptyDefault();
        } else {
            stateView.hideState();
        }
    }

    @Override
    public void onRetry() {
        load();
    }

    @Override
    protected void applyTheme(boolean isDeep) {
        super.applyTheme(isDeep);
        if (stateView != null) {
            stateView.refreshTheme();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class RowAdapter extends BaseRecyclerAdapter {
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_path_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            Object item = items.get(position);
            boolean deep = ThemeManager.getInstance().isDeepMode();
            TextView name = holder.itemView.findViewById(R.id.tv_name);
            TextView count = holder.itemView.findViewById(R.id.tv_count);
            name.setText(item instanceof JSONObject ? ((JSONObject) item).optString("name")
                    : item instanceof BookBean ? ((BookBean) item).mName : ((BaseQukuItem) item).getName());
            name.setTextColor(ThemeManager.getInstance().getColor(deep ? R.color.deep_text_c1 : R.color.shallow_text_c1));
            count.setText(item instanceof JSONObject ? ((JSONObject) item).optString("artist") : "");
            count.setTextColor(ThemeManager.getInstance().getColor(deep ? R.color.deep_text_c2 : R.color.shallow_text_c2));
        }
    }
}
