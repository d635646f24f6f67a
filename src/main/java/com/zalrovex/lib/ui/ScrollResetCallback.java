package com.zalrovex.lib.ui;

/**
 * Runs when a snap tween ends. It allows non-step snaps again and restores the default duration of
 * 2 s.
 */
final class ScrollResetCallback implements aurelienribon.tweenengine.i {

    final ScrollList owner;


    ScrollResetCallback(ScrollList owner) {
        this.owner = owner;
    }

    @Override
    public final void a() {
        owner.tween = null;
        owner.snapDuration = 2f;
    }
}
