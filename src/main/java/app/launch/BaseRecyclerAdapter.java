package app.launch;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The base of the app's list adapters: each row's tap goes to the item click listener with the
 * row's position. An adapter made for a fragment keeps it and its context.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {
    protected Fragment fragment;
    protected Context context;
    private LoginListener itemClickListener;

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(Fragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
    }

    /**
     * The item shown at a position.
     */
    public abstract Object getItem(int position);

    public void setOnItemClickListener(LoginListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(this, pos);
            }
        });
    }

    /**
     * Hears the taps on an adapter's rows.
     */
    public interface LoginListener {
        void onItemClick(BaseRecyclerAdapter adapter, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
