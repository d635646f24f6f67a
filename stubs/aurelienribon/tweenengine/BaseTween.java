// Stand-in for the Universal Tween Engine's BaseTween (a small working replacement).
package aurelienribon.tweenengine;

public abstract class BaseTween {
    /** A finished tween is taken out of the manager's list. */
    public boolean isAutoRemoveEnabled = true;
    /** Completed or killed. */
    protected boolean finished;

    public boolean isFinished() {
        return finished;
    }

    /** No pooling here, so nothing to do. */
    public void free() {
    }

    /** Advances by delta seconds. */
    public abstract void update(float delta);
}
