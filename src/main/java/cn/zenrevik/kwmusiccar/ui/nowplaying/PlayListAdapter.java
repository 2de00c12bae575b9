/*
 * Holds its own list of the play list's songs: setData replaces it and setDeepMode switches
 * colours, both redrawing every row. Each bind compares the row's song with the player's current
 * song to choose the highlight, and gives the delete button a handler that passes the row's
 * position at tap time to OnDeleteListener. The adapter removes nothing itself; what follows a
 * delete is up to the listener.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.launch.BaseRecyclerAdapter;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccarxsd.R;
import player.PlayerManager;
import theme.ThemeManager;

/**
 * The play list panel of the player page: one row per song of the play list, the song now
 * playing highlighted, and a delete button on each row.
 */
public class PlayListAdapter extends BaseRecyclerAdapter {
    /**
     * Filled by copying in setData, so later changes to the MusicList do not show until setData is
     * called again.
     */
    private final List<Music> musics = new ArrayList<>();
    private boolean deep;
    private OnDeleteListener deleteListener;

    /**
     * Hears a tap on a row's delete button.
     */
    public interface OnDeleteListener {
        void onDelete(PlayListAdapter adapter, int position);
    }

    public PlayListAdapter(Context context, boolean isDark) {
        this.context = context;
        this.deep = isDark;
    }

    @Override
    public Music getItem(int position) {
        return musics.get(position);
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    /**
     * Shows the songs of the list (none for null).
     */
    @SuppressWarnings("unchecked")
    public void setData(MusicList list) {
        musics.clear();
        if (list != null && list.getMusics() != null) {
            musics.addAll((List<Music>) list.getMusics());
        }
        // Rows are redrawn only here and in setDeepMode, so a change of current song shows only
        // after one of them.
        notifyDataSetChanged();
    }

    public void setDeepMode(boolean isDeep) {
        deep = isDeep;
        notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RowHolder row = (RowHolder) holder;
        Music music = getItem(position);
        // The highlight rests on Music.equals against the player's current song at bind time.
        boolean current = music.equals(PlayerManager.getMusicControl().getCurrentMusic());
        ThemeManager theme = ThemeManager.getInstance();
        int textColor = current ? theme.getColor(R.color.text_color_highlight)
                : theme.getColor(deep ? R.color.deep_text : R.color.shallow_text);
        // Shown counting from 1: the row at position 0 reads "1".
        row.indexText.setText(String.valueOf(position + 1));
        row.songText.setText(music.name);
        row.artistText.setText(music.artist);
        row.indexText.setTextColor(textColor);
        row.songText.setTextColor(textColor);
        // The artist keeps the secondary colour even on the highlighted row.
        row.artistText.setTextColor(theme.getColor(deep ? R.color.deep_text_c2 : R.color.shallow_text_c2));
        row.deleteButton.setImageResource(deep ? R.drawable.close_white : R.drawable.close_black);
        row.deleteButton.setOnClickListener(v -> {
            // The position is read at tap time, not taken from the bind, since rows can move; a
            // holder no longer bound gives a negative position and the tap is ignored.
            int pos = holder.getBindingAdapterPosition();
            if (deleteListener != null && pos >= 0) {
                deleteListener.onDelete(this, pos);
            }
        });
    }

    static class RowHolder extends BaseViewHolder {
        final TextView indexText;
        final TextView songText;
        final TextView artistText;
        final ImageView deleteButton;

        RowHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_play_list_index);
            songText = itemView.findViewById(R.id.tv_play_list_song);
            artistText = itemView.findViewById(R.id.tv_play_list_artist);
            deleteButton = itemView.findViewById(R.id.iv_play_list_delete);
        }
    }
}
