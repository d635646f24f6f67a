/*
 * Button node whose offset is centred when loaded. A press tints it grey and starts a 0.2 s tween
 * of type 1 toward (0.8, 0.8). A release tweens back to (1, 1), and a ResetSelectionCallback
 * restores white when that tween ends.
 */
package com.zalrovex.lib.ui;

import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.UiNode;
import aurelienribon.tweenengine.Tween;

/**
 * Button that is tinted and tweened while pressed.
 */
public final class ButtonNode extends UiNode {

    public ButtonNode(UiNode parent) {
        super(parent);
    }

    /**
     * Shifting right by one halves the size, so a 101 by 40 button gets offset (50, 20).
     */
    @Override
    public final void onLoaded() {
        //anchor to the middle
        setOffset(width >> 1, height >> 1);
    }

    @Override
    public final void setPressed(boolean enable) {
        super.setPressed(enable);
        if (enable) {
            //tint while pressed
            color = 0xffaaaaaa;
            Tween.to(this, 1, 0.2f).target(0.8f, 0.8f).start(EngineState.tweenManager);
        } else {
            Tween.to(this, 1, 0.2f).target(1.0f, 1.0f)
                    .start(EngineState.tweenManager).setCallback(new ResetSelectionCallback(this));
        }
    }
}
