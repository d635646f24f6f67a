package com.taldeLia.swatsniper.gameplay;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.animation.AnimationData;
import com.zalrovex.lib.animation.Rect2;
import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.Element;
import com.zalrovex.lib.view.EventBus.Callback;
import com.zalrovex.lib.view.TextTexture;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.ui.RootNode;
import com.taldeLia.swatsniper.scene.SceneController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen for fitting parts to the current gun; state that must survive between openings (the last
 * gun shown, the selected part, the unlock price) is kept in static fields.
 */
public final class UpgradeScreen extends RootNode {
	public static int unlockCoinCost = 0;
    public static final String[] partNames = { "barrel", "scope", "cartridge", "stock", "other"};
    public static int selectedPart = 0;
    /**
     * Starts at -1 so the first refresh always treats the current gun as new and picks a default
     * part.
     */
    private static int lastLevel = -1;
    /**
     * Horizontal gap between neighbouring part buttons, measured once from the layout and reused
     * when hidden buttons are closed up.
     */
    private static float partGap = 0;
    private UiNode popupLabel = null;
    /**
     * One row of twelve sign cells per upgrade key, keyed by that key.
     */
    private final HashMap<String, UiNode[]> signRows = new HashMap<String, UiNode[]>(GunShop.upgradeKeys.length);
    private final ArrayList<UpgradeItem> upgradeItems = new ArrayList<UpgradeItem>(3);
    private UiNode unlockButton = null;
    private UiNode unlockCoinLabel = null;
    private UiNode coinNumLabel = null;
    private UpgradeItem upgradesItem = null;
    private UiNode accurNumLabel = null;
    private UiNode dmgNumLabel  = null;
    private UiNode fireSpeedNumLabel = null;
    private UiNode bulletNumLabel = null;
    private UiNode selectedFrame = null;
    private final UiNode[] partButtons = new UiNode[partNames.length];
    private final UpgradeSlot[] attachedSlots = new UpgradeSlot[partNames.length];
    /**
     * Part being taken off; it is drawn until its unload animation fires its completion listener,
     * which clears this field.
     */
    UpgradeSlot pendingSlot = null;
    private UiNode showBg = null;

    public UpgradeScreen(final UiNode parent) {
        super(parent);
    }

    private final class UpgradeSlot extends UiNode {
        public int partIndex = 0;
        public int itemIndex = 0;

        public UpgradeSlot(final UiNode parent, final int assignedPartIndex, final int itemIndex) {
            super(parent);
            this.partIndex = assignedPartIndex;
            this.itemIndex = itemIndex;
        }
    }

    /**
     * Hides part buttons whose part list is empty for the current gun and shifts each later button
     * left to sit after the nearest visible one, so no gap is left where a hidden button was.
     */
    private void layoutPartButtons() {
        final JSONArray partsArray = SceneController.partsLists.get(SaveData.currentGun);
        final int partCount = partNames.length;
        for (int index = 0; index < partCount; ++index) {
            final JSONArray entriesArray = partsArray.getJSONObject(index).getJSONArray(partNames[index]);
            final UiNode button = this.partButtons[index];
            if (entriesArray.size() <= 0) {
                button.setVisible(false);
                // Only buttons after the hidden one move; earlier ones keep their places.
                for (int nextIdx = 0; nextIdx < partCount; ++nextIdx) {
                    if (nextIdx > index) {
                        UiNode prevNativeButton = this.partButtons[nextIdx - 1];
                        if (!prevNativeButton.isVisible()) {
                            // A hidden button was already moved to where the next visible one
                            // belongs, so this button takes its place.
                            this.partButtons[nextIdx].posX = prevNativeButton.posX;
                            continue;
                        }
                        final UiNode nextNativeButton = this.partButtons[nextIdx];
                        nextNativeButton.posX = prevNativeButton.posX + prevNativeButton.width + UpgradeScreen.partGap;
                    }
                }
            }
        }
    }

