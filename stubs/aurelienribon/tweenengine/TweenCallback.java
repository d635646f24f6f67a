// Stand-in for the Universal Tween Engine's TweenCallback (a small working replacement).
package aurelienribon.tweenengine;

/**
 * The Tween Engine's onEvent also receives the event type and the tween.
 */
public interface TweenCallback {
    /** Called once, when the tween completes (not when it is killed). */
    void onEvent();
}
