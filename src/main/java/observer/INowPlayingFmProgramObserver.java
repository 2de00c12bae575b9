package observer;

import messages.MessageObserver;

/**
 * Hears the name of the FM programme now on air (WebEventType.FM_PROGRAM).
 */
public interface INowPlayingFmProgramObserver extends MessageObserver {
    void onProgramUpdate(String name);
}