    @Override
    public final void onLoaded() {
        HualeActivity.hideBanner();
        this.findChild("buyCoin").setAlpha(0);
        // The part buttons must be found before the gap is measured from buttons 0 and 1 below.
        for (int i = UpgradeScreen.partNames.length - 1; i >= 0; --i) {
            this.partButtons[i] = this.findChild(UpgradeScreen.partNames[i]);
        }
        UpgradeScreen.partGap = this.partButtons[1].posX - (this.partButtons[0].posX + this.partButtons[0].width);
        this.coinNumLabel = this.findChild("coinNum");
        ((AnimationSprite) this.findChild("level").component).setMode((byte) 4, new short[] {0});
        ((AnimationSprite) this.findChild("gunShop").component).setMode((byte) 4, new short[] {0});
        ((AnimationSprite) this.findChild("upgrade").component).setMode((byte) 4, new short[] {1});
        this.accurNumLabel = this.findChild("accurNum");
        this.dmgNumLabel = this.findChild("dmgNum");
        this.fireSpeedNumLabel = this.findChild("fireSpeedNum");
        this.bulletNumLabel = this.findChild("bulletNum");
        this.selectedFrame = this.findChild("selected");
        // The frame is detached so the screen's own drawing skips it; draw() paints it last, on
        // top of the items and the gun.
        this.detachChild(this.selectedFrame);
        ((TextTexture)this.coinNumLabel.component).setText(String.valueOf(SaveData.getCoin()));
        ((AnimationSprite) this.findChild("accurLabel").component).setMode((byte) 4, new short[] {0});
        ((AnimationSprite) this.findChild("dmgLabel").component).setMode((byte) 4, new short[] {1});
        ((AnimationSprite) this.findChild("fireSpeedLabel").component).setMode((byte) 4, new short[] {2});
        this.unlockButton = this.findChild("unlock");
        this.unlockCoinLabel = this.findChild("unlockCoinNum");
        this.showBg = this.findChild("showBg");
        this.popupLabel = new UiNode(this);
        for (int index1 = 0, sign1Length = GunShop.upgradeKeys.length; index1 < sign1Length; ++index1) {

            // Each sign row is twelve copies of the layout node, laid side by side one node width
            // apart. For example, a node at x=100 with width 20 gives cells at 100, 120, ... 320.
            final UiNode[] nodes = new UiNode[12];
            final UiNode originalNode = this.findChild(GunShop.upgradeKeys[index1] + "_sign");
            // The template is detached so only the copies are drawn.
            this.detachChild(originalNode);
            for (int index2 = 0; index2 < 12; ++index2) {
                final UiNode newNode = new UiNode(this);
                newNode.copyFrom(originalNode);
                newNode.setPosition(originalNode.posX + originalNode.width * index2, originalNode.posY);
                nodes[index2] = newNode;
                this.addChild(newNode);
            }
            this.signRows.put(GunShop.upgradeKeys[index1], nodes);
        }
        // Runs last because it needs every part button found.
        this.layoutPartButtons();
    }

    @Override
    public final void draw(final SpriteBatch spriteBatch, final float deltaTime, final float elapsedTime) {
        // Items, gun slots, the outgoing part and the selection frame are drawn after the screen,
        // in that order, so each appears on top of the last.
        super.draw(spriteBatch, deltaTime, elapsedTime);
        for (int i = this.upgradeItems.size() - 1; i >= 0; --i) {
            this.upgradeItems.get(i).drawAbsolute(spriteBatch);
        }
        for (int j = this.attachedSlots.length - 1; j >= 0; --j) {
            final UiNode uiNode = this.attachedSlots[j];
            if (uiNode != null) {
                uiNode.drawAbsolute(spriteBatch);
            }
        }
        if (this.pendingSlot != null) {
            this.pendingSlot.drawAbsolute(spriteBatch);
        }
        this.selectedFrame.drawAbsolute(spriteBatch);
    }

