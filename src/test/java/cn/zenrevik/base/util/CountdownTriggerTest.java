/*
 * Checks that CountdownTrigger runs its callback exactly once, either when the expected number of
 * arrive calls is reached or on fire, and that any later arrive or fire does nothing.
 */
package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class CountdownTriggerTest {

    @Test
    public void firesOnceWhenTheExpectedNumberArrives() {
        AtomicInteger done = new AtomicInteger();
        CountdownTrigger trigger = new CountdownTrigger(3, done::incrementAndGet);
        trigger.arrive();
        trigger.arrive();
        assertEquals(0, done.get());
        trigger.arrive();
        assertEquals(1, done.get());
        // A fourth arrive and a fire after the callback has run leave the count at 1.
        trigger.arrive();
        trigger.fire();
        assertEquals(1, done.get());
    }

    @Test
    public void aDirectFireRunsTheCallbackOnlyOnce() {
        AtomicInteger done = new AtomicInteger();
        CountdownTrigger trigger = new CountdownTrigger(1, done::incrementAndGet);
        // fire runs the callback before any arrive; the arrive that would complete the count of 1
        // does not run it again.
        trigger.fire();
        trigger.arrive();
        assertEquals(1, done.get());
    }
}
