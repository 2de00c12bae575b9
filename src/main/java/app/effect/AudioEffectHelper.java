package app.effect;

/**
 * Applies the app's sound effects to its player.
 */
public interface AudioEffectHelper {
}
