// Stand-in for the Universal Tween Engine's TweenAccessor (a small working replacement):
// reads and writes the animated values of a target for one tween type.
package aurelienribon.tweenengine;

public interface TweenAccessor<T> {
    /** Fills returnValues with the current values; returns how many were written. */
    int getValues(T target, int tweenType, float[] returnValues);

    void setValues(T target, int tweenType, float[] newValues);
}
