/*
 * Builds one row of the gun list in the gun shop and turns a press on it into a gun selection.
 * GunShop makes each row by calling copyFrom with a template and the gun index, then setIndex with
 * the same index; that order matters because setIndex works on the nodes that copyFrom clones. A
 * row shows a lock when its gun is not unlocked and a bullet count otherwise, and row idx sits at
 * originY + idx * (height + 15), so with height 60 row 2 sits 150 below the origin. A press writes
 * the static selectedIndex, equips the gun when it is unlocked, and asks the parent GunShop to
 * refresh, which reads that same static.
 */
package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.Element;
import com.zalrovex.lib.view.TextTexture;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.util.DialogState;
import com.taldeLia.swatsniper.scene.SceneController;

public final class GunItem extends UiNode {

    /**
     * Static and shared by every row and by GunShop; it starts at the saved current gun when the
     * class loads.
     */
    public static int selectedIndex = SaveData.currentGun;
    public static int itemSpacing = 15;

    // Nodes
    private UiNode gunIcon = null;
    private UiNode iconNameNode = null;
    private UiNode lockNode = null;
    private UiNode bulletCountNode = null;
    private UiNode bulletXNode = null;
    private int index = 0;
    private static float originX = 0.0f, originY = 0.0f;

    public static void setOrigin(float x, float y) {
        originX = x;
        originY = y;
    }

    // Load
    @Override
    public final void onLoaded() {
        // A blank placeholder; copyFrom replaces it with a clone that carries the gun's icon.
        gunIcon = new UiNode(this);

        iconNameNode = findChild("iconName");

        lockNode = findChild("lock");

        bulletCountNode = findChild("bulletCount");
        bulletXNode = findChild("bulletX");
    }

    public GunItem(UiNode parent) {
        super(parent);
    }

    public final void setIndex(int idx) {
        // State
        index = idx;
        // The count and its "x" label are only hidden here, never re-shown; showUnlocked does that
        // after an unlock.
        if (SaveData.gunUnlocked[idx]) {
            lockNode.setVisible(false);
        } else {
            lockNode.setVisible(true);
            bulletCountNode.setVisible(false);
            bulletXNode.setVisible(false);
        }

        // Hides every row from index gunCount - 1 on, so with 5 guns only row 4 starts hidden.
        if (idx >= SceneController.gunCount - 1) {
            setVisible(false);
        }

        // Style (Position)
        setPosition(originX, originY + (height + itemSpacing) * idx);

        // Content
        ((AnimationSprite) iconNameNode.component).setMode((byte) 4, new short[]{(short) idx});
        // The icon fills the row's whole area, drawn from the row's top-left corner.
        gunIcon.setBounds(0, 0, width, height);

        ((TextTexture) bulletCountNode.component).setText(String.valueOf(SaveData.bullets[idx]));

        // Touch Control
        if (children != null) {
            // Every child is made unclickable, leaving the row itself to receive the press.
            for (int i = children.size - 1; i >= 0; --i) {
                children.get(i).setClickable(false);
            }
        }
    }

    /**
     * Clones only the nodes the template has, and builds the icon from the animation name and icon
     * action listed at gunIndex.
     */
    public final void copyFrom(GunItem template, int gunIndex) {
        super.copyFrom(template);

        if (template.gunIcon != null) {
            this.gunIcon = new UiNode(this);
            gunIcon.copyFrom(template.gunIcon);
            // \u52a8\u6001\u52a0\u8f7d\u5e76\u8bbe\u7f6e\u6b66\u5668\u56fe\u7247
            gunIcon.setComponent(
                    Element.create(
                            SceneController.animNames.get(gunIndex),
                            SceneController.iconActions.get(gunIndex).shortValue()
                    )
            );
            addChild(gunIcon);
        }

        if (template.iconNameNode != null) {
            this.iconNameNode = new UiNode(this);
            iconNameNode.copyFrom(template.iconNameNode);
            addChild(iconNameNode);
        }

        if (template.bulletCountNode != null) {
            this.bulletCountNode = new UiNode(this);
            bulletCountNode.copyFrom(template.bulletCountNode);
            addChild(bulletCountNode);
        }

        if (template.bulletXNode != null) {
            this.bulletXNode = new UiNode(this);
            bulletXNode.copyFrom(template.bulletXNode);
            addChild(bulletXNode);
        }

        if (template.lockNode != null) {
            this.lockNode = new UiNode(this);
            lockNode.copyFrom(template.lockNode);
            addChild(lockNode);
        }
    }

    // Logic
    public final void buyBullet(boolean purchased) {
        // On a purchase, adds GunShop.bulletsOwned bullets, which refresh sets to the selected
        // gun's pack size, so the shop must have refreshed for this gun first.
        if (purchased) {
            DialogState.showToast("buy bullet " + GunShop.bulletsOwned, false);
            // Called with purchased false just to redraw the count.
            SaveData.addBullets(this.index, GunShop.bulletsOwned, true);
        }

        ((TextTexture) bulletCountNode.component).setText(String.valueOf(SaveData.bullets[this.index]));
    }

    // Input
    @Override
    public final boolean handleClick(float x, float y) {
        super.handleClick(x, y);

        // Set even for a locked gun, so the shop can show that gun's unlock cost.
        selectedIndex = this.index;
        // Equips only when the gun is unlocked and not already current.
        if (SaveData.currentGun != selectedIndex && SaveData.gunUnlocked[selectedIndex]) {
            SaveData.setCurrentGun(selectedIndex);
        }

        SceneController.playPopAnimation(this);
        ((GunShop) this.parent).refresh();
        return true;
    }

    /**
     * Reverses the locked look set by setIndex and redraws the bullet count.
     */
    public final void showUnlocked() {
        lockNode.setVisible(false);
        bulletCountNode.setVisible(true);
        bulletXNode.setVisible(true);
        buyBullet(false);
    }
}
