// Stand-in for com.hlsdk.utils.TimerManager (a small working replacement): millisecond timers,
// one-shot (type 1) or repeating (type 2), with ids, delivered on the main looper through a
// Handler so that the looper's clock (SystemClock.uptimeMillis, Robolectric's too) drives them.
package com.hlsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TimerManager {
    private static final Map<Short, Timer> timers = new LinkedHashMap<Short, Timer>();
    private static Handler handler;
    private static short nextId;
    /** Set by pause()/stop(): every timer is frozen, new ones too, until start(). */
    private static boolean frozen;

    private TimerManager() {
    }

    private static final class Timer implements Runnable {
        final short id;
        final ITimerCallback callback;
        final long period;
        final boolean repeating;
        final int value;
        final Object data;
        /** Uptime when it fires, while scheduled. */
        long due;
        /** Time left, while not scheduled. */
        long remaining;
        /** Paused by pause(id). */
        boolean paused;

        Timer(short id, ITimerCallback callback, long period, boolean repeating, int value, Object data) {
            this.id = id;
            this.callback = callback;
            this.period = period;
            this.repeating = repeating;
            this.value = value;
            this.data = data;
            this.remaining = period;
        }

        @Override
        public void run() {
            if (timers.get(id) != this || paused || frozen)
                return;
            if (repeating)
                schedule(this, period);
            else
                timers.remove(id);
            callback.onTimesUp(id, data, value);
        }
    }

    private static Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper())
            handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    private static void schedule(Timer t, long delay) {
        t.due = SystemClock.uptimeMillis() + delay;
        handler().postDelayed(t, delay);
    }

    private static void unschedule(Timer t) {
        t.remaining = Math.max(0L, t.due - SystemClock.uptimeMillis());
        handler().removeCallbacks(t);
    }

    /** Resets the manager: drops every timer and lifts a freeze. */
    public static void Init(Context context) {
        clear();
        frozen = false;
    }

    /**
     * Adds a timer firing after delayMs milliseconds; type 2 repeats every delayMs, any other type
     * fires once. Returns its id (non-negative, never reused while the short range lasts).
     */
    public static short addEventListener(ITimerCallback cb, int delayMs, byte type, int value, Object data) {
        short id;
        do {
            id = nextId;
            nextId = (short) (nextId == Short.MAX_VALUE ? 0 : nextId + 1);
        } while (timers.containsKey(id));
        boolean repeating = type == 2;
        long period = Math.max(repeating ? 1L : 0L, delayMs);
        Timer t = new Timer(id, cb, period, repeating, value, data);
        timers.put(id, t);
        if (!frozen)
            schedule(t, period);
        return id;
    }

    /** Cancels one timer; -1 and unknown ids are ignored. */
    public static void removeEventListener(int id) {
        if (id < 0 || id > Short.MAX_VALUE)
            return;
        Timer t = timers.remove((short) id);
        if (t != null)
            handler().removeCallbacks(t);
    }

    /** Cancels one timer (same as removeEventListener). */
    public static void stop(int id) {
        removeEventListener(id);
    }

    /** Pauses one timer, keeping its remaining time. */
    public static void pause(int id) {
        Timer t = find(id);
        if (t == null || t.paused)
            return;
        if (!frozen)
            unschedule(t);
        t.paused = true;
    }

    /** Continues a timer paused by pause(id). */
    public static void resume(int id) {
        Timer t = find(id);
        if (t == null || !t.paused)
            return;
        t.paused = false;
        if (!frozen)
            schedule(t, t.remaining);
    }

    /** Freezes every timer, keeping their remaining times, until start(). */
    public static void pause() {
        if (frozen)
            return;
        for (Timer t : new ArrayList<Timer>(timers.values()))
            if (!t.paused)
                unschedule(t);
        frozen = true;
    }

    /** Same as pause(): freezes every timer until start(). */
    public static void stop() {
        pause();
    }

    /** Lifts a freeze left by pause()/stop(); timers paused one by one stay paused. */
    public static void start() {
        if (!frozen)
            return;
        frozen = false;
        for (Timer t : new ArrayList<Timer>(timers.values()))
            if (!t.paused)
                schedule(t, t.remaining);
    }

    /** Removes every timer. */
    public static void clear() {
        for (Timer t : new ArrayList<Timer>(timers.values()))
            handler().removeCallbacks(t);
        timers.clear();
    }

    private static Timer find(int id) {
        if (id < 0 || id > Short.MAX_VALUE)
            return null;
        return timers.get((short) id);
    }
}
