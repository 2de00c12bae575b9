package playstate;

/**
 * The playback state that a PlaybackListener is told about when playback starts or stops.
 */
public class PlaybackState {
}
