/*
 * Shows a BaseListDialog titled choose_artist whose rows list artist names. The rows read straight
 * from the artists list, which setData replaces. A tap closes the dialog first and then hands the
 * tapped artist to the Consumer set by setOnItemClickListener, when one is set.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.launch.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccarxsd.R;
import model.ArtistItem;

/**
 * The chooser of a song's or album's artists, when it has several: a tap on one hands it to the
 * listener and closes the chooser.
 */
public class BaseMusicAdapter extends BaseListDialog {
    private final List<ArtistItem> artists = new ArrayList<>();
    private Consumer<ArtistItem> listener;

    public BaseMusicAdapter(Context context, Fragment fragment) {
        super(context, context.getString(R.string.choose_artist));
        // The adapter keeps no list of its own: getItem, getItemCount and binding all read
        // artists.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(fragment) {
            @Override
            public Object getItem(int position) {
                return artists.get(position);
            }

            @Override
            public int getItemCount() {
                return artists.size();
            }

            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dialog_item_multi_artist, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                TextView name = holder.itemView.findViewById(R.id.tv_artist_name);
                name.setText(artists.get(position).getName());
            }
        };
        adapter.setOnItemClickListener((a, position) -> {
            // Closing comes before the listener, and artists is left untouched, so the position
            // still finds the tapped artist.
            dismiss();
            if (listener != null) {
                listener.accept(artists.get(position));
            }
        });
        setListAdapter(adapter);
    }

    public void setData(List<ArtistItem> data) {
        // Copies the elements, so later changes to the caller's list do not change the rows; data
        // must not be null.
        artists.clear();
        artists.addAll(data);
    }

    public void setOnItemClickListener(Consumer<ArtistItem> listener) {
        this.listener = listener;
    }
}
