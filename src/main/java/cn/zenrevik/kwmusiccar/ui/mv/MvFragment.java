package cn.zenrevik.kwmusiccar.ui.mv;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccarxsd.R;

/**
 * The MV page of a song, passed as the Serializable argument "music"; it shows which song the
 * MV belongs to.
 */
public class MvFragment extends BaseKuwoFragment {
    public MvFragment() {
        setContentLayout(R.layout.fragment_mv);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        Music music = args == null ? null : (Music) args.getSerializable("music");
        TextView title = view.findViewById(R.id.tv_mv_title);
        TextView artist = view.findViewById(R.id.tv_mv_artist);
        if (music != null) {
            title.setText(music.name);
            artist.setText(music.artist);
        }
    }
}
