package app.playback;

/**
 * A player of Tencent's player SDK, which this version does not support.
 */
public class TencentPlayer {
}
