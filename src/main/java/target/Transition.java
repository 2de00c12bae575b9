package target;

/**
 * The transition that came with an image loaded into an ImageTarget; the pages take the image as
 * it is and do not use it.
 */
public final class Transition {
    private final com.bumptech.glide.request.transition.Transition<?> transition;

    Transition(com.bumptech.glide.request.transition.Transition<?> transition) {
        this.transition = transition;
    }
}
