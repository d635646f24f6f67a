/*
 * Shows a loading bar by sliding its single child node named "progress" along x, from minus its
 * own width at the start to 0 when complete. onLoaded must run before resetProgress or advance,
 * since both read that child, and resetProgress sets the step total that advance counts toward.
 */
package com.taldeLia.swatsniper.gameplay;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.view.UiNode;

public final class ProgressBar2 extends UiNode
{

    private UiNode progress;
	private int elapsed , steps ;

    public ProgressBar2(final UiNode parent)
    {
        super(parent);
        progress = null;
        elapsed = 0;
        steps = 0;
    }

    @Override
    public final void onLoaded()
    {
        // The node's own component is disposed and cleared so that draw renders only this child.
        progress = findChild("progress");
        if(component != null) {
            component.dispose();
            component = null;
        }
    }

    /**
     * steps must be greater than 0. Otherwise advance divides by zero and the ratio becomes
     * NaN or infinite.
     */
    public final void resetProgress(final int steps)
    {
        this.steps = steps;
        elapsed = 0;
        progress.setPosition(-progress.width, progress.posY);
    }

    @Override
    public final void draw(final SpriteBatch batch, final float x, final float y)
    {
        progress.draw(batch, progress.posX + x, progress.posY + y);
    }

    /**
     * Each call adds 4 and clamps at steps. Example with steps 10: after two calls elapsed is 8,
     * ratio 0.8 and x is -0.2 times width; the third call clamps to 10 and x becomes 0.
     */
    public final void advance()
    {
        elapsed += 4;
        if(elapsed > steps)
            elapsed = steps;
        final float ratio = elapsed*1.0f/steps;
        progress.setPosition((ratio - 1) * progress.width, progress.posY);
    }

}
