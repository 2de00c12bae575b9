package app.data;

/**
 * The parameters that the music server returns for an action in a scene.
 */
public class ParamCallback {
}
