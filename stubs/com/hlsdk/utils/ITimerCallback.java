// Stand-in for com.hlsdk.utils.ITimerCallback (a small working replacement): a timer's callback.
package com.hlsdk.utils;

public interface ITimerCallback {
    /** The timer with this id fired; data and value are what addEventListener was given. */
    void onTimesUp(short id, Object data, int value);
}
