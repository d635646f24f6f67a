package com.zalrovex.lib.ui;

import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.UiNode;

/**
 * Button that is tinted and tweened while pressed.
 */
public final class ButtonNode extends UiNode {

    public ButtonNode(UiNode parent) {
        super(parent);
    }

    @Override
    public final void onLoaded() {
        //anchor to the middle
        setOffset(width >> 1, height >> 1);
    }

    @Override
    public final void setPressed(boolean enable) {
        super.setPressed(enable);
        // Press tweens to 0.8, 0.8 over 0.2 s. Release tweens back to 1.0, 1.0, and the tint is
        // removed only when that tween completes.
        if (enable) {
            //tint while pressed
            color = 0xffaaaaaa;
            aurelienribon.tweenengine.e.a(this, 1, 0.2f).a(0.8f, 0.8f).a(EngineState.tweenManager);
        } else {
            ((aurelienribon.tweenengine.e) aurelienribon.tweenengine.e.a(this, 1, 0.2f).a(1.0f, 1.0f)
                    .a(EngineState.tweenManager)).a(new ResetSelectionCallback(this));
        }
    }
}
