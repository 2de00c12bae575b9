/*
 * Contract for a playback view that can be enabled, shown or hidden, given a volume, and released.
 */
package app.playcontrol;

public interface PlayViewControl {
    void setEnabled(boolean isEnable);
    void setVolume(int volume);
    void release();
    void setVisibility(int visibilityMode);
}
