/*
 * Builds one level cell in a grid of seven columns and turns a press on it into a level choice.
 * The caller sets the origin and cell size, then calls copyFrom with a loaded template and
 * setIndex with the cell's index; cell idx goes to column idx % 7 and row idx / 7, so cell 9 sits
 * two cells right and one row down, labeled 10. updateMedal sets the cell's frame from a state
 * value and shows a medal icon only for unlocked states. A press on a level within the selected
 * scene's reached range stores it in the static selectedLevel and asks the parent SceneSelectLayer
 * to refresh.
 */
package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.TextTexture;
import com.zalrovex.lib.view.UiNode;
import com.taldeLia.swatsniper.scene.SceneController;

public final class MedalItem extends UiNode {


    // State
    private UiNode medalNode = null;
    private UiNode levelNumNode = null;
    private int index = 0;

    // Layout
    public static float cellWidth = 0.0F;
    public static float cellHeight = 0.0F;

    // Origin
    private static float originX = 0.0f, originY = 0.0f;

    public static void setOrigin(float x, float y) {
        originX = x;
        originY = y;
    }

    public static void setCellSize(float width, float height) {
        cellWidth = width;
        cellHeight = height;
    }

    // Load
    @Override
    public final void onLoaded() {
        medalNode = findChild("medalIcon");
        levelNumNode = findChild("levelNum");
    }

    /**
     * Static and shared by all cells; it holds the zero-based index of the last chosen level.
     */
    public static int selectedLevel = 0;

    // \u6784\u9020\u51fd\u6570
    public MedalItem(UiNode parent) {
        super(parent);
    }


    public final void setIndex(int idx) {
        index = idx;
        this.setPosition(originX + (float) (idx % 7) * cellWidth, originY + (float) (idx / 7) * cellHeight);
        ((TextTexture) levelNumNode.component).setText(String.valueOf(idx + 1));
        ((AnimationSprite) medalNode.component).setMode((byte) 4, new short[]{(short) 2});
        // The medal stays hidden until updateMedal decides to show it.
        medalNode.setVisible(false);
        if (children != null) {
            // Every child is made unclickable, leaving the cell itself to receive the press.
            for (int i = children.size - 1; i >= 0; --i) {
                children.get(i).setClickable(false);
            }
        }
    }

    public final void copyFrom(MedalItem template) {
        super.copyFrom(template);
        if (template.medalNode != null) {
            this.medalNode = new UiNode(this);
            medalNode.copyFrom(template.medalNode);
            addChild(medalNode);
        }

        if (template.levelNumNode != null) {
            this.levelNumNode = new UiNode(this);
            levelNumNode.copyFrom(template.levelNumNode);
            addChild(levelNumNode);
        }
    }

    public final void updateMedal(short state, short[] medals) {
        ((AnimationSprite) this.component).setMode((byte) 4, new short[]{state});
        medalNode.setVisible(false);
        // A state of 0 or less leaves the medal hidden; otherwise a medal value above 2 also keeps
        // it hidden.
        if (state > (short) 0) {
            short medal;
            if ((medal = medals[this.index]) <= (short) 2) {
                ((AnimationSprite) this.medalNode.component).setMode((byte) 4, new short[]{medal});
                medalNode.setVisible(true);
            }
        }
    }

    // 点击效果
    @Override
    public final boolean handleClick(float x, float y) {
        super.handleClick(x, y);
        // With a max level of 5 for the selected scene, cells 0 to 4, labeled 1 to 5, respond and
        // the rest ignore the press.
        if (this.index < SaveData.sceneMaxLevel[SceneItem.selectedIndex]) {
            selectedLevel = this.index;
            SceneController.playPopAnimation(this);
            ((SceneSelectLayer) this.parent).refreshSelection(false);
        }
        // Returns true whether or not the level could be chosen.
        return true;
    }



}
