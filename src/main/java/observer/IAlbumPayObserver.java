package observer;

/**
 * Hears the playing of a digital album change (its play status) and its pay info change.
 * Attached under WebEventType.PAY_PLAY.
 */
public interface IAlbumPayObserver {
    void onPlayStatusChanged(int status);

    void onPayInfoChanged();
}
