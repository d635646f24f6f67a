package com.zalrovex.lib.ui;

/**
 * Runs when the release tween of the button completes and restores the color 0xffffffff.
 */
final class ResetSelectionCallback implements aurelienribon.tweenengine.i {

    final ButtonNode owner;


    ResetSelectionCallback(ButtonNode owner) {
        this.owner = owner;
    }

    @Override
    public final void a() {
        //remove highlight
        owner.setColor(0xffffffff);
    }
}
