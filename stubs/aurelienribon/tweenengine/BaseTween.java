// Stand-in for the Universal Tween Engine's BaseTween (a small working replacement).
package aurelienribon.tweenengine;

public abstract class BaseTween {
    /** Auto-remove: a finished tween is taken out of the manager's list. */
    public boolean e = true;
    /** Completed or killed. */
    protected boolean finished;

    /** Is finished. */
    public boolean g() {
        return finished;
    }

    /** Free: no pooling here, so nothing to do. */
    public void e() {
    }

    /** Update by delta seconds. */
    public abstract void b(float delta);
}
