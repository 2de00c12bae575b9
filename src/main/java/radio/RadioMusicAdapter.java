/*
 * Binds a list of RadioInfo to cards, reading each card's play icon from PlayerStateManager at
 * bind time and redrawing every card when the player's state changes. The constructor builds the
 * rounded cover options once and registers the listener with the shared PlayerStateManager, so
 * each adapter needs a matching release call. setData replaces the stations and applySkinMode
 * switches the text colour, and both redraw everything.
 */
package radio;

import android.annotation.SuppressLint;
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
import app.playcontrol.PlayerStateHelper;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.TextViewUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import image.ImageLoader;
import image.RoundedCornerTransform;
import theme.ThemeManager;

/**
 * The radio stations as cards: cover, name, and a pause button on the station now playing. It
 * follows the player's state until release.
 */
public class RadioMusicAdapter extends BaseRecyclerAdapter {
    /**
     * The adapter's own copy of the stations, refilled by setData; positions index into it.
     */
    private final List<RadioInfo> radios = new ArrayList<>();
    private final KwRequestOptions coverOptions;
    /**
     * true picks the deep skin's text colour for station names.
     */
    private boolean deepMode;

    private final PlayerStateManager.PlayerStateChangeListener playerStateListener =
            new PlayerStateManager.PlayerStateChangeListener() {
                @Override
                public void onCoverChanged() {
                    // Cover, seek and content type changes are handed to PlayerStateHelper along
                    // with the listener itself; only a state change redraws the cards.
                    PlayerStateHelper.exitState(this);
                }

                @Override
                public void onSeek(int position) {
                    PlayerStateHelper.updateState(this, position);
                }

                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onStateChanged(PlayerState state) {
                    // A full redraw lets onBindViewHolder ask isNowPlayingRadio again, which moves
                    // the pause icon to the station now playing.
                    notifyDataSetChanged();
                }

                @Override
                public void onContentTypeChanged() {
                    PlayerStateHelper.enterState(this);
                }
            };

    public RadioMusicAdapter(Fragment fragment) {
        super(fragment);
        // The corner radius comes from a dimension resource and is applied to every cover through
        // options built once here.
        int radius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        coverOptions = ImageLoader.defaultOptions().withDefaults()
                .transform(new RoundedCornerTransform(fragment.requireContext(), radius));
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<RadioInfo> list) {
        // The list is cleared before filling, so the list passed in replaces the stations rather
        // than extending them; adding to or removing from that list later does not reach the
        // adapter.
        radios.clear();
        radios.addAll(list);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void applySkinMode(boolean deep) {
        deepMode = deep;
        notifyDataSetChanged();
    }

    /**
     * Stops following the player's state.
     */
    public void release() {
        // Must follow the constructor's registration once the cards are no longer shown; nothing
        // else in this class removes the listener.
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
    }

    @Override
    public RadioInfo getItem(int position) {
        // Valid positions run from 0 to getItemCount() minus 1; any other position throws from the
        // list.
        return radios.get(position);
    }

    @Override
    public int getItemCount() {
        return radios.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is picked by screen orientation when each holder is created and the view type
        // is not used, so holders made before an orientation change keep their layout.
        int layout = DeviceUtils.isVerticalScreen() ? R.layout.item_radio_audio_vertical : R.layout.item_radio_audio;
        return new RadioViewHolder(LayoutInflater.from(KwApp.getInstance()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RadioViewHolder viewHolder = (RadioViewHolder) holder;
        RadioInfo radio = getItem(position);
        viewHolder.nameView.setText(radio.getName());
        TextViewUtil.setDescription(viewHolder.itemView, radio.getName());
        ImageLoader.with(fragment).load(radio.getImageUrl()).apply(coverOptions).into(viewHolder.coverView);
        ViewUtils.setTextColor(ThemeManager.getInstance().getColor(deepMode ? R.color.deep_text_c1 : R.color.shallow_text_c1),
                viewHolder.nameView);
        // Only the station whose radio id is playing now shows the pause icon; every other station
        // shows play.
        viewHolder.playButton.setImageResource(PlayerStateManager.getInstance().isNowPlayingRadio(radio.getRadioId())
                ? R.drawable.icon_pause : R.drawable.icon_play);
    }

    static class RadioViewHolder extends BaseViewHolder {
        final ImageView coverView;
        final TextView nameView;
        final ImageView playButton;

        RadioViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_item_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            playButton = itemView.findViewById(R.id.iv_play1);
        }
    }
}
