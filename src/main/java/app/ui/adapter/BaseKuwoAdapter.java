package app.ui.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.launch.BaseRecyclerAdapter;

/**
 * A list adapter over a list of items of one type, made for a context.
 */
public abstract class BaseKuwoAdapter<T> extends BaseRecyclerAdapter {
    private final List<T> items = new ArrayList<>();

    public BaseKuwoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the items (null clears them) and redraws every row.
     */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }
}
