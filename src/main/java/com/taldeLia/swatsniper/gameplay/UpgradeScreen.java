/*
 * Runs the gun upgrade screen: a row of part buttons, UpgradeItem rows for the selected part,
 * twelve-cell stat bars, the unlock cost, the item stats and the parts drawn on the gun image.
 * onLoaded gathers the named children, builds the stat bars and shifts the part buttons past parts
 * that have no entries. refresh then rebuilds or updates everything from SaveData and the per-gun
 * JSON part lists in SceneController. UpgradeItem.onTouch calls refresh(false, false) and
 * clearOtherSelections after each tap, and the shared statics selectedPart and
 * UpgradeItem.selectedItem tell both classes which part and entry are shown.
 */
package com.taldeLia.swatsniper.gameplay;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.HualeActivity;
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

public final class UpgradeScreen extends RootNode {
	/**
	 * Set by refresh to the selected entry's unlockCoin value, or to 0 when there is no entry or
	 * it is already unlocked.
	 */
	public static int unlockCoinCost = 0;
    /**
     * Index i is the part index used in SaveData, in the JSON part lists, in partButtons and in
     * attachedSlots, so the order matters.
     */
    public static final String[] partNames = { "barrel", "scope", "cartridge", "stock", "other"};
    public static int selectedPart = 0;
    /**
     * The gun shown last; -1 makes the first refresh treat the gun as changed and pick a part.
     */
    private static int shownGun = -1;
    /**
     * Horizontal gap between part buttons, measured in onLoaded from the first two buttons.
     */
    private static float partGap = 0;
    private UiNode gunImage = null;
    /**
     * For each upgrade key, the twelve cells of its stat bar.
     */
    private final HashMap<String, UiNode[]> signRows = new HashMap<String, UiNode[]>(GunShop.upgradeKeys.length);
    private final ArrayList<UpgradeItem> upgradeItems = new ArrayList<UpgradeItem>(3);
    private UiNode unlockButton = null;
    private UiNode unlockCoinLabel = null;
    private UiNode coinNumLabel = null;
    private UpgradeItem itemTemplate = null;
    private UiNode accurNumLabel = null;
    private UiNode dmgNumLabel  = null;
    private UiNode fireSpeedNumLabel = null;
    private UiNode bulletNumLabel = null;
    private UiNode selectedFrame = null;
    private final UiNode[] partButtons = new UiNode[partNames.length];
    /**
     * For each part, the slot drawn on the gun image; null when nothing is shown for that part.
     */
    private final UpgradeSlot[] attachedSlots = new UpgradeSlot[partNames.length];
    /**
     * Slot playing an unload animation; its callback sets this back to null, and only one is ever
     * held.
     */
    UpgradeSlot pendingSlot = null;
    private UiNode showBg = null;

    public UpgradeScreen(final UiNode parent) {
        super(parent);
    }

    /**
     * Records which part and list entry a gun slot shows, so refresh can tell whether the saved
     * part has changed.
     */
    private final class UpgradeSlot extends UiNode {
        public int partIndex = 0;
        public int itemIndex = 0;

        public UpgradeSlot(final UiNode parent, final int partIndex, final int itemIndex) {
            super(parent);
            this.partIndex = partIndex;
            this.itemIndex = itemIndex;
        }
    }

    /**
     * Hides the button of each part with no entries for the current gun and moves each later
     * button to partGap after the previous one's position. For example, with width 100, gap 10 and
     * buttons at 0, 110, 220, 330 and 440, an empty part 1 hides button 1, moves button 2 to 110,
     * button 3 to 220 and button 4 to 330. The gun's part list must hold one object per part name,
     * each with an array under that name.
     */
    private void layoutPartButtons() {
        final JSONArray partsArray = SceneController.partsLists.get(SaveData.currentGun);
        final int partCount = partNames.length;
        for (int index = 0; index < partCount; ++index) {
            final JSONArray entriesArray = partsArray.getJSONObject(index).getJSONArray(partNames[index]);
            final UiNode button = this.partButtons[index];
            if (entriesArray.size() <= 0) {
                button.setVisible(false);
                for (int nextIdx = 0; nextIdx < partCount; ++nextIdx) {
                    if (nextIdx > index) {
                        UiNode prevButton = this.partButtons[nextIdx - 1];
                        if (!prevButton.isVisible()) {
                            // A hidden button was already moved to where the next visible one
                            // belongs, so this button takes its place.
                            this.partButtons[nextIdx].posX = prevButton.posX;
                            continue;
                        }
                        final UiNode nextButton = this.partButtons[nextIdx];
                        nextButton.posX = prevButton.posX + prevButton.width + UpgradeScreen.partGap;
                    }
                }
            }
        }
    }

