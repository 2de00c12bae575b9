package particle;

/**
 * Settings of the spectrum's particles.
 */
public final class ParticleConfig {
    /**
     * The random part of a particle's life, in milliseconds.
     */
    public static final int DURATION_RANGE = 800;

    private ParticleConfig() {
    }
}
