/*
 * Shows text pages in a child label node. onLoaded finds the label, skip and next children and
 * wires their clicks to nextPage and finish, enabling clicks and visibility only when tutorials
 * are not disabled. setText splits text into pages, nextPage advances one page, and finish hides,
 * unregisters, detaches and disposes the dialog.
 */
package com.zalrovex.lib.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.util.Geometry;
import com.zalrovex.lib.view.Dialog;
import com.zalrovex.lib.view.Element;
import com.zalrovex.lib.view.UiNode;

/**
 * Closes itself when skipped or after the last page shown.
 */
public final class TutorialDialog extends UiNode {

    public UiNode labelActor;
    public UiNode skipButton;
    public UiNode nextButton;
    public String[] pages = new String[0];
    byte pageIndex;

    public TutorialDialog(UiNode parent) {
        super(parent);
    }

    @Override
    public final void onLoaded() {
        labelActor = findChild("label");
        skipButton = findChild("skip");
        nextButton = findChild("next");
        setComponent(Element.create("System", 5));
        if (!Dialog.tutorialsDisabled) {
            setClickable(true);
            setVisible(true);
        }
        ClickHandler pageListener = new NextPageListener(this);
        //no buttons -> the dialog itself turns the pages
        if (nextButton == null && skipButton == null) {
            clickHandler = pageListener;
        }
        if (nextButton != null) {
            nextButton.setClickable(true);
            nextButton.clickHandler = pageListener;
        }
        if (skipButton != null) {
            skipButton.setClickable(true);
            skipButton.clickHandler = new SkipPageListener(this);
        }
        // Requires a child named label: labelActor is used here without a null check.
        labelActor.sendCommand((byte) 3, new Object[]{true});
    }

    @Override
    public final void draw(SpriteBatch sb, float parentAbsX, float parentAbsY) {
        // Without a skin component a filled rectangle the size of the node is drawn; the sprite
        // batch is ended first and begun again after, so the shape renderer draws between them.
        if (component == null) {
            sb.end();
            EngineState.enableBlend();
            EngineState.shapeRenderer.begin(ShapeRenderer.ShapeType.FilledRectangle);
            EngineState.shapeRenderer.a();
            EngineState.shapeRenderer.filledRect(parentAbsX,
                    Geometry.flipY(parentAbsY, height / EngineState.scaleY),
                    width / EngineState.scaleX,
                    height / EngineState.scaleY);
            EngineState.shapeRenderer.end();

            sb.begin();
        } else {//dialogs have a skin
            component.draw(sb, parentAbsX, parentAbsY);
        }
        drawChildren(sb, parentAbsX, parentAbsY);
    }


    public final void nextPage() {
        pageIndex++;
        //last page shown? close the dialog
        if (pageIndex >= pages.length) {
            finish();
        } else {
            labelActor.sendCommand((byte) 2,
                    new Object[]{pages[pageIndex]});
        }
    }

    /**
     * Available as handler code (e.g. button action)
     */
    public final void finish() {
        //no longer block other processing
        Dialog.dialogOpen = false;
        setVisible(false);
        labelActor.sendCommand((byte) 4,
                new Object[0]);
        Dialog.unregister(this);
        //remove from hierarchy
        topLevel.detachChild(this);
        dispose();
    }

    /**
     * Update the contained label dynamically.
     * @param template the text; pages are separated by blank lines
     */
    public final void setText(String template) {
        labelActor.sendCommand((byte) 2,
                new Object[]{template});
        // Pages split at each blank line, so "A\n\nB" gives two pages and trailing blank lines add
        // none; an empty template still yields one empty page, so pages[0] below is valid. The
        // full template sent just above is at once replaced by page 0.
        pages = template.split("\n\n");
        pageIndex = 0;
        labelActor.sendCommand((byte) 2,
                new Object[]{pages[pageIndex]});
    }
}
