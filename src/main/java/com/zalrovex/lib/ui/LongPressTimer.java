package com.zalrovex.lib.ui;

import com.hlsdk.utils.ITimerCallback;

/**
 * Long-press timer callback. The timer is removed on a move out of the slop, on a second pointer
 * and on release, so it fires only for a steady hold.
 */
final class LongPressTimer implements ITimerCallback {

    final TouchGestures owner;


    LongPressTimer(TouchGestures owner) {
        this.owner = owner;
    }

    @Override
    public final void onTimesUp(short id, Object data, int value) {
        TouchGestures.GestureListener listener = owner.owner;
        // position of the first pointer when the timer fired
        float lastX = owner.lastPosition.x,
                lastY = owner.lastPosition.y;
        listener.onLongPress();
    }
}
