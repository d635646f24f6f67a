// Stand-in for the Universal Tween Engine's Tween (a small working replacement): moves a target's
// values, read and written through the registered TweenAccessor, towards the given values over a
// duration in seconds with an ease (linear when none is set), then calls its callback once.
package aurelienribon.tweenengine;

import java.util.HashMap;
import java.util.Map;

public class Tween extends BaseTween {
    private static final Map<Class<?>, TweenAccessor<?>> accessors = new HashMap<Class<?>, TweenAccessor<?>>();

    private final Object target;
    private final int type;
    private final float duration;
    private float[] end = new float[0];
    private float[] start;
    private final float[] current = new float[8];
    private TweenEquation ease;
    private TweenCallback callback;
    private TweenAccessor<Object> accessor;
    private boolean started;
    private boolean completed;
    private float elapsed;

    private Tween(Object target, int type, float duration) {
        this.target = target;
        this.type = type;
        this.duration = Math.max(0f, duration);
    }

    public static void registerAccessor(Class<?> cls, TweenAccessor<?> accessor) {
        accessors.put(cls, accessor);
    }

    @SuppressWarnings("unchecked")
    private static TweenAccessor<Object> findAccessor(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            TweenAccessor<?> found = accessors.get(c);
            if (found != null)
                return (TweenAccessor<Object>) found;
        }
        return null;
    }

    /** Target, tween type, duration in seconds. */
    public static Tween to(Object target, int type, float duration) {
        return new Tween(target, type, duration);
    }

    public Tween target(float v1, float v2) {
        end = new float[] { v1, v2 };
        return this;
    }

    public Tween target(float v) {
        end = new float[] { v };
        return this;
    }

    public Tween ease(TweenEquation equation) {
        ease = equation;
        return this;
    }

    /** Called once on completion; may be set after start. */
    public Tween setCallback(TweenCallback cb) {
        callback = cb;
        return this;
    }

    /** Adds this tween to the manager's list. */
    public Tween start(TweenManager manager) {
        if (started)
            return this;
        accessor = findAccessor(target.getClass());
        if (accessor == null)
            throw new IllegalStateException("No TweenAccessor registered for " + target.getClass().getName());
        started = true;
        manager.objects.add(this);
        return this;
    }

    /** Marks the tween finished, without calling its callback. */
    public void kill() {
        finished = true;
    }

    @Override
    public void update(float delta) {
        if (finished || completed || !started)
            return;
        if (start == null) {
            int n = accessor.getValues(target, type, current);
            start = new float[end.length];
            for (int j = 0; j < end.length; j++)
                start[j] = j < n ? current[j] : end[j];
        }
        // A negative delta never runs this tween backwards, unlike the Tween Engine, which can
        // play tweens in reverse.
        elapsed = Math.max(0f, elapsed + delta);
        if (elapsed >= duration) {
            completed = true;
            accessor.setValues(target, type, end.clone());
            try {
                if (callback != null)
                    callback.onEvent();
            } finally {
                finished = true;
            }
            return;
        }
        float t = elapsed / duration;
        if (ease != null)
            t = ease.compute(t);
        float[] values = new float[end.length];
        for (int j = 0; j < end.length; j++)
            values[j] = start[j] + (end[j] - start[j]) * t;
        accessor.setValues(target, type, values);
    }
}
