// Stand-in for the Universal Tween Engine's TweenManager (a small working replacement).
// The project's render loop walks the list and honours the paused flag itself.
package aurelienribon.tweenengine;

import java.util.ArrayList;
import java.util.List;

/**
 * It has no update method, unlike the Tween Engine's manager, so it never advances its tweens
 * itself.
 */
public class TweenManager {
    /** Started tweens, in start order. */
    public final List<BaseTween> objects = new ArrayList<BaseTween>();
    /** The render loop skips updates while set. */
    public boolean isPaused;
}