    @Override
    public final void onLoaded() {
        HualeActivity.hideBanner();
        this.findChild("buyCoin").setAlpha(0);
        for (int i = UpgradeScreen.partNames.length - 1; i >= 0; --i) {
            this.partButtons[i] = this.findChild(UpgradeScreen.partNames[i]);
        }
        // Buttons 0 and 1 must be in the layout before layoutPartButtons runs; with button 0 at 0,
        // width 100, and button 1 at 110, the gap is 10.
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
        // Detached so that draw can paint it last, above the item rows and gun slots.
        this.detachChild(this.selectedFrame);
        ((TextTexture)this.coinNumLabel.component).setText(String.valueOf(SaveData.getCoin()));
        ((AnimationSprite) this.findChild("accurLabel").component).setMode((byte) 4, new short[] {0});
        ((AnimationSprite) this.findChild("dmgLabel").component).setMode((byte) 4, new short[] {1});
        ((AnimationSprite) this.findChild("fireSpeedLabel").component).setMode((byte) 4, new short[] {2});
        this.unlockButton = this.findChild("unlock");
        this.unlockCoinLabel = this.findChild("unlockCoinNum");
        this.showBg = this.findChild("showBg");
        // Gets its sprite and bounds on the first refresh, and the gun slots are anchored to its
        // centre.
        this.gunImage = new UiNode(this);
        for (int k = 0, keyCount = GunShop.upgradeKeys.length; k < keyCount; ++k) {

            final UiNode[] signs = new UiNode[12];
            final UiNode signTemplate = this.findChild(GunShop.upgradeKeys[k] + "_sign");
            // The template is only copied: each row gets twelve cells side by side, so a template
            // at x 200 with width 16 gives cells at 200, 216, and so on up to 376.
            this.detachChild(signTemplate);
            for (int i = 0; i < 12; ++i) {
                final UiNode sign = new UiNode(this);
                sign.copyFrom(signTemplate);
                sign.setPosition(signTemplate.posX + signTemplate.width * i, signTemplate.posY);
                signs[i] = sign;
                this.addChild(sign);
            }
            this.signRows.put(GunShop.upgradeKeys[k], signs);
        }
        // Runs last because it needs partGap and the collected buttons.
        this.layoutPartButtons();
    }

    @Override
    public final void draw(final SpriteBatch spriteBatch, final float parentAbsX, final float parentAbsY) {
        // The item rows, the gun slots, the pending slot and the selection frame are painted after
        // the screen's children and in that order, so the frame ends up on top.
        super.draw(spriteBatch, parentAbsX, parentAbsY);
        for (int i = this.upgradeItems.size() - 1; i >= 0; --i) {
            this.upgradeItems.get(i).drawAbsolute(spriteBatch);
        }
        for (int j = this.attachedSlots.length - 1; j >= 0; --j) {
            final UiNode slot = this.attachedSlots[j];
            if (slot != null) {
                slot.drawAbsolute(spriteBatch);
            }
        }
        if (this.pendingSlot != null) {
            this.pendingSlot.drawAbsolute(spriteBatch);
        }
        this.selectedFrame.drawAbsolute(spriteBatch);
    }

