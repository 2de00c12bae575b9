package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * The downloaded songs: the song list page of type 12 (the list "download.finish"), whatever
 * arguments the download page gives it.
 */
public class CTDownLoadFinishFragment extends MusicListFragment {
    @Override
    public void setArguments(@Nullable Bundle args) {
        Bundle typed = args == null ? new Bundle() : args;
        typed.putInt("key_musiclist_type", 12);
        super.setArguments(typed);
    }
}
