package com.zalrovex.lib.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.hlsdk.utils.ITimerCallback;
import com.hlsdk.utils.TimerManager;

/**
 * Detects taps, long presses, flings and two-finger gestures and reports them
 * to a {@link GestureListener}.
 */
public final class TouchGestures extends InputAdapter {

    /**
     * The result of onFling becomes the return value of the release handler. The results of the
     * other callbacks are ignored.
     */
    public static interface GestureListener {

        public boolean onFling(float velocity_x, float velocity_y);

        public boolean onLongPress();

        public boolean onZoom();

        public boolean onPinch();
    }

    /**
     * Ring buffer of the last 10 movement deltas and time gaps. sampleIndex keeps counting past
     * capacity.
     */
    static final class VelocityTracker {

        float lastX;
        float lastY;
        float deltaX;
        float deltaY;
        long lastTime;
        int sampleIndex;
        int capacity = 10;
        float[] deltaXs = new float[capacity];
        float[] deltaYs = new float[capacity];
        long[] sampleTimes = new long[capacity];

        /**
         * @param array the array whose average we compute
         * @return the average of the first samples in the supplied array
         */
        final float average(float[] array, int count) {
            // Clamped because sampleIndex can exceed the buffer. For example, 14 samples average
            // all 10 slots.
            count = Math.min(capacity, count);
            float sum = 0;
            for (int i = 0; i < count; i++) {
                sum += array[i];
            }
            return sum / count;
        }

        /**
         * Average those nanosecond timestamps
         * @param times
         * @param count
         * @return the average, or 0 if there are no samples
         */
        final long averageLong(long[] times, int count) {
            count = Math.min(capacity, count);
            long sum = 0;
            for (int i = 0; i < count; i++) {
                sum += times[i];
            }
            // Yields 0 with no samples, which lets the fling code test for zero before dividing.
            return count == 0 ? 0 : sum / count;
        }

        /**
         * Resets the tracker to the given x,y position, e.g. on touch down.
         * @param x
         * @param y
         * @param time
         */
        public void reset(float x, float y,
                long time) {
            lastX = x;
            lastY = y;
            deltaX = 0;
            deltaY = 0;
            sampleIndex = 0;
            // Clears every slot so that averages after a reset see only new samples.
            for (int i = 0; i < capacity; i++) {
                deltaXs[i] = 0;
                deltaYs[i] = 0;
                sampleTimes[i] = 0;
            }
            lastTime = time;
        }

        /**
         * Tracks the position to compute the velocity, e.g. while dragging.
         * @param x
         * @param y
         * @param time
         */
        public void addSample(float x, float y,
                long time) {
            deltaX = x - lastX;
            deltaY = y - lastY;
            lastX = x;
            lastY = y;
            // Stores the gap since the previous sample, not the absolute time, so averageLong
            // gives the mean interval.
            long interval = time - lastTime;
            lastTime = time;
            // Wraps around: sample 12 goes to slot 2 and overwrites the oldest entry.
            int index = sampleIndex % capacity;
            deltaXs[index] = deltaX;
            deltaYs[index] = deltaY;
            sampleTimes[index] = interval;
            sampleIndex++;
        }
    }
    final GestureListener listener;


    private boolean panning;
    private final VelocityTracker velocityTracker = new VelocityTracker();
    Vector2 pointer1 = new Vector2();
    private float downX,  downY;
    private boolean pressed,  pinching;
    private int tapCount;
    private long lastEventTime;
    private int lastButton;
    private float lastX,  lastY;
    private int lastPointer;
    private long lastTouchTime;
    private final Vector2 pointer2 = new Vector2();
    private final Vector2 initialPointer1 = new Vector2();
    private final Vector2 initialPointer2 = new Vector2();
    /**
     * -1 means no long-press timer is registered. Every removal sets it back to -1.
     */
    short timerId = -1;
    private final ITimerCallback timerCallback = new LongPressTimer(this);
    //configurable parameters
    private float tapSlop = 20f;
    /**
     * Used only as the longest gap (0.4 s) between releases that still adds to tapCount.
     */
    private long tapCountIntervalNanos = 400000000;
    /**
     * Delay of the long-press timer. 1.1 s is passed as 1100 ms.
     */
    private float longPressSeconds = 1.1f;
    /**
     * A release counts as a fling only if the last drag sample is newer than 0.15 s.
     */
    private long maxFlingDelayNanos = 150000000;
    boolean consumed;


    public TouchGestures(GestureListener listener) {
        this(listener, (byte) 0);
    }

    private TouchGestures(GestureListener listener, byte unused) {
        this.listener = listener;
    }

