/*
 * Runs when a ScrollList snap tween ends, clearing its tween and restoring the 2-second default
 * snap duration.
 */
package com.zalrovex.lib.ui;

import aurelienribon.tweenengine.TweenCallback;

final class ScrollResetCallback implements TweenCallback {

    final ScrollList owner;


    ScrollResetCallback(ScrollList owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent() {
        owner.tween = null;
        owner.snapDuration = 2f;
    }
}