    /**
     * Updates the screen. rebuildList rebuilds the item list for the selected part and fades the gun's slots
     * to the saved parts; resetSlots rebuilds the gun slots at once with no animation and returns early.
     * With both false, only the selected part's slot is animated to match the selected item.
     */
    public final void refresh(final boolean rebuildList, final boolean resetSlots) {
        // On a gun change the first part whose button is still visible becomes the selected part;
        // part 0 is kept when no button is visible.
        if (UpgradeScreen.shownGun != SaveData.currentGun) {
            UpgradeScreen.shownGun = SaveData.currentGun;
            UpgradeScreen.selectedPart = 0;
            for (int i = 0, length = UpgradeScreen.partNames.length; i < length; ++i) {
                if (this.partButtons[i].isVisible()) {
                    UpgradeScreen.selectedPart = i;
                    break;
                }
            }
        }
        // The selected part's button shows frame 1 and every other button shows frame 0.
        for (int j = UpgradeScreen.partNames.length - 1; j >= 0; --j) {
            if (j == UpgradeScreen.selectedPart) {
                ((AnimationSprite) this.partButtons[j].component).setMode((byte) 4, new short[] {1});
            }
            else {
                ((AnimationSprite) this.partButtons[j].component).setMode((byte) 4, new short[] {0});
            }
        }

        // itemTemplate also marks the first run: the gun image and the row template are set up
        // only once.
        if (this.itemTemplate == null) {
            this.gunImage.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.shownGun), 0));
            try {
                final Rect2 bounds = ((AnimationSprite) this.gunImage.component).atlas
                        .getActionBounds(0, false);
                // Centres the gun in showBg: with showBg at x 100 and width 400 and a gun 300
                // wide, x = 100 + 200 - 150 = 150.
                final float x = this.showBg.posX + (this.showBg.width >> 1) - (bounds.getWidth() >> 1);
                final float y = this.showBg.posY + (this.showBg.height >> 1) - (bounds.getHeight() >> 1);
                this.gunImage.setBounds(x, y, bounds.getWidth(), bounds.getHeight());
            }
            catch (Exception e) {

                // A failure is only printed; the template setup below still runs.
                e.printStackTrace();
            }
            this.itemTemplate = (UpgradeItem) this.findChild("upgradesItem");
            // Detached so that only its copies appear as rows.
            this.detachChild(itemTemplate);
        }
        // Brings every existing row in line with the saved fitted part before the stat bars below
        // read isFitted.
        for (int i = this.upgradeItems.size() - 1; i >= 0; --i) {
            this.upgradeItems.get(i).updateFittedState();
        }
        JSONArray partsArray = null;
        if (rebuildList) {
            // A rebuilt list starts with its first entry selected.
            UpgradeItem.selectedItem = 0;
            this.upgradeItems.clear();
            UpgradeItem.setOrigin(this.itemTemplate.posX, this.itemTemplate.posY);
            partsArray = SceneController.partsLists.get(UpgradeScreen.shownGun).getJSONObject(UpgradeScreen.selectedPart).getJSONArray(UpgradeScreen.partNames[UpgradeScreen.selectedPart]);
            for (int size = partsArray.size(), k = 0; k < size; ++k)
            {
                final JSONObject jsonObject = partsArray.getJSONObject(k);
                final UpgradeItem upgradeItem = new UpgradeItem(this);
                upgradeItem.copyItemFrom(itemTemplate);
                final int animAction = jsonObject.getIntValue("animAction");

                // setup also sets the row's lock, fitted state and selection, so each row is
                // complete once it is added.
                upgradeItem.setup(k, animAction);
                this.upgradeItems.add(upgradeItem);
            }
        }

        // An empty list leaves no row to frame, so the frame is hidden.
        if (UpgradeItem.selectedItem < this.upgradeItems.size()) {
            //将选中框置于待选零件的上面
            this.selectedFrame.setVisible(true);
            UpgradeItem selected = this.upgradeItems.get(UpgradeItem.selectedItem);
            this.selectedFrame.setPosition(selected.posX, selected.posY);
        } else {
            this.selectedFrame.setVisible(false);
        }

        if (partsArray == null) {
            partsArray = SceneController.partsLists.get(UpgradeScreen.shownGun).getJSONObject(UpgradeScreen.selectedPart).getJSONArray(UpgradeScreen.partNames[UpgradeScreen.selectedPart]);
        }
        JSONObject currentItem = null;
        if (partsArray.size() > 0) {
            // Relies on UpgradeItem.selectedItem being a valid index into this part's entries.
            currentItem = partsArray.getJSONObject(UpgradeItem.selectedItem);
        }

        //调整技能点显示
        int[] upgradePoints = SaveData.upgradeProps.get(UpgradeScreen.shownGun);
        int[] basicPoints = SaveData.basicProps.get(UpgradeScreen.shownGun);
        // No item when the part has no entries for this gun; its points are then shown as they are.
        final UpgradeItem item = UpgradeItem.selectedItem < this.upgradeItems.size() ? this.upgradeItems.get(UpgradeItem.selectedItem) : null;
        final HashMap<Integer, Integer> currentParts = SaveData.currentParts.get(UpgradeScreen.shownGun);
        final int fittedIndex = currentParts.get(UpgradeScreen.selectedPart).intValue();
        JSONObject fittedItem = null;
        // fittedItem is set only when a different entry of this part is fitted, the one a preview
        // would replace; a fitted index of -1 means nothing is fitted.
        if (fittedIndex >= 0 && fittedIndex != UpgradeItem.selectedItem) {
            fittedItem = partsArray.getJSONObject(fittedIndex);
        }
        // Each row shows basic points as frame 0, then the upgrade points as frame 1, then
        // empty cells as frame 3. For example, basic=3 and upgraded=2 give cells 0-2 at frame 0, 3-4 at
        // frame 1 and 5-11 at frame 3. Cells past the twelfth are not shown.
        for (int keyCount = GunShop.upgradeKeys.length, k = 0; k < keyCount; ++k) {
            final UiNode[] signs = this.signRows.get(GunShop.upgradeKeys[k]);
            final int basic = basicPoints[k];
            int upgraded;
            // A rebuilt list or a part with no rows shows the saved points; otherwise the bar
            // previews the tapped row. A selected row that isn't fitted shows the saved points
            // minus the fitted entry's bonus plus its own bonus, so saved 4, a fitted bonus of 2
            // and a new bonus of 3 show 5. An unselected fitted row shows the points without its
            // own bonus.
            if (rebuildList || item == null) {
                upgraded = upgradePoints[k];
            }
            else {
                if (item.selected) {
                    upgraded = upgradePoints[k];
                    if (!item.isFitted()) {
                        if (fittedItem != null) {
                            upgraded -= fittedItem.getIntValue(GunShop.upgradeKeys[k]);
                        }
                        if (currentItem != null) {
                            upgraded += currentItem.getIntValue(GunShop.upgradeKeys[k]);
                        }
                    }
                }
                else {
                    upgraded = upgradePoints[k];
                    if (item.isFitted() && currentItem != null) {
                        upgraded -= currentItem.getIntValue(GunShop.upgradeKeys[k]);
                    }
                }
            }
            if (signs != null) {
                for (int cellCount = signs.length, cell = 0; cell < cellCount; ++cell) {
                    final UiNode sign = signs[cell];
                    if (cell >= basic && cell < basic + upgraded) {
                        ((AnimationSprite) sign.component).setMode((byte) 4, new short[] {1});
                    }
                    else if (cell < basic) {
                        ((AnimationSprite) sign.component).setMode((byte) 4, new short[] {0});
                    }
                    else {
                        ((AnimationSprite) sign.component).setMode((byte) 4, new short[] {3});
                    }
                }
            }
        }

        // An entry that is already unlocked, or no entry at all, means no cost and no unlock
        // button.
        if (currentItem == null || SaveData.partsUnlocked.get(UpgradeScreen.shownGun).get(UpgradeScreen.selectedPart)[UpgradeItem.selectedItem]) {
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
        final JSONArray allParts = SceneController.partsLists.get(UpgradeScreen.shownGun);
        // resetSlots builds every slot from the saved parts at the last frame of its assembly
        // animation, so the gun appears fully built with no animation. It then returns before the
        // animated paths below.
        if (resetSlots)
        {
            for (int partIndex = UpgradeScreen.partNames.length - 1; partIndex >= 0; --partIndex) {
                this.attachedSlots[partIndex] = null;
            }
            final HashMap<Integer, Integer> installedParts = SaveData.currentParts.get(UpgradeScreen.shownGun);
            for (int part = UpgradeScreen.partNames.length - 1; part >= 0; --part)
            {
                // A saved index below 0 means nothing is fitted for that part.
                final int savedIndex = installedParts.get(part);
                if (savedIndex >= 0)
                {
                    final JSONArray entries = allParts.getJSONObject(part).getJSONArray(UpgradeScreen.partNames[part]);
                    if (entries.size() > 0)
                    {
                        final JSONObject entry = entries.getJSONObject(savedIndex);
                        final UpgradeSlot slot = new UpgradeSlot(this, part, savedIndex);
                        final short assemblyAnim = (short) entry.getIntValue("assemblyActioin");
                        slot.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.shownGun), assemblyAnim));
                        ((AnimationSprite) slot.component).setMode((byte) 4, new short[] {(short) (((AnimationSprite) slot.component).atlas
                                .getFrameCount(assemblyAnim) - 1)});
                        // Each slot is anchored at the centre of the gun image; an image at x 150
                        // and 300 wide puts it at x 300.
                        slot.setPosition(this.gunImage.posX + (this.gunImage.width >> 1), this.gunImage.posY + (this.gunImage.height >> 1));
                        this.attachedSlots[part] = slot;
                    }
                }
                else if (part == 0)
                {
                    // With nothing fitted, part 0 still gets a slot showing frame 0 of its first
                    // entry's unload animation, or of animation 0 when the part has no entries.
                    final JSONArray entries = allParts.getJSONObject(part).getJSONArray(UpgradeScreen.partNames[part]);
                    short unloadAnim = 0;
                    if (entries.size() > 0) {
                        unloadAnim = (short)entries.getJSONObject(0).getIntValue("unloadAction");
                    }
                    final UpgradeSlot slot = new UpgradeSlot(this, part, 0);
                    slot.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.shownGun), unloadAnim));
                    ((AnimationSprite) slot.component).setMode((byte) 4, new short[] {0});
                    slot.setPosition(this.gunImage.posX + (this.gunImage.width >> 1), this.gunImage.posY + (this.gunImage.height >> 1));
                    this.attachedSlots[part] = slot;
                }
            }
            return;
        }

        // Rebuild path: slots whose shown entry still matches the save are kept. The others are
        // replaced by an animated assembly of the saved entry, and the old entry's unload
        // animation plays in pendingSlot.
        if (rebuildList) {
            final HashMap<Integer, Integer> fittedParts = SaveData.currentParts.get(UpgradeScreen.shownGun);
            for (int part = UpgradeScreen.partNames.length - 1; part >= 0; --part) {
                final UpgradeSlot slot = this.attachedSlots[part];
                if (slot != null) {
                    final int savedIndex = fittedParts.get(slot.partIndex);
                    final int shownIndex = slot.itemIndex;
                    // The part is unchanged, so there is nothing to animate.
                    if (savedIndex == shownIndex) {
                        continue;
                    }
                    final JSONArray entries = allParts.getJSONObject(part).getJSONArray(UpgradeScreen.partNames[part]);
                    if (savedIndex >= 0) {
                        final UpgradeSlot newSlot = new UpgradeSlot(this, part, savedIndex);
                        final JSONObject entry = entries.getJSONObject(savedIndex);
                        newSlot.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.shownGun), (short) entry.getIntValue("assemblyActioin")));
                        newSlot.setPosition(this.gunImage.posX + (this.gunImage.width >> 1), this.gunImage.posY + (this.gunImage.height >> 1));
                        ((AnimationSprite) newSlot.component).setMode((byte) 2, new short[] {1});
                        this.attachedSlots[part] = newSlot;
                    }
                    else if (part == 0) {
                        if (entries.size() > 0) {
                            final JSONObject entry = entries.getJSONObject(0);
                            final UpgradeSlot newSlot = new UpgradeSlot(this, part, 0);
                            final short unloadAnim = (short) entry.getIntValue("unloadAction");
                            newSlot.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.shownGun), unloadAnim));
                            ((AnimationSprite) newSlot.component).setMode((byte) 4, new short[] {0});
                            newSlot.setPosition(this.gunImage.posX + (this.gunImage.width >> 1), this.gunImage.posY + (this.gunImage.height >> 1));
                            this.attachedSlots[part] = newSlot;
                        }
                    }
                    else {
                        // Parts other than 0 with nothing fitted lose their slot.
                        this.attachedSlots[part] = null;
                    }
                    // Part 0 gets no unload animation. Only one pendingSlot exists, and the loop
                    // runs from the last part down, so when several parts change in one pass the
                    // lowest-index part's animation is the one kept.
                    if (part != 0 && entries.size() > 0) {
                        this.pendingSlot = new UpgradeSlot(this, part, shownIndex);
                        // Uses the entry the old slot showed, so the removed part is the one
                        // animated.
                        final JSONObject oldEntry = entries.getJSONObject(shownIndex);
                        this.pendingSlot.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.shownGun), (short) oldEntry.getIntValue("unloadAction")));
                        this.pendingSlot.setPosition(this.gunImage.posX + (this.gunImage.width >> 1), this.gunImage.posY + (this.gunImage.height >> 1));
                        ((AnimationSprite) this.pendingSlot.component).setMode((byte) 2, new short[] {1});
                        // The callback registered under 2 clears pendingSlot, so draw stops
                        // painting it.
                        this.pendingSlot.setListener(2, new Callback() {
                            @Override
                            public boolean run() {
                                UpgradeScreen.this.pendingSlot = null;
                                return true;
                            }
                        });
                    }
                }
                else {
                    // With no slot yet, an animated slot is added only when a part is saved as
                    // fitted.
                    final int savedIndex = fittedParts.get(part);
                    if (savedIndex < 0) {
                        continue;
                    }
                    final UpgradeSlot newSlot = new UpgradeSlot(this, part, savedIndex);
                    final JSONObject entry = allParts.getJSONObject(part).getJSONArray(UpgradeScreen.partNames[part]).getJSONObject(savedIndex);
                    newSlot.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.shownGun), (short) entry.getIntValue("assemblyActioin")));
                    newSlot.setPosition(this.gunImage.posX + (this.gunImage.width >> 1), this.gunImage.posY + (this.gunImage.height >> 1));
                    ((AnimationSprite) newSlot.component).setMode((byte) 2, new short[] {1});
                    this.attachedSlots[part] = newSlot;
                }
            }
        }
        else {
            // Tap path: the list must not be empty. Only the selected part's slot changes, and it
            // follows the tapped row's selected flag rather than the save.
            final UpgradeItem chosenItem = this.upgradeItems.get(UpgradeItem.selectedItem);
            UpgradeSlot oldSlot = this.attachedSlots[UpgradeScreen.selectedPart];
            JSONArray entries = allParts.getJSONObject(UpgradeScreen.selectedPart).getJSONArray(UpgradeScreen.partNames[UpgradeScreen.selectedPart]);
            if (chosenItem.selected) {
                final UpgradeSlot newSlot = new UpgradeSlot(this, UpgradeScreen.selectedPart, UpgradeItem.selectedItem);
                final JSONObject entry = entries.getJSONObject(UpgradeItem.selectedItem);
                newSlot.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.shownGun), (short) entry.getIntValue("assemblyActioin")));
                newSlot.setPosition(this.gunImage.posX + (this.gunImage.width >> 1), this.gunImage.posY + (this.gunImage.height >> 1));
                ((AnimationSprite) newSlot.component).setMode((byte) 2, new short[] {1});
                this.attachedSlots[UpgradeScreen.selectedPart] = newSlot;
                // A slot that already shows this entry is simply replaced, with no unload
                // animation.
                if (oldSlot != null && oldSlot.itemIndex != UpgradeItem.selectedItem) {
                    (this.pendingSlot = new UpgradeSlot(this, UpgradeScreen.selectedPart, oldSlot.itemIndex)).setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.shownGun),
                            (short)entries.getJSONObject(oldSlot.itemIndex).getIntValue("unloadAction")));
                    this.pendingSlot.setPosition(this.gunImage.posX + (this.gunImage.width >> 1), this.gunImage.posY + (this.gunImage.height >> 1));
                    ((AnimationSprite)this.pendingSlot.component).setMode((byte)2, new short[] { 1 });
                    this.pendingSlot.setListener(2, new Callback() {
                        @Override
                        public boolean run() {
                            UpgradeScreen.this.pendingSlot = null;
                            return true;
                        }
                    });
                }
            }
            else if (oldSlot != null) {
                // A deselected part 0 keeps a slot at frame 0 of its first entry's unload
                // animation, and nothing goes to pendingSlot.
                if (UpgradeScreen.selectedPart == 0) {
                    if (entries.size() > 0) {
                        final JSONObject entry = entries.getJSONObject(0);
                        final UpgradeSlot newSlot = new UpgradeSlot(this, 0, 0);
                        final short unloadAnim = (short) entry.getIntValue("unloadAction");
                        newSlot.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.shownGun), unloadAnim));
                        ((AnimationSprite) newSlot.component).setMode((byte) 4, new short[] {0});
                        newSlot.setPosition(this.gunImage.posX + (this.gunImage.width >> 1), this.gunImage.posY + (this.gunImage.height >> 1));
                        this.attachedSlots[0] = newSlot;
                    }
                }
                else {
                    this.attachedSlots[UpgradeScreen.selectedPart] = null;
                    // The old slot object itself becomes pendingSlot and is given the unload
                    // animation of the entry it showed.
                    this.pendingSlot = oldSlot;
                    final JSONObject oldEntry = entries.getJSONObject(oldSlot.itemIndex);
                    this.pendingSlot.setComponent(Element.create(SceneController.animNames.get(UpgradeScreen.shownGun), (short) oldEntry.getIntValue("unloadAction")));
                    this.pendingSlot.setPosition(this.gunImage.posX + (this.gunImage.width >> 1), this.gunImage.posY + (this.gunImage.height >> 1));
                    ((AnimationSprite) this.pendingSlot.component).setMode((byte) 2, new short[] {1});
                    this.pendingSlot.setListener(2, new Callback() {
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
    public final boolean touchDown(final int x, final int y, final int pointer, int button) {
        super.touchDown(x, y, pointer, button);
        // Rows are tried from last to first, and the first one that handles the touch ends the
        // loop; the screen always reports the touch as handled.
        for (int i = this.upgradeItems.size() - 1; i >= 0; --i) {
            if (this.upgradeItems.get(i).onTouch(x, y)) {
                break;
            }
        }
        return true;
    }

    public final void reset() {
        for (int i = this.upgradeItems.size() - 1; i >= 0; --i) {
            // Each row compares its own list position with the shared selectedItem, so only that
            // row is marked fitted; other rows whose button is hidden keep their state.
            this.upgradeItems.get(i).selectIndex(i);
        }
        this.unlockButton.setVisible(false);
        this.unlockCoinLabel.setVisible(false);
        ((TextTexture) this.coinNumLabel.component).setText(String.valueOf(SaveData.getCoin()));
        // Reapplies the slots and stats from the current row state without rebuilding the list.
        this.refresh(false, false);
    }

    public final void clearOtherSelections() {
        for (int i = this.upgradeItems.size() - 1; i >= 0; --i) {
            // The selected row keeps its flag so that refresh can read it; every other row is
            // cleared.
            if (i != UpgradeItem.selectedItem) {
                this.upgradeItems.get(i).clearSelected();
            }
        }
    }

    public final void refreshCoins() {
        ((TextTexture)this.coinNumLabel.component).setText(String.valueOf(SaveData.getCoin()));
    }
}
