package com.zalrovex.lib.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.zalrovex.lib.Config;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.EventDispatcher;
import com.zalrovex.lib.view.UiNode;

/**
 * Root node of a form; receives the input events and hands them to its children.
 */
public class RootNode extends UiNode implements InputProcessor,
        TouchGestures.GestureListener {

    /* Multipointer support */
    static UiNode[] touchedNodes = new UiNode[10];
    /**
     * Passes input to the gesture detector first and then to the active form.
     */
    static InputMultiplexer inputMultiplexer = new InputMultiplexer();
    /**
     * Receives the back action of this form.
     */
    private ClickHandler backHandler;
    /**
     * When set, a full-screen rectangle is drawn behind the content.
     */
    boolean showBackdrop;
    /**
     * Set for a screen smaller than the display; the screen below it stays visible.
     */
    public boolean overlay;


    /**
     * Creates the root node of a form.
     */
    public RootNode(UiNode parent) {
        super(parent);
    }

    /**
     * Dispatches event 128 only when bit 0x80 of eventMask is set.
     */
    public final void postDeactivated() {
        if ((eventMask & 0x80) != 0) {
            EventDispatcher.post(this, 128);

        }
    }


    /**
     * Same pattern as above: bit 0x40 guards event 64.
     */
    public final void postActivated() {
        if ((eventMask & 0x40) != 0) {
            EventDispatcher.post(this, 64);

        }
    }

    /**
     * Register this form as current input processor.
     */
    public void onEnter() {
        inputMultiplexer.processors.clear();
        // Drops hits left over from a form shown earlier, so its nodes get no drag or release
        // events from this form.
        for (int i = 0; i < touchedNodes.length; i++) {
            touchedNodes[i] = null;
        }
        // Added before this node so it sees each event first. Its touch-down and drag handlers
        // return false, so those events also reach this node.
        inputMultiplexer.addProcessor(new TouchGestures(this));
        inputMultiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(inputMultiplexer);
        setVisible(true);
        //default to global listener
        if (backHandler == null && onBackName != null) {
            backHandler = EngineState.activeForm;
        }
        // Event 32 is raised after the form is registered for input and visible.
        if ((eventMask & 0x20) != 0) {
            EventDispatcher.post(this, 32);

        }
    }

    /**
     * Raises event 64 when the screen is on top again.
     */
    public void onActivate() {
        postActivated();
    }

    /**
     * Raises event 128 when another screen is shown over this one.
     */
    public void onDeactivate() {
        postDeactivated();
    }

    public final void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    /**
     * Runs after the layout is loaded and the form has seen the screen.
     */
    protected void init() {
    }


    /**
     * Passes the back action to the selection listener, or removes the form
     * if no back action is set.
     */
    public final void dispatchBack() {
        boolean hasCallback = false;
        if (onBackName != null) {
            //pull out the associated handler code
            ActionSpec spec = parseAction(onBackName);
            backHandler.onClick(this, spec.type, spec.args);
            hasCallback = true;
        }
        // With no back action, the form removes itself by its objectId.
        if (!hasCallback) {
            ScreenManager.removeById(objectId);
        }
    }

    @Override
    public void onLoaded() {
        EngineState.activeForm.onScreenCreated(this);
        init();
    }

    @Override
    public void draw(SpriteBatch sb, float parentAbsX, float parentAbsY) {
        if (showBackdrop) {
            sb.end();
            EngineState.enableBlend();
            EngineState.shapeRenderer.begin(ShapeRenderer.ShapeType.FilledRectangle);
            EngineState.shapeRenderer.a();
            // The configured screen size divided by the scale factors. Touch coordinates are
            // multiplied by the same factors, so this covers the whole view.
            EngineState.shapeRenderer.filledRect(0, 0,
                    Config.CONF_SCREEN_WIDTH / EngineState.scaleX,
                    Config.CONF_SCREEN_HEIGHT / EngineState.scaleY);
            EngineState.shapeRenderer.end();
            sb.begin();
        }
        // The component is drawn before the children, so the children appear on top.
        component.draw(sb, parentAbsX, parentAbsY);
        drawChildren(sb, parentAbsX, parentAbsY);
    }


    public final void sendEvent(Object... args) {
        EngineState.activeForm.onScreenArgs(this, args);
    }

    @Override
    public final boolean keyTyped(char character) {
        return false;
    }


    @Override
    public final boolean keyDown(int keycode) {
        //consume the back key
        return keycode == 4;
    }


    @Override
    public boolean touchDragged(int x, int y, int ptr) {
        // Scales to view space and makes the point local to the node hit at touch down. Once the
        // pointer leaves that node it is un-pressed and forgotten, so a later release does not
        // click it.
        UiNode node = touchedNodes[ptr];
        if (node != null) {
            float vx = x * EngineState.scaleX,
                    vy = y * EngineState.scaleY;
            if (!node.handleDrag(vx
                    - node.getAbsoluteX() + node.posX, vy
                    - node.getAbsoluteY() + node.posY)) {
                node.setPressed(false);
                touchedNodes[ptr] = null;
            }
        }
        return true;
    }

    @Override
    public boolean touchDown(int x, int y, int ptr, int button) {
        // Reports the event as handled only when a child was hit.
        touchedNodes[ptr] = findChildAt(x * EngineState.scaleX,
                y * EngineState.scaleY);
        return touchedNodes[ptr] != null;
    }

    @Override
    public void dispose() {
        // Event 4 is dispatched before super.dispose, while the node is still intact.
        if ((eventMask & 0x4) != 0) {
            EventDispatcher.post(this, 4);

        }
        super.dispose();
    }


    @Override
    public final boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int ptr, int button) {
        // Only the node hit at touch down can be clicked. Its slot is cleared whether or not the
        // click was handled.
        UiNode node = touchedNodes[ptr];
        if (node != null) {
            float vx = x * EngineState.scaleX,
                    vy = y * EngineState.scaleY;
            if (node.handleClick(vx
                    - node.getAbsoluteX() + node.posX, vy
                    - node.getAbsoluteY() + node.posY)) {
                node.setPressed(false);
            }
            touchedNodes[ptr] = null;
        }
        return true;
    }

    /**
     * @see #showBackdrop
     * @param enable
     */
    public final void setShowBackdrop(boolean enable) {
        showBackdrop = enable;
    }

    @Override
    public final boolean onFling(float velocity_x,
            float velocity_y) {
        System.out.println("vx " + velocity_x + " vy " + velocity_y);
        //restrict minimum speed
        if (velocity_x > -200 && velocity_x < 200
                && velocity_y > -200 && velocity_y < 200) {
            System.out.println("no flying");
        } else if (hitTester != null) {
            return hitTester.hitTest(velocity_x, velocity_y);
        }

        return false;
    }

    @Override
    public final boolean onLongPress() {
        System.out.println("longPress");
        return false;
    }

    @Override
    public final boolean onZoom() {
        System.out.println("zoom ");
        return false;
    }

    @Override
    public final boolean onPinch() {
        System.out.println("pinch ");
        return false;
    }

}
