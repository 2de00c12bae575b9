package app.data;

/**
 * The layout of the home page that the music server returns.
 */
public class HomeLayout {
}
