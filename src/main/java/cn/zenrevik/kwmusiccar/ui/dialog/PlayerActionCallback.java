/*
 * Callback contract between a player-related dialog and its host, for reading the source, song,
 * artist, album and play state and reporting start, error and stop.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

public interface PlayerActionCallback {
    boolean isEnabled();

    String getSourceName();

    boolean isPlaying();

    boolean isLoading();

    String getSongName();

    String getArtistName();

    void setSourceName(String sourceName);

    void onStart();

    void onError();

    void onStop();

    void setSongName(String keyword);

    String getAlbumName();
}
