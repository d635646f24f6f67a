// Stand-in for the Universal Tween Engine's quadratic easing (a small working replacement).
// Only the constant the project uses exists: OUT (decelerating).
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public abstract class Quad extends TweenEquation {
    public static final Quad OUT = new Quad() {
        @Override
        public float compute(float t) {
            return t * (2f - t);
        }
    };
}
