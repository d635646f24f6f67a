/*
 * Shows one row in the part list for the current gun and part, and turns taps on it into fit or
 * remove requests. The screen calls copyItemFrom to clone the icon, button and lock nodes from a
 * template, then calls setup, which places the row, shows the lock from the unlock table and sets
 * the fitted state from the saved parts. onTouch records the tapped row in the shared selectedItem
 * and calls SaveData.refreshGunStats when the button is hit. It then has the parent screen refresh
 * and clear the other rows' selection. Static fields hold the list origin, the shared selection
 * and a touch lock that a timer lifts.
 */
package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.Element;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.util.Geometry;
import com.zalrovex.lib.util.NativeBridge;
import com.hlsdk.utils.ITimerCallback;
import com.hlsdk.utils.TimerManager;
import com.taldeLia.swatsniper.scene.SceneController;

/**
 * One entry in the part list. Its state 0 marks the item fitted on the gun (isFitted returns
 * true); state 1 marks an item that is not fitted.
 */
public final class UpgradeItem extends UiNode implements ITimerCallback
{
    public static int itemSpacing = 15;
    public static int selectedItem = 0;
    /**
     * Indexed by UpgradeScreen.selectedPart, so its five sounds follow the order of
     * UpgradeScreen.partNames.
     */
    private static final String[] upgradeSounds = { "upgrade_barrel.mp3", "upgrade_scope.mp3", "upgrade_cartridge.mp3", "upgrade_stock.mp3", "upgrade_other.mp3" };
    private static float originX = 0.0f;
    private static float originY = 0.0f;
    /**
     * Shared by every row: false from a handled tap until the timer stored in timerId fires, so
     * during that span all rows ignore taps.
     */
    private static boolean canTouch = true;
    private static int timerId = 0;

    static {
        // -1 means no timer is pending; onTimesUp reopens touches only for the id returned by
        // TimerManager.
        UpgradeItem.timerId = -1;
    }

    /**
     * Toggled by taps and read by UpgradeScreen.refresh to preview or apply a stat change; it
     * differs from being fitted, which state tracks.
     */
    public boolean selected = false;
    private int index = 0;
    private UiNode lockIcon = null;
    private UiNode iconItem = null;
    private UiNode button = null;
    /**
     * Mirrored onto the button's sprite by setState, so change it only through setState to keep
     * the two in step.
     */
    private short state = 0;

    public UpgradeItem(final UiNode parent) {
        super(parent);
    }

    private void setState(final short newState) {
        this.state = newState;
        ((AnimationSprite) this.button.component).setMode((byte) 4, new short[] { newState });
    }

    public static void setOrigin(final float newOriginX, final float newOriginY) {
        originX = newOriginX;
        originY = newOriginY;
    }

    @Override
    public final void onLoaded() {
        // The icon node is created without addChild here; copyItemFrom builds a child icon
        // instead. The button and lock are looked up among the loaded children by name.
        this.iconItem = new UiNode(this);
        this.button = this.findChild("btn");
        this.lockIcon = this.findChild("lock");
    }

    /**
     * The index is compared to the shared selection; only the selected item is marked fitted and
     * has its lock hidden.
     */
    public final void selectIndex(final int index) {
        if (index == UpgradeItem.selectedItem) {
            this.lockIcon.setVisible(false);
            this.setState((short)0);
            this.selected = true;
        }
        else if (this.button.isVisible()) {
            this.setState((short)1);
        }
    }

    public final void setup(final int index, final int animAction) {
        this.setVisible(true);
        this.index = index;
        // Rows stack downward from the shared origin: for a height of 80 and index 2 the row sits
        // at originY + (80 + 15) * 2 = originY + 190.
        this.setPosition(UpgradeItem.originX, UpgradeItem.originY + (this.height + UpgradeItem.itemSpacing) * index);
        this.iconItem.setComponent(Element.create(SceneController.animNames.get(SaveData.currentGun), (short) animAction));
        this.iconItem.setBounds(0.0f, 0.0f, this.width, this.height);
        // The lock shows when the unlock table for the current gun and selected part holds false
        // at this index.
        this.lockIcon.setVisible(!SaveData.partsUnlocked.get(SaveData.currentGun).get(UpgradeScreen.selectedPart)[index]);
        this.updateFittedState();
        // A row starts selected only when it is the fitted part.
        this.selected = (this.state == 0);
        // Setting up a row reopens touches even if a timer is still pending.
        UpgradeItem.canTouch = true;
        if (this.children != null) {
            // Children are made unclickable, so a tap reaches the row only through onTouch, which
            // the screen calls.
            for (int i = this.children.size - 1; i >= 0; --i) {
                this.children.get(i).setClickable(false);
            }
        }
    }

