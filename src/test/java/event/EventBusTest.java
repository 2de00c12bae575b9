/*
 * Two tests of the shared event bus: one checks that post calls the attached observers at once and
 * stops calling one after it is detached, the other that asyncNotify runs the callback off the
 * main looper's thread.
 */
package event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    /**
     * The observer type both tests attach; each callback reaches it through its ob field.
     */
    interface Listener {
        void onEvent(String value);
    }

    @Test
    public void postReachesTheAttachedObserversOnlyUntilTheyDetach() {
        List<String> heard = new ArrayList<>();
        Listener first = value -> heard.add("first:" + value);
        Listener second = value -> heard.add("second:" + value);
        EventBus bus = EventBus.getInstance();
        bus.attach(EventType.KARAOKE, first);
        bus.attach(EventType.KARAOKE, second);
        // first is attached twice, yet the expected list holds "first:a" only once, so the bus
        // must not deliver twice to the same observer.
        bus.attach(EventType.KARAOKE, first);

        bus.post(EventType.KARAOKE, new EventBus.TypedEventCallback<Listener>() {
            @Override
            public void call() {
                ob.onEvent("a");
            }
        });
        bus.detach(EventType.KARAOKE, first);
        bus.post(EventType.KARAOKE, new EventBus.TypedEventCallback<Listener>() {
            @Override
            public void call() {
                ob.onEvent("b");
            }
        });
        // Detaching second as well leaves the shared singleton without these listeners for later
        // tests.
        bus.detach(EventType.KARAOKE, second);

        // first comes before second because it was attached first, and "b" reaches only second
        // because first was detached before the second post.
        assertEquals(List.of("first:a", "second:a", "second:b"), heard);
    }

    @Test
    public void asyncNotifyCallsTheObserversOnAWorkerThread() throws InterruptedException {
        CountDownLatch called = new CountDownLatch(1);
        // A one-element array lets the lambda store the calling thread, since a captured local
        // must be effectively final.
        Thread[] thread = new Thread[1];
        Listener listener = value -> {
            thread[0] = Thread.currentThread();
            called.countDown();
        };
        EventBus.getInstance().attach(WebEventType.REFRESH, listener);
        EventBus.getInstance().asyncNotify(WebEventType.REFRESH, new EventBus.TypedEventCallback<Listener>() {
            @Override
            public void call() {
                ob.onEvent("x");
            }
        });
        // Waits at most five seconds for the worker to run the listener.
        called.await(5, TimeUnit.SECONDS);
        EventBus.getInstance().detach(WebEventType.REFRESH, listener);

        assertNotSame(Looper.getMainLooper().getThread(), thread[0]);
    }
}
