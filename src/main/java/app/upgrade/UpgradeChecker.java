package app.upgrade;

/**
 * Checks for a newer version of the app.
 */
public interface UpgradeChecker {
}
