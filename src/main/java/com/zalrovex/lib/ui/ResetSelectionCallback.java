/*
 * Runs when a ButtonNode's release tween ends, restoring opaque white to clear the tint set while
 * pressed.
 */
package com.zalrovex.lib.ui;

import aurelienribon.tweenengine.TweenCallback;

final class ResetSelectionCallback implements TweenCallback {

    final ButtonNode owner;


    ResetSelectionCallback(ButtonNode owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent() {
        //remove highlight
        owner.setColor(0xffffffff);
    }
}
