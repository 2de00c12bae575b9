/*
 * A Player that can also report the id it currently holds as its channel.
 */
package fm.program;

import app.playerapi.Player;

public interface ChannelIdProvider extends Player {

    String getChannelId();
}