    private boolean withinTapSlop(float x, float y,
            float lastX, float lastY) {
        // The comparison is strict, so a move of exactly tapSlop (20) leaves the slop.
        return Math.abs(x - lastX) < tapSlop && Math.abs(y - lastY) < tapSlop;
    }


    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        // Only the first two pointers are tracked.
        if (pointer > 1 || consumed) {
            return false;
        }
        // pinching stays true while two pointers are down.
        if (pinching) {
            // two pointers down: track both of them
            if (pointer == 0) {
                pointer1.set(x, y);
            } else {
                pointer2.set(x, y);
            }
            if (listener != null) {
                listener.onPinch();
                initialPointer1.dst(initialPointer2);
                pointer1.dst(pointer2);
                listener.onZoom();
            }
        } else {
            velocityTracker.addSample(x, y, Gdx.input.getCurrentEventTime());
            // Moving out of the slop cancels both the pending tap and the long-press timer.
            if (pressed && !withinTapSlop(x, y, downX, downY)) {
                TimerManager.removeEventListener(timerId);
                timerId = -1;
                pressed = false;
            }
            if (!pressed) {
                panning = true;
            }
        }
        return false;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        if (pointer > 1) {
            return false;
        }
        if (pointer == 0) {
            pointer1.set(x, y);
            lastEventTime = Gdx.input.getCurrentEventTime();
            velocityTracker.reset(x, y, lastEventTime);
            if (Gdx.input.isTouched(1)) {
                pressed = false;
                pinching = true;
                initialPointer1.set(pointer1);
                initialPointer2.set(pointer2);
                TimerManager.removeEventListener(timerId);
                this.timerId = -1;
            } else {
                pressed = true;
                pinching = false;
                consumed = false;
                downX = x;
                downY = y;
                // start long press timer
                if (timerId == -1) {
                    timerId = TimerManager.addEventListener(timerCallback,
                            (int) (longPressSeconds * 1000), (byte) 1, 0, null);
                }
            }
        } else {
            // A second pointer ends any tap or long press and saves both start positions for the
            // two-finger gesture.
            pointer2.set(x, y);
            // second pointer down
            pressed = false;
            pinching = true;
            initialPointer1.set(pointer1);
            initialPointer2.set(pointer2);
            TimerManager.removeEventListener(timerId);
            this.timerId = -1;
        }
        return false;
    }


    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        if (pointer > 1) {
            return false;
        }
        // did we release in our tap slop? if not it is no tap
        if (pressed && !withinTapSlop(x, y, downX, downY)) {
            pressed = false;
        }
        // The timer is removed on every release, so a long press fires only while the pointer is
        // held.
        TimerManager.removeEventListener(timerId);
        timerId = -1;
        panning = false;
        if (consumed) {
            return false;
        }
        boolean isFling = false;
        if (pressed) {
            // handle tap
            if (lastButton != button || lastPointer != pointer
                    || System.nanoTime() - lastTouchTime > tapCountIntervalNanos
                    || !withinTapSlop(x, y, lastX, lastY)) {
                tapCount = 0;
            }
            tapCount++;
            lastTouchTime = System.nanoTime();
            lastX = x;
            lastY = y;
            lastPointer = pointer;
            lastButton = button;
            lastEventTime = 0;
        } else if (pinching) {
            // end of a two finger gesture: continue tracking the remaining pointer
            pinching = false;
            panning = true;
            // When pointer 0 lifts, pointer 1 remains at pointer2, and the reverse.
            // Tracking restarts from the finger that is still down.
            if (pointer == 0) {
                velocityTracker.reset(pointer2.x, pointer2.y,
                        Gdx.input.getCurrentEventTime());
            } else {
                velocityTracker.reset(pointer1.x, pointer1.y,
                        Gdx.input.getCurrentEventTime());
            }
        } else {
            // e.g. fling
            lastEventTime = 0;
            long time = Gdx.input.getCurrentEventTime();
            // only a recent last sample counts as a fling
            if (time - velocityTracker.lastTime < maxFlingDelayNanos) {
                velocityTracker.addSample(x, y, time);
                // average time between samples in seconds
                float meanIntervalSeconds = velocityTracker.averageLong(velocityTracker.sampleTimes,
                        velocityTracker.sampleIndex) / 1e9f;
                // call the listener with the average speed
                isFling = listener.onFling(meanIntervalSeconds == 0 ? 0
                        : velocityTracker.average(velocityTracker.deltaXs,
                        velocityTracker.sampleIndex) / meanIntervalSeconds,
                        meanIntervalSeconds == 0 ? 0
                        : velocityTracker.average(velocityTracker.deltaYs,
                        velocityTracker.sampleIndex) / meanIntervalSeconds);
            }
        }
        // Reports the release as handled only when the listener accepted a fling.
        return isFling;
    }
}
