/*
 * Timer callback for the long-press timer of TouchGestures; on expiry it calls the owner's
 * listener onLongPress, ignoring id, data and value.
 */
package com.zalrovex.lib.ui;

import com.hlsdk.utils.ITimerCallback;

final class LongPressTimer implements ITimerCallback {

    final TouchGestures owner;


    LongPressTimer(TouchGestures owner) {
        this.owner = owner;
    }

    @Override
    public final void onTimesUp(short id, Object data, int value) {
        owner.listener.onLongPress();
    }
}
