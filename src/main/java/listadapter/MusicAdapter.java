/*
 * Keeps its own copy of a song list and binds one row per song; every setter that changes rows or
 * modes calls notifyDataSetChanged, so all visible rows are bound again. Each bind reads the
 * theme's deep mode and the player's current song at that moment. The highlight and colours
 * therefore follow a song or theme change only when something makes the adapter redraw. Menu taps
 * go to one listener, which is looked up at tap time.
 */
package listadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.launch.BaseRecyclerAdapter;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccarxsd.R;
import player.PlayerManager;
import theme.ThemeManager;

/**
 * The song rows of a list page: index, name and artist, the playing song marked, and a row menu
 * button (delete in delete mode, download otherwise) that can be hidden. In favourite mode the
 * rows show the favourite mark.
 */
public class MusicAdapter extends BaseRecyclerAdapter {

    /**
     * Hears the row menu button of a song.
     */
    public interface OnMenuClickListener {
        void onMenuClick(Music music);
    }

    /**
     * A private copy: setMusics clears it and adds the given songs, so later changes to the
     * caller's list do not reach the rows until setMusics is called again.
     */
    private final List<Music> musics = new ArrayList<>();
    private boolean deleteMode;
    private boolean favoriteMode;
    private boolean menuEnabled = true;
    private OnMenuClickListener menuClickListener;

    public MusicAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setMusics(List<Music> list) {
        musics.clear();
        // A null list leaves the adapter empty rather than failing.
        if (list != null) {
            musics.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setFavoriteMode(boolean favoriteMode) {
        this.favoriteMode = favoriteMode;
        notifyDataSetChanged();
    }

    public void setMenuEnabled(boolean menuEnabled) {
        this.menuEnabled = menuEnabled;
        notifyDataSetChanged();
    }

    /**
     * No redraw is needed: each row's click handler reads this field when tapped, so a listener
     * set after binding still hears taps.
     */
    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    @Override
    public Music getItem(int position) {
        // Out-of-range positions, such as -1 or size, give null instead of throwing.
        return position >= 0 && position < musics.size() ? musics.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_row, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Music music = musics.get(position);
        TextView index = holder.itemView.findViewById(R.id.tv_index);
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        TextView artist = holder.itemView.findViewById(R.id.tv_artist);
        ImageView favorite = holder.itemView.findViewById(R.id.iv_favorite);
        ImageView menu = holder.itemView.findViewById(R.id.iv_menu);

        boolean deep = ThemeManager.getInstance().isDeepMode();
        Music playing = PlayerManager.getMusicControl().getCurrentMusic();
        // Local songs all have rid 0, so songs are told apart as Music.equals does.
        boolean isPlaying = music.equals(playing);
        int textColor = ThemeManager.getInstance().getColor(isPlaying ? R.color.text_color_highlight
                : (deep ? R.color.deep_text_c1 : R.color.shallow_text_c1));
        int subColor = ThemeManager.getInstance().getColor(deep ? R.color.deep_text_c2 : R.color.shallow_text_c2);
        // Shown numbers start at 1: position 0 reads "1".
        index.setText(String.valueOf(position + 1));
        index.setTextColor(textColor);
        name.setText(music.name);
        name.setTextColor(textColor);
        artist.setText(music.artist);
        artist.setTextColor(subColor);
        favorite.setVisibility(favoriteMode ? View.VISIBLE : View.GONE);
        menu.setVisibility(menuEnabled ? View.VISIBLE : View.GONE);
        // The icon is chosen even when the button is hidden, so enabling the menu later needs only
        // the redraw that setMenuEnabled does.
        menu.setImageResource(deleteMode ? R.drawable.list_item_delete : R.drawable.list_item_download);
        // A new handler per bind captures this row's song, so a recycled row never reports the
        // song it showed before.
        menu.setOnClickListener(v -> {
            if (menuClickListener != null) {
                menuClickListener.onMenuClick(music);
            }
        });
    }
}
