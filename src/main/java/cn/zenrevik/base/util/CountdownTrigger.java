/*
 * Runs a callback once, either when arrive() has been called exactly the expected number of times
 * or earlier if fire() is called directly.
 */
package cn.zenrevik.base.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class CountdownTrigger {
   private AtomicInteger arrivals = new AtomicInteger();
   private int expected;
   private CountdownTrigger.Callback callback;

   public CountdownTrigger(int expected, CountdownTrigger.Callback callback) {
      this.expected = expected;
      this.callback = callback;
   }

   public synchronized void fire() {
      if(this.callback != null) {
         CountdownTrigger.Callback current = this.callback;
         // The callback is cleared under the lock before it is called, so any later fire() or
         // arrive() finds null and does nothing.
         this.callback = null;
         current.onDone();
      }

   }

   public void arrive() {
      if(this.arrivals.addAndGet(1) == this.expected) {
         this.fire();
      }

   }

   public interface Callback {
      void onDone();
   }
}
