// Stand-in for the Universal Tween Engine's TweenManager (a small working replacement).
// The project's render loop walks the list and honours the paused flag itself.
package aurelienribon.tweenengine;

import java.util.ArrayList;
import java.util.List;

public class k {
    /** Started tweens, in start order. */
    public final List<BaseTween> a = new ArrayList<BaseTween>();
    /** Paused: the render loop skips updates while set. */
    public boolean b;
}