    public final void copyItemFrom(final UpgradeItem template) {
        super.copyFrom(template);
        if (template.iconItem != null) {
            this.iconItem = new UiNode(this);
            this.iconItem.copyFrom(template.iconItem);
            this.addChild(this.iconItem);
        }
        if (template.button != null) {
            this.button = new UiNode(this);
            this.button.copyFrom(template.button);
            // Given the name that onLoaded looks up for the button.
            this.button.name = "btn";
            this.addChild(this.button);
        }
        if (template.lockIcon != null) {
            this.lockIcon = new UiNode(this);
            this.lockIcon.copyFrom(template.lockIcon);
            this.addChild(this.lockIcon);
        }
    }

    /**
     * Sets the state only: state 0 when this item is the part saved as fitted, otherwise state 1.
     */
    public final void updateFittedState() {
        if (this.index == SaveData.currentParts.get(SaveData.currentGun).get(UpgradeScreen.selectedPart)) {
            this.setState((short)0);
        }
        else {
            this.setState((short)1);
        }
    }

    public final boolean onTouch(final float x, final float y) {
        // Node coordinates are divided by the engine scale so they can be compared with the touch
        // point.
        if (UpgradeItem.canTouch && Geometry.inRect(x, y, this.posX / EngineState.scaleX, this.posY / EngineState.scaleY, (this.posX + this.width) / EngineState.scaleX, (this.posY + this.height) / EngineState.scaleY)) {
            this.selected = !this.selected;
            // Stored before the parent refresh, which reads it to place the selection frame and
            // pick the JSON entry.
            UpgradeItem.selectedItem = this.index;
            if (NativeBridge.soundOn) {
                NativeBridge.playSound(upgradeSounds[UpgradeScreen.selectedPart]);
            }
            // On a locked row a tap only plays the pop animation. An unlocked row changes the
            // fitted part only when the touch also lies inside its button, whose position is
            // relative to the row.
            if (!this.lockIcon.isVisible()) {
                if (Geometry.inRect(x, y, (this.posX + this.button.posX) / EngineState.scaleX, (this.posY + this.button.posY) / EngineState.scaleY, (this.posX + this.button.posX + this.button.width) / EngineState.scaleX, (this.posY + this.button.posY + this.button.height) / EngineState.scaleY)) {
                    if (this.state == 1) {
                        // A row that is not fitted passes its own index to fit it; a fitted row
                        // passes -1 instead to remove the part.
                        SaveData.refreshGunStats(SaveData.currentGun, UpgradeScreen.selectedPart, this.index, true);
                        this.selected = true;
                    }
                    else {
                        SaveData.refreshGunStats(SaveData.currentGun, UpgradeScreen.selectedPart, -1, true);
                        this.selected = false;
                    }
                }
                else {
                    SceneController.playPopAnimation(this);
                }
            }
            else {
                SceneController.playPopAnimation(this);
            }
            ((UpgradeScreen) this.parent).refresh(false, false);
            ((UpgradeScreen) this.parent).clearOtherSelections();
            // Blocks all rows until the timer fires; the id is kept so that only this timer's
            // callback reopens touches.
            UpgradeItem.canTouch = false;
            UpgradeItem.timerId = TimerManager.addEventListener(this, 700, (byte) 1, 0, null);
            return true;
        }
        return false;
    }

    public final boolean isFitted() {
        return this.state == 0;
    }

    public final void clearSelected() {
        this.selected = false;
    }

    @Override
    public final void onTimesUp(final short id, final Object data, final int value) {
        // Callbacks from a timer whose id no longer matches are ignored.
        if (id == UpgradeItem.timerId) {
            UpgradeItem.canTouch = true;
            UpgradeItem.timerId = -1;
        }
    }
}