    /**
     * Updates the screen. b rebuilds the item list for the selected part and fades the gun's slots
     * to the saved parts; b2 rebuilds the gun slots at once with no animation and returns early.
     * With both false, only the selected part's slot is animated to match the selected item.
     */
    public final void refresh(final boolean b, final boolean b2) {
        // When the gun changes, selection moves to the first visible part button, or part 0 if
        // none is visible.
        if (UpgradeScreen.lastLevel != SaveData.currentGun) {
            UpgradeScreen.lastLevel = SaveData.currentGun;
            UpgradeScreen.selectedPart = 0;
            for (int i = 0, length = UpgradeScreen.partNames.length; i < length; ++i) {
                if (this.partButtons[i].isVisible()) {
                    UpgradeScreen.selectedPart = i;
                    break;
                }
            }
        }
        for (int j = UpgradeScreen.partNames.length - 1; j >= 0; --j) {
            if (j == UpgradeScreen.selectedPart) {
                ((AnimationSprite) this.partButtons[j].component).setMode((byte) 4, new short[] {1});
            }
            else {
                ((AnimationSprite) this.partButtons[j].component).setMode((byte) 4, new short[] {0});
            }
        }

        // Done once: the gun picture is centred on showBg, and the item template is taken out of
        // the tree to be copied for each list entry.
        if (this.upgradesItem == null) {
            this.popupLabel.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.lastLevel), (short) 0));
            try {
                final Rect2 bounds = ((AnimationSprite) this.popupLabel.component).atlas
                        .getActionBounds(0, false);
                // Centre in integer pixels: for example, showBg at x=100 with width 300 and bounds
                // width 200 gives 100 + 150 - 100 = 150.
                final float n = this.showBg.posX + (this.showBg.width >> 1) - (bounds.getWidth() >> 1);
                final float n2 = this.showBg.posY + (this.showBg.height >> 1) - (bounds.getHeight() >> 1);
                this.popupLabel.setBounds(n, n2, bounds.getWidth(), bounds.getHeight());
            }
            catch (Exception e) {

                e.printStackTrace();
            }
            this.upgradesItem = (UpgradeItem) this.findChild("upgradesItem");
            this.detachChild(upgradesItem);
        }
        for (int index1 = this.upgradeItems.size() - 1; index1 >= 0; --index1) {
            this.upgradeItems.get(index1).isClickable();
        }
        JSONArray partsArray = null;
        // Item 0 is selected when the list is rebuilt, and one item is made per entry of the
        // selected part, laid out from the template's position.
        if (b) {
            UpgradeItem.selectedItem = 0;
            this.upgradeItems.clear();
            UpgradeItem.setOrigin(this.upgradesItem.posX, this.upgradesItem.posY);
            partsArray = SceneController.partsLists.get((int)UpgradeScreen.lastLevel).getJSONObject(UpgradeScreen.selectedPart).getJSONArray(UpgradeScreen.partNames[UpgradeScreen.selectedPart]);
            for (int size = partsArray.size(), k = 0; k < size; ++k)
            {
                final JSONObject jsonObject = partsArray.getJSONObject(k);
                final UpgradeItem upgradeItem = new UpgradeItem(this);
                upgradeItem.copyItemFrom(upgradesItem);
                final int e = jsonObject.getIntValue("animAction");

                jsonObject.getIntValue("unlockCoin");
                upgradeItem.setup(k, e);
                this.upgradeItems.add(upgradeItem);
            }
        }

        // The frame is hidden when the selected index is past the end of the list, as happens when
        // the list is empty.
        if (UpgradeItem.selectedItem < this.upgradeItems.size()) {
            //将选中框置于待选零件的上面
            this.selectedFrame.setVisible(true);
            UpgradeItem uitem = this.upgradeItems.get(UpgradeItem.selectedItem);
            this.selectedFrame.setPosition(uitem.posX, uitem.posY);
        } else {
            this.selectedFrame.setVisible(false);
        }

        if (partsArray == null) {
            partsArray = SceneController.partsLists.get((int)UpgradeScreen.lastLevel).getJSONObject(UpgradeScreen.selectedPart).getJSONArray(UpgradeScreen.partNames[UpgradeScreen.selectedPart]);
        }
        JSONObject currentItem = null;
        if (partsArray.size() > 0) {
            currentItem = partsArray.getJSONObject(UpgradeItem.selectedItem);
        }

        //调整技能点显示
        int[] props = SaveData.upgradeProps.get(UpgradeScreen.lastLevel);
        int[] ps = SaveData.basicProps.get(UpgradeScreen.lastLevel);
        // No item when the part has no entries for this gun; its points are then shown as they are.
        final UpgradeItem item = UpgradeItem.selectedItem < this.upgradeItems.size() ? this.upgradeItems.get(UpgradeItem.selectedItem) : null;
        final HashMap<Integer, Integer> currentParts = SaveData.currentParts.get(UpgradeScreen.lastLevel);
        final int basicPartIndex = currentParts.get(UpgradeScreen.selectedPart).intValue();
        JSONObject oldItem = null;
        // The installed part's stats are taken off before the candidate's are added; this is
        // skipped when nothing is installed (-1) or the candidate is the installed part.
        if (basicPartIndex >= 0 && basicPartIndex != UpgradeItem.selectedItem) {
            oldItem = partsArray.getJSONObject(basicPartIndex);
        }
        // Each row shows basic points ps[l] as frame 0, then n4 upgrade points as frame 1, then
        // empty cells as frame 3. For example, ps=3 and n4=2 give cells 0-2 at frame 0, 3-4 at
        // frame 1 and 5-11 at frame 3. Cells past the twelfth are not shown.
        for (int levelCount = GunShop.upgradeKeys.length, l = 0; l < levelCount; ++l) {
            final UiNode[] array2 = this.signRows.get(GunShop.upgradeKeys[l]);
            final int n3 = ps[l];
            int n4;
            if (b || item == null) {
                n4 = props[l];
            }
            else {
                if (item.selected) {
                    n4 = props[l];
                    if (!item.isUnlocked()) {
                        if (oldItem != null) {
                            n4 -= oldItem.getIntValue(GunShop.upgradeKeys[l]);
                        }
                        if (currentItem != null) {
                            n4 += currentItem.getIntValue(GunShop.upgradeKeys[l]);
                        }
                    }
                }
                else {
                    n4 = props[l];
                    if (item.isUnlocked() && currentItem != null) {
                        n4 -= currentItem.getIntValue(GunShop.upgradeKeys[l]);
                    }
                }
            }
            if (array2 != null) {
                for (int cellSize = array2.length, index3 = 0; index3 < cellSize; ++index3) {
                    final UiNode uiNode2 = array2[index3];
                    if (index3 >= n3 && index3 < n3 + n4) {
                        ((AnimationSprite) uiNode2.component).setMode((byte) 4, new short[] {1});
                    }
                    else if (index3 < n3) {
                        ((AnimationSprite) uiNode2.component).setMode((byte) 4, new short[] {0});
                    }
                    else {
                        ((AnimationSprite) uiNode2.component).setMode((byte) 4, new short[] {3});
                    }
                }
            }
        }

        // The unlock button is shown only for an entry that is still locked; otherwise the cost is
        // reset to 0.
        if (currentItem == null || SaveData.partsUnlocked.get(UpgradeScreen.lastLevel).get(UpgradeScreen.selectedPart)[UpgradeItem.selectedItem]) {
        	UpgradeScreen.unlockCoinCost = 0;
            this.unlockButton.setVisible(false);
            this.unlockCoinLabel.setVisible(false);
        }
        else {
            UpgradeScreen.unlockCoinCost = currentItem.getIntValue("unlockCoin");
            this.unlockButton.setVisible(true);
            this.unlockCoinLabel.setVisible(true);
            ((TextTexture) this.unlockCoinLabel.component).setText(String.valueOf(unlockCoinCost));
        }

        //描述信息
        if (currentItem != null) {
            ((TextTexture) this.accurNumLabel.component).setText(String.valueOf(currentItem.getIntValue("accur")));
            ((TextTexture) this.dmgNumLabel.component).setText(String.valueOf(currentItem.getIntValue("dmg")));
            ((TextTexture) this.fireSpeedNumLabel.component).setText(String.valueOf(currentItem.getIntValue("fireSpeed")));
            ((TextTexture) this.bulletNumLabel.component).setText(String.valueOf(currentItem.getIntValue("reloadSpeed") * 5));
        }

        //显示枪上已有配件
        final JSONArray allParts = SceneController.partsLists.get((int)UpgradeScreen.lastLevel);
        // Rebuilds every slot from the saved parts, each showing the last frame of its fitting
        // animation, with no transition.
        if (b2)
        {
            for (int partsSize = UpgradeScreen.partNames.length - 1, partIndex = partsSize; partIndex >= 0; --partIndex) {
                this.attachedSlots[partIndex] = null;
            }
            final HashMap<Integer, Integer> installedParts = SaveData.currentParts.get(UpgradeScreen.lastLevel);
            for (int m = UpgradeScreen.partNames.length - 1; m >= 0; --m)
            {
                final int currentPartIndex = installedParts.get(m);
                if (currentPartIndex >= 0)
                {
                    final JSONArray chosenParts = allParts.getJSONObject(m).getJSONArray(UpgradeScreen.partNames[m]);
                    if (chosenParts.size() > 0)
                    {
                        final JSONObject chosen = chosenParts.getJSONObject(currentPartIndex);
                        final UpgradeSlot uiNode5 = new UpgradeSlot(this, m, currentPartIndex);
                        final short assemblyAnim = (short) chosen.getIntValue("assemblyActioin");
                        uiNode5.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.lastLevel), assemblyAnim));
                        ((AnimationSprite) uiNode5.component).setMode((byte) 4, new short[] {(short) (((AnimationData) ((AnimationSprite) uiNode5.component).atlas)
                                .getFrameCount(assemblyAnim) - 1)});
                        uiNode5.setPosition(this.popupLabel.posX + (this.popupLabel.width >> 1), this.popupLabel.posY + (this.popupLabel.height >> 1));
                        this.attachedSlots[m] = uiNode5;
                    }
                }
                else if (m == 0)
                {
                    final JSONArray chosenParts = allParts.getJSONObject(m).getJSONArray(UpgradeScreen.partNames[m]);
                    short unloadAnim = 0;
                    if (chosenParts.size() > 0) {
                        unloadAnim = (short)chosenParts.getJSONObject(0).getIntValue("unloadAction");
                    }
                    final UpgradeSlot uiNode6 = new UpgradeSlot(this, m, 0);
                    uiNode6.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.lastLevel), unloadAnim));
                    ((AnimationSprite) uiNode6.component).setMode((byte) 4, new short[] {0});
                    uiNode6.setPosition(this.popupLabel.posX + (this.popupLabel.width >> 1), this.popupLabel.posY + (this.popupLabel.height >> 1));
                    this.attachedSlots[m] = uiNode6;
                }
            }
            return;
        }

        // Only slots whose fitted item differs from the saved one are changed; the new part plays
        // its fitting animation and the old one is moved into pendingSlot to play its unload.
        if (b) {
            final HashMap<Integer, Integer> array3 = SaveData.currentParts.get(UpgradeScreen.lastLevel);
            for (int n9 = UpgradeScreen.partNames.length - 1; n9 >= 0; --n9) {
                final UpgradeSlot uiNode7 = this.attachedSlots[n9];
                if (uiNode7 != null) {
                    final int intValue4 = array3.get(uiNode7.partIndex);
                    final int itemIndex3 = uiNode7.itemIndex;
                    // Slot already matches the save; nothing to animate.
                    if (intValue4 == itemIndex3) {
                        continue;
                    }
                    final JSONArray jsonArray2 = allParts.getJSONObject(n9).getJSONArray(UpgradeScreen.partNames[n9]);
                    if (intValue4 >= 0) {
                        final UpgradeSlot uiNode8 = new UpgradeSlot(this, n9, intValue4);
                        final JSONObject jsonObject4 = jsonArray2.getJSONObject(intValue4);
                        uiNode8.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.lastLevel), (short) jsonObject4.getIntValue("assemblyActioin")));
                        uiNode8.setPosition(this.popupLabel.posX + (this.popupLabel.width >> 1), this.popupLabel.posY + (this.popupLabel.height >> 1));
                        ((AnimationSprite) uiNode8.component).setMode((byte) 2, new short[] {1});
                        this.attachedSlots[n9] = uiNode8;
                    }
                    else if (n9 == 0) {
                        if (jsonArray2.size() > 0) {
                            final JSONObject jsonObject5 = jsonArray2.getJSONObject(0);
                            final UpgradeSlot uiNode9 = new UpgradeSlot(this, n9, 0);
                            final short n10 = (short) jsonObject5.getIntValue("unloadAction");
                            uiNode9.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.lastLevel), n10));
                            ((AnimationSprite) uiNode9.component).setMode((byte) 4, new short[] {0});
                            uiNode9.setPosition(this.popupLabel.posX + (this.popupLabel.width >> 1), this.popupLabel.posY + (this.popupLabel.height >> 1));
                            this.attachedSlots[n9] = uiNode9;
                        }
                    }
                    else {
                        this.attachedSlots[n9] = null;
                    }
                    // Part 0 never gets an outgoing animation. Only one pendingSlot exists, so
                    // when several slots change in one call, the last one replaces the others.
                    if (n9 != 0 && jsonArray2.size() > 0) {
                        this.pendingSlot = new UpgradeSlot(this, n9, itemIndex3);
                        final JSONObject jsonObject6 = jsonArray2.getJSONObject(itemIndex3);
                        this.pendingSlot.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.lastLevel), (short) jsonObject6.getIntValue("unloadAction")));
                        this.pendingSlot.setPosition(this.popupLabel.posX + (this.popupLabel.width >> 1), this.popupLabel.posY + (this.popupLabel.height >> 1));
                        ((AnimationSprite) this.pendingSlot.component).setMode((byte) 2, new short[] {1});
                        this.pendingSlot.setListener(2, (Callback) new Callback() {
                            @Override
                            public boolean run() {
                                UpgradeScreen.this.pendingSlot = null;
                                return true;
                            }
                        });
                    }
                }
                else {
                    final int intValue5 = array3.get(n9);
                    if (intValue5 < 0) {
                        continue;
                    }
                    final UpgradeSlot uiNode10 = new UpgradeSlot(this, n9, intValue5);
                    final JSONObject jsonObject7 = allParts.getJSONObject(n9).getJSONArray(UpgradeScreen.partNames[n9]).getJSONObject(intValue5);
                    uiNode10.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.lastLevel), (short) jsonObject7.getIntValue("assemblyActioin")));
                    uiNode10.setPosition(this.popupLabel.posX + (this.popupLabel.width >> 1), this.popupLabel.posY + (this.popupLabel.height >> 1));
                    ((AnimationSprite) uiNode10.component).setMode((byte) 2, new short[] {1});
                    this.attachedSlots[n9] = uiNode10;
                }
            }
        }
        else {
            // The selected item is being fitted or taken off the selected part.
            final UpgradeItem item2 = this.upgradeItems.get(UpgradeItem.selectedItem);
            UpgradeSlot uiNode11 = this.attachedSlots[UpgradeScreen.selectedPart];
            JSONArray jsonArray3 = allParts.getJSONObject(UpgradeScreen.selectedPart).getJSONArray(UpgradeScreen.partNames[UpgradeScreen.selectedPart]);
            if (item2.selected) {
                final UpgradeSlot uiNode12 = new UpgradeSlot(this, UpgradeScreen.selectedPart, UpgradeItem.selectedItem);
                final JSONObject jsonObject8 = jsonArray3.getJSONObject(UpgradeItem.selectedItem);
                uiNode12.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.lastLevel), (short) jsonObject8.getIntValue("assemblyActioin")));
                uiNode12.setPosition(this.popupLabel.posX + (this.popupLabel.width >> 1), this.popupLabel.posY + (this.popupLabel.height >> 1));
                ((AnimationSprite) uiNode12.component).setMode((byte) 2, new short[] {1});
                this.attachedSlots[UpgradeScreen.selectedPart] = uiNode12;
                // An outgoing animation plays only when a different item was fitted in that slot
                // before.
                if (uiNode11 != null && uiNode11.itemIndex != UpgradeItem.selectedItem) {
                    (this.pendingSlot = new UpgradeSlot(this, UpgradeScreen.selectedPart, uiNode11.itemIndex)).setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.lastLevel),
                            (short)((JSONObject)jsonArray3.getJSONObject(uiNode11.itemIndex)).getIntValue("unloadAction")));
                    this.pendingSlot.setPosition(this.popupLabel.posX + (this.popupLabel.width >> 1), this.popupLabel.posY + (this.popupLabel.height >> 1));
                    ((AnimationSprite)this.pendingSlot.component).setMode((byte)2, new short[] { 1 });
                    this.pendingSlot.setListener(2, (Callback)new Callback() {
                        @Override
                        public boolean run() {
                            UpgradeScreen.this.pendingSlot = null;
                            return true;
                        }
                    });
                }
            }
            else if (uiNode11 != null) {
                // Taking off part 0 leaves its entry 0 unload frame in place rather than an empty
                // slot.
                if (UpgradeScreen.selectedPart == 0) {
                    if (jsonArray3.size() > 0) {
                        final JSONObject jsonObject9 = jsonArray3.getJSONObject(0);
                        final UpgradeSlot uiNode13 = new UpgradeSlot(this, 0, 0);
                        final short n11 = (short) jsonObject9.getIntValue("unloadAction");
                        uiNode13.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.lastLevel), n11));
                        ((AnimationSprite) uiNode13.component).setMode((byte) 4, new short[] {0});
                        uiNode13.setPosition(this.popupLabel.posX + (this.popupLabel.width >> 1), this.popupLabel.posY + (this.popupLabel.height >> 1));
                        this.attachedSlots[0] = uiNode13;
                    }
                }
                else {
                    // The slot node itself is reused as the outgoing part and cleared from the gun
                    // slots.
                    this.attachedSlots[UpgradeScreen.selectedPart] = null;
                    this.pendingSlot = uiNode11;
                    final JSONObject jsonObject10 = jsonArray3.getJSONObject(uiNode11.itemIndex);
                    this.pendingSlot.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.lastLevel), (short) jsonObject10.getIntValue("unloadAction")));
                    this.pendingSlot.setPosition(this.popupLabel.posX + (this.popupLabel.width >> 1), this.popupLabel.posY + (this.popupLabel.height >> 1));
                    ((AnimationSprite) this.pendingSlot.component).setMode((byte) 2, new short[] {1});
                    this.pendingSlot.setListener(2, (Callback) new Callback() {
                        @Override
                        public boolean run() {
                            UpgradeScreen.this.pendingSlot = null;
                            return true;
                        }
                    });
                }
            }
        }
    }

    @Override
    public final boolean touchDown(final int n, final int n2, final int n3, int n4) {
        super.touchDown(n, n2, n3, n4);
        // Touches go to items from the last to the first, and the first item that takes one stops
        // the loop.
        for (int i = this.upgradeItems.size() - 1; i >= 0; --i) {
            if (this.upgradeItems.get(i).onTouch(n, n2)) {
                break;
            }
        }
        return true;
    }

    public final void reset() {
        for (int i = this.upgradeItems.size() - 1; i >= 0; --i) {
            this.upgradeItems.get(i).selectIndex(i);
        }
        this.unlockButton.setVisible(false);
        this.unlockCoinLabel.setVisible(false);
        ((TextTexture) this.coinNumLabel.component).setText(String.valueOf(SaveData.getCoin()));
        this.refresh(false, false);
    }

    public final void clearOtherSelections() {
        for (int i = this.upgradeItems.size() - 1; i >= 0; --i) {
            if (i != UpgradeItem.selectedItem) {
                this.upgradeItems.get(i).clearSelected();
            }
        }
    }

    public final void refreshCoins() {
        ((TextTexture)this.coinNumLabel.component).setText(String.valueOf(SaveData.getCoin()));
    }
}
