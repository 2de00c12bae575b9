package cn.zenrevik.kwmusiccar.ui.fragment;

/**
 * The vinyl albums the user has collected; a tap opens the album page.
 */
public class LocalVinylAlbumFragment extends LocalAlbumResultFragment {
}
