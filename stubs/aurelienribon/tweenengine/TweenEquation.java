// Stand-in for the Universal Tween Engine's easing base type (a small working replacement):
// maps linear progress 0..1 to eased progress.
package aurelienribon.tweenengine;

public abstract class TweenEquation {
    /** t is in [0,1]; the result is 0 at t = 0 and 1 at t = 1. */
    public abstract float compute(float t);
}
