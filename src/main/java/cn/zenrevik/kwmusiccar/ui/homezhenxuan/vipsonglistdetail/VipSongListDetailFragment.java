package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail;

import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;

/**
 * The songs of one VIP song list: the song list detail page, opened from the VIP song lists with
 * the list under "songlist".
 */
public class VipSongListDetailFragment extends SongListDetailFragment {
}
