package observers;

/**
 * Hears that the karaoke try configuration changed, posted under WebEventType.KARAOKE_CONFIG;
 * src names what changed it.
 */
public interface KaraokeConfigObserver {
    void onKaraokeConfigChanged(String src);
}
