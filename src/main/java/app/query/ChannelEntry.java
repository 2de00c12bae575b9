package app.query;

/**
 * One channel of the channel list.
 */
public class ChannelEntry {
}
