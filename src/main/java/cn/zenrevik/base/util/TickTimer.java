/*
 * Provides repeating timers driven by one Handler per thread. The Handler wakes every 50 ms,
 * counts down each registered timer and calls the timer's listener when it is due. start() and
 * stop() both use the dispatcher of the calling thread, so they must run on the same thread, and
 * that thread needs a Looper for the Handler to be created. A timer stops itself after repeatCount
 * ticks, and the dispatcher shuts down after about 10 seconds without active timers.
 */
package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TickTimer {
   private long threadId;
   private boolean running;
   private int delay;
   private int repeatCount;
   private int tickCount;
   private long startTime;
   private TickListener listener;

   public TickTimer(TickTimer.TickListener listener) {
      this.threadId = -1L;
      this.repeatCount = -1;
      this.listener = listener;
      this.threadId = Thread.currentThread().getId();
   }

   /**
    * With a positive repeatCount, the timer unregisters on its last tick before the listener runs.
    * So start(1000, 3) delivers three ticks, and isRunning() is already false during the third. A
    * count of zero or less never decrements and repeats without limit.
    */
   private void tick() {
      if(this.repeatCount > 0) {
         --this.repeatCount;
         if(this.repeatCount == 0) {
            Logger.info("KwTimer", "auto stop");
            TickTimer.TickDispatcher.unregister(this);
         }
      }

      ++this.tickCount;
      TickTimer.TickListener currentListener = this.listener;
      if(currentListener != null) {
         currentListener.onTick(this);
      }

   }

   public void start(int delay, int repeatCount) {
      // A running timer ignores further starts. The running flag is set by the dispatcher in
      // addEntry, not here.
      if(!this.running) {
         this.delay = delay;
         this.startTime = SystemClock.elapsedRealtime();
         this.repeatCount = repeatCount;
         this.tickCount = 0;
         TickTimer.TickDispatcher.register(this);
         Logger.info("KwTimer", "start");
      }
   }

   /**
    * With throwOnError false, any exception from start() is logged instead of thrown. One example
    * is the Handler failing to create on a thread without a Looper.
    */
   public void startSafely(int delay, boolean throwOnError) {
      if(throwOnError) {
         this.start(delay, -1);
      } else {
         try {
            this.start(delay, -1);
         } catch (Exception e) {
            Logger.warn("KwTimer", "start fail message:" + e.getMessage());
         }

      }
   }

   public void stop() {
      if(this.running) {
         Logger.info("KwTimer", "stop");
         TickTimer.TickDispatcher.unregister(this);
      }
   }

   static void dispatchTick(TickTimer timer) {
      timer.tick();
   }

   public long getElapsedTime() {
      return SystemClock.elapsedRealtime() - this.startTime;
   }

   public boolean isRunning() {
      return this.running;
   }

   public void setListener(TickTimer.TickListener listener) {
      this.listener = listener;
   }

   public void startUnlimited(int delay) {
      this.start(delay, -1);
   }

   private static class TickDispatcher extends Handler {
      /**
       * Shared by the dispatchers of all threads, hence synchronized. It maps each timer to the
       * elapsedRealtime of its last tick.
       */
      private static final Map<TickTimer, Long> lastFired = Collections.synchronizedMap(new HashMap<TickTimer, Long>());
      private static ThreadLocal<TickDispatcher> perThread;
      private ArrayList<TickTimer.TickDispatcher.TimerEntry> entries = new ArrayList();
      private int activeCount;
      private boolean scheduled;
      private int idleTicks;

      private void addEntry(TickTimer timer) {
         timer.running = true;
         TickTimer.TickDispatcher.TimerEntry entry = new TickTimer.TickDispatcher.TimerEntry();
         entry.timer = timer;
         entry.period = timer.delay;
         entry.remaining = timer.delay;
         this.entries.add(entry);
         ++this.activeCount;
         this.idleTicks = 0;
         Logger.info("KwTimer", "add timer,total:" + this.activeCount);
         if(!this.scheduled) {
            this.scheduled = true;
            this.sendEmptyMessageDelayed(1001, 50L);
         }

      }

      // Advances every entry by one 50 ms step; fires timers that are due and drops stopped entries.
      private void dispatch() {
         ArrayList snapshot;
         try {
            // Iterating a copy lets the loop remove swept entries from the list without disturbing
            // the iteration. It also lets listeners start or stop timers during a tick.
            snapshot = new ArrayList(this.entries);
         } catch (OutOfMemoryError e) {
            snapshot = new ArrayList();
            Logger.error("KwTimer", "[dispatch()]-oom-size:" + this.entries.size());
         }

         Iterator iterator = snapshot.iterator();

         while(true) {
            TickTimer.TickDispatcher.TimerEntry entry;
            long now;
            long lastTime;
            do {
               if(!iterator.hasNext()) {
                  return;
               }

               entry = (TickTimer.TickDispatcher.TimerEntry)iterator.next();
               entry.remaining -= 50;
               now = SystemClock.elapsedRealtime();
               lastTime = entry.timer != null ? entry.timer.startTime : 0L;
               if(lastFired.containsKey(entry.timer)) {
                  try {
                     lastTime = lastFired.get(entry.timer).longValue();
                  } catch (Exception e) {
                     lastTime = 0L;
                  }
               }
            } while(entry.timer != null && entry.remaining > 25 && now - lastTime < (long)entry.period && now - lastTime > 0L);

            TickTimer timer = entry.timer;
            if(timer != null) {
               entry.remaining = entry.period;
               lastFired.remove(timer);
               lastFired.put(entry.timer, SystemClock.elapsedRealtime());
               TickTimer.dispatchTick(entry.timer);
            } else {
               // An entry whose timer was cleared by removeEntry() is dropped here, and the active
               // count falls.
               this.entries.remove(entry);
               --this.activeCount;
            }
         }
      }

      /**
       * Creates the ThreadLocal lazily, and creates a new dispatcher the first time each thread
       * asks. The Handler binds to that thread's Looper.
       */
      private static TickTimer.TickDispatcher forCurrentThread() {
         if(perThread == null) {
            perThread = new ThreadLocal();
         }

         TickTimer.TickDispatcher dispatcher = (TickTimer.TickDispatcher)perThread.get();
         if(dispatcher == null) {
            dispatcher = new TickTimer.TickDispatcher();
            perThread.set(dispatcher);
         }

         return dispatcher;
      }

      private void removeEntry(TickTimer timer) {
         Logger.info("KwTimer", "remove timer,total:" + (this.activeCount - 1));
         // Only the first matching entry is marked. It leaves the list on the next dispatch()
         // step, so the logged total is the count after that step.
         timer.running = false;
         Iterator iterator = (new ArrayList(this.entries)).iterator();

         while(iterator.hasNext()) {
            TickTimer.TickDispatcher.TimerEntry entry = (TickTimer.TickDispatcher.TimerEntry)iterator.next();
            if(entry.timer == timer) {
               lastFired.remove(timer);
               entry.timer = null;
               break;
            }
         }

      }

      public static void register(TickTimer timer) {
         TickTimer.TickDispatcher dispatcher = forCurrentThread();
         dispatcher.addEntry(timer);
      }

      public static void unregister(TickTimer timer) {
         TickTimer.TickDispatcher dispatcher = forCurrentThread();
         dispatcher.removeEntry(timer);
      }

      @Override
      public void handleMessage(Message message) {
         if(message.what == 1001) {
            this.dispatch();
            // Keeps polling while timers are active. After 200 idle wakeups, about 10 seconds, it
            // stops, clears its list and drops itself from the thread, so the next register()
            // creates a fresh dispatcher.
            if(this.activeCount > 0) {
               this.sendEmptyMessageDelayed(1001, 50L);
            } else if(this.idleTicks < 200) {
               this.sendEmptyMessageDelayed(1001, 50L);
               ++this.idleTicks;
            } else {
               this.scheduled = false;
               this.entries.clear();
               perThread.remove();
               Logger.info("KwTimer", "KwTimer threadLocal removed");
            }
         }

      }

      private static class TimerEntry {
         /**
          * period is the timer's delay in ms. remaining counts down by 50 per step and is reset to
          * period when the timer ticks.
          */
         public int period;
         public int remaining;
         public TickTimer timer;

         private TimerEntry() {
         }
      }
   }

   public interface TickListener {
      void onTick(TickTimer timer);
   }
}
