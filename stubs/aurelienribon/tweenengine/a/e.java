// Stand-in for one of the Universal Tween Engine's easing classes (a small working replacement).
// Only the constant the project uses exists: b, an OUT ease (quadratic, decelerating).
package aurelienribon.tweenengine.a;

import aurelienribon.tweenengine.TweenEquation;

public abstract class e extends TweenEquation {
    /** Quadratic ease-out. */
    public static final e b = new e() {
        @Override
        public float compute(float t) {
            return t * (2f - t);
        }
    };
}
