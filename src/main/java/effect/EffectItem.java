package effect;

/**
 * A sound effect preset, as reported to SoundEffectObserver.
 */
public class EffectItem {
}
