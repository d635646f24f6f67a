/*
 * Runs the gun shop screen: a scrolling list of gun rows, a preview of the selected gun with its
 * fitted parts, upgrade level bars, and buttons to unlock guns or buy bullets. init builds
 * everything once, cloning one GunItem row per gun from a template and twelve level signs per
 * upgrade key, and showing rows 0 to 2. refresh is the central update, called when a row is
 * pressed and after an unlock; it reads the static GunItem.selectedIndex and rebuilds the
 * highlight, preview, prices and signs from SaveData and SceneController tables. Several nodes are
 * pulled out of the child tree and painted by draw after the normal tree, so they stay on top.
 * touchDown handles the bullet purchase, and the static lockCost and bulletsOwned fields pass the
 * selected gun's unlock cost and pack size to other classes.
 */
package com.taldeLia.swatsniper.gameplay;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.EngineState;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.animation.Rect2;
import com.zalrovex.lib.view.AnimationSprite;
import com.zalrovex.lib.view.Element;
import com.zalrovex.lib.view.TextTexture;
import com.zalrovex.lib.view.UiNode;
import com.zalrovex.lib.util.Geometry;
import com.zalrovex.lib.util.NativeBridge;
import com.zalrovex.lib.ui.RootNode;
import com.zalrovex.lib.ui.ScreenManager;
import com.taldeLia.swatsniper.scene.SceneController;

import java.util.ArrayList;
import java.util.HashMap;

public final class GunShop extends RootNode {

    /**
     * Stays 0 until refresh loads the price for an unlocked gun, and refresh sets it back to 0 for
     * a locked one.
     */
    private int bulletPrice = 0;
    /**
     * Set by refresh to 0 for an unlocked gun and to the gun's unlock price otherwise.
     */
    public static int lockCost = 0;
    /**
     * Holds the selected gun's SaveData.buyBulletCount, the number of bullets GunItem.buyBullet
     * adds per purchase; it is 0 while the gun is locked.
     */
    public static int bulletsOwned = 0;
    /**
     * Each key's position is also the column read from SaveData.basicProps and upgradeProps in
     * refresh, and key + "_sign" names its sign template.
     */
    public static final String[] upgradeKeys = new String[]{"accur", "dmg", "fireSpeed", "reloadSpeed"};

    // State
    private UiNode gunImage = null;
    /**
     * Maps each upgrade key to its twelve sign nodes, filled once in init.
     */
    private final HashMap<String, UiNode[]> upgradeSigns = new HashMap<>(upgradeKeys.length);

    // Items
    private final ArrayList<GunItem> gunItems = new ArrayList<>(SceneController.gunCount);
    /**
     * A copy of GunItem.selectedIndex that only refresh updates; touchDown uses it to find the row
     * to credit.
     */
    private int selectedIndex = 0;
    /**
     * visibleEnd and scrollOffset are the last and first visible rows; they always move together,
     * so three rows stay visible.
     */
    private int visibleEnd = 0;
    private int scrollOffset = 0;

    private UiNode unlockNode = null;
    private UiNode unlockCoinNode = null;
    private UiNode bulletBuyNode = null;
    private UiNode coinNode = null;
    private UiNode bulletNumNode = null;
    /**
     * Removed from the child list in init and painted by draw, so the highlight covers the row.
     */
    private UiNode selectedNode = null;
    private UiNode showBgNode = null;

    // \u76ae\u80a4\u7ec4\u88c5\u8282\u70b9
    private final UiNode[] assemblyNodes = new UiNode[UpgradeScreen.partNames.length];

    // Scrolling
    private UiNode upNode = null;
    private UiNode downNode = null;

    // Load
    @Override
    protected final void init() {
        HualeActivity.showBanner("MB");

        // Hidden by full transparency rather than being removed.
        this.findChild("buyCoin").setAlpha(0);

        coinNode = findChild("coinNum");
        bulletBuyNode = findChild("bulletBuy");
        // bulletBuy is detached, but its bounds are still used for hit testing in touchDown.
        detachChild(bulletBuyNode);

        bulletNumNode = findChild("bulletNum");
        selectedNode = findChild("selected");
        // The reference is kept before removal, so draw can still paint the highlight on its own.
        removeChildByName("selected");

        // Initial State
        ((AnimationSprite) findChild("level").component).setMode((byte) 4, new short[]{0});
        ((AnimationSprite) findChild("gunShop").component).setMode((byte) 4, new short[]{1});
        ((AnimationSprite) findChild("upgrades").component).setMode((byte) 4, new short[]{0});
        ((AnimationSprite) findChild("up").component).setMode((byte) 4, new short[]{1});
        ((AnimationSprite) findChild("down").component).setMode((byte) 4, new short[]{0});
        ((TextTexture) coinNode.component).setText(String.valueOf(SaveData.getCoin()));
        ((TextTexture) bulletNumNode.component).setText(String.valueOf(0));
        ((TextTexture) this.findChild("bulletPrice").component).setText(String.valueOf(bulletPrice));

        // Shared counter, reused by the row loop and the sign loop.
        int i;

        // Gun Items (\u6309\u6b66\u5668\u6570\u91cf\u521b\u5efa)
        GunItem template = (GunItem) this.findChild("gunItem");
        showBgNode = this.findChild("showBg");
        // Rows take the template's position as their origin, so this must run before any setIndex
        // call.
        GunItem.setOrigin(template.posX, template.posY);
        // Only the clones are shown; the template just supplies their layout.
        detachChild(template);

        for (i = 0; i < SceneController.gunCount; i++) {
            GunItem gunItem = new GunItem(this);
            // copyFrom runs first because setIndex uses the nodes it clones.
            gunItem.copyFrom(template, i);
            gunItem.setIndex(i);
            gunItems.add(gunItem);
            addChild(gunItem);
        }

        // Upgrade Signs (\u7b49\u7ea7\u8282\u70b9)
        for (int keyCount = upgradeKeys.length, keyIdx = 0; keyIdx < keyCount; ++keyIdx) {
            // Twelve signs per key in a row: with a template at x 100 and width 20, sign 3 sits at
            // x 160.
            UiNode[] signArray = new UiNode[12];
            UiNode signTemplate = findChild(upgradeKeys[keyIdx] + "_sign");
            // Detached so only the twelve clones are shown.
            detachChild(signTemplate);

            for (i = 0; i < 12; i++) {
                UiNode sign = new UiNode(this);
                sign.copyFrom(signTemplate);
                sign.setPosition(signTemplate.posX + signTemplate.width * i, signTemplate.posY);
                signArray[i] = sign;
                addChild(sign);
            }

            upgradeSigns.put(upgradeKeys[keyIdx], signArray);
        }

        // Scrolling (\u6309\u4e09\u4e2a\u6b66\u5668\u5206\u9875)
        scrollOffset = 0;
        // With scrollOffset 0 this gives the first window, rows 0 to 2.
        visibleEnd = 2;
        unlockNode = findChild("unlock");
        unlockCoinNode = findChild("unlockCoinNum");
        // Given this as its parent but never added with addChild; draw paints it, and refresh sets
        // its image and bounds.
        gunImage = new UiNode(this);

        upNode = findChild("up");
        downNode = findChild("down");
        // The up arrow starts hidden because the list is already at the top.
        upNode.setVisible(false);

        // Both coin labels keep their references and are painted by draw after the rows; the
        // unlock price is painted only when visible.
        removeChildByName("coinNum");
        removeChildByName("unlockCoinNum");
    }

    public GunShop(UiNode parent) {
        super(parent);
    }

    // Render
    @Override
    public final void draw(SpriteBatch batch, float parentAbsX, float parentAbsY) {
        // Draw order is the child tree, the gun preview, the part overlays, the highlight, then
        // the coin labels, so each later one covers the earlier.
        super.draw(batch, parentAbsX, parentAbsY);

        // Draw the displayed gun image
        if (gunImage != null) {
            gunImage.drawAbsolute(batch);
        }

        // Draw the equipped skin for the current gun
        for (int assemblyIndex = assemblyNodes.length - 1; assemblyIndex >= 0; --assemblyIndex) {
            // Slots left null by refresh, such as parts without a fitting, are skipped.
            UiNode skin = assemblyNodes[assemblyIndex];
            if (skin != null) {
                skin.drawAbsolute(batch);
            }
        }

        if (selectedNode.isVisible()) {
            selectedNode.drawAbsolute(batch);
        }

        coinNode.drawAbsolute(batch);
        if (unlockCoinNode.isVisible()) {
            unlockCoinNode.drawAbsolute(batch);
        }
    }

    // Scrolling \u6b66\u5668\u6ed1\u52a8\u5217\u8868
    public final void scroll(boolean scrollUp) {
        // Each step moves every row one slot and then shows three rows. Scrolling up, row i takes
        // row i + 1's old place, since i + 1 has not moved yet when i copies it; scrolling down,
        // rows are walked from the end, so row i takes row i - 1's old place. With 5 guns the
        // window starts at rows 0 to 2; one step down gives rows 1 to 3 and shows the up arrow,
        // and a second gives rows 2 to 4 and hides the down arrow.
        int lastIndex = SceneController.gunCount - 1;

        if (scrollUp) {
            // At the top, a scroll up changes nothing except the highlight update below.
            if (scrollOffset > 0) {
                --scrollOffset;
                --visibleEnd;

                int shown = 0;
                for (int i = 0; i < SceneController.gunCount; ++i) {
                    GunItem item = gunItems.get(i);
                    if (i < lastIndex) {
                        GunItem next = gunItems.get(i + 1);
                        item.setPosition(next.posX, next.posY);
                    }

                    // Shows the three rows starting at the new scrollOffset and hides all others.
                    if (i >= scrollOffset && shown < 3) {
                        item.setVisible(true);
                        ++shown;
                    } else {
                        item.setVisible(false);
                    }
                }

                downNode.setVisible(true);
                if (scrollOffset <= 0) {
                    upNode.setVisible(false);
                }
            }
        } else if (visibleEnd < lastIndex) {
            ++visibleEnd;
            ++scrollOffset;

            int shown = 0;
            for (int i = lastIndex; i >= 0; --i) {
                GunItem item = gunItems.get(i);
                if (i > 0) {
                    GunItem prev = gunItems.get(i - 1);
                    item.setPosition(prev.posX, prev.posY);
                }

                // Walking down from the end, shows the three rows ending at visibleEnd.
                if (i <= visibleEnd && shown < 3) {
                    item.setVisible(true);
                    ++shown;
                } else {
                    item.setVisible(false);
                }
            }

            upNode.setVisible(true);
            if (visibleEnd >= lastIndex) {
                downNode.setVisible(false);
            }
        }

        // The highlight follows the selected row and is hidden while that row is scrolled out of
        // view.
        GunItem selected = gunItems.get(GunItem.selectedIndex);
        selectedNode.setVisible(selected.isVisible());
        selectedNode.setPosition(selected.posX, selected.posY);
    }

    @Override
    public final boolean touchDown(int touchX, int touchY, int pointer, int button) {
        // The button node was detached in init, so its bounds are tested here directly; they are
        // divided by the scale factors to compare them with the raw touch point.
        super.touchDown(touchX, touchY, pointer, button);

        // \u8d2d\u4e70\u5b50\u5f39\u6309\u94ae
        if (Geometry.inRect(touchX, touchY, bulletBuyNode.posX / EngineState.scaleX,
                bulletBuyNode.posY / EngineState.scaleY,
                (bulletBuyNode.posX + bulletBuyNode.width) / EngineState.scaleX,
                (bulletBuyNode.posY + bulletBuyNode.height) / EngineState.scaleY)) {
            // The click sound plays even when nothing can be bought.
            if (NativeBridge.soundOn) {
                NativeBridge.playSound("click.mp3");
            }

            // \u53ea\u6709\u5df2\u89e3\u9501\u7684\u6b66\u5668\u624d\u80fd\u7528\u91d1\u5e01\u8d2d\u4e70\u5b50\u5f39
            if (SaveData.gunUnlocked[GunItem.selectedIndex]) {
                // For a locked gun nothing happens after the sound; for an unlocked one, coins are
                // taken first and then the row adds its pack of bullets.
                if (SaveData.getCoin() >= bulletPrice) {
                    // A negative amount spends coins.
                    SaveData.addCoin(-bulletPrice, false);
                    // Uses the field copy, which matches GunItem.selectedIndex only after refresh
                    // has run.
                    gunItems.get(selectedIndex).buyBullet(true);
                    ((TextTexture) coinNode.component).setText(String.valueOf(SaveData.getCoin()));
                } else {
                    ScreenManager.show(null, "notenough");
                }
            }
        }
        // Returns true for every touch, so the event is always consumed.
        return true;
    }

    /**
     * Rebuilds the shop for the gun in GunItem.selectedIndex: highlight, preview, unlock or bullet
     * prices, upgrade signs, then part overlays, in that order.
     */
    public final void refresh() {
        selectedIndex = GunItem.selectedIndex;

        if (selectedIndex == SceneController.gunCount - 1) {
            // Moves one step only; for example, with visibleEnd 2 and 5 guns, choosing gun 4 moves
            // visibleEnd to 3.
            if (visibleEnd < selectedIndex) {
                this.scroll(false);
            }
        }

        GunItem selected = gunItems.get(GunItem.selectedIndex);
        selectedNode.setVisible(selected.isVisible());
        selectedNode.setPosition(selected.posX, selected.posY);

        // Starts from action 0 so its bounds can center the preview before any part changes the
        // image.
        gunImage.setComponent(Element.create(
                SceneController.animNames.get(selectedIndex), 0));

        Rect2 actionBounds;
        try {
            actionBounds = ((AnimationSprite) gunImage.component).atlas.getActionBounds(0, false);
            // Centers the preview in showBg: a background at x 100 and width 200 with an 80-wide
            // action gives 100 + 100 - 40 = 160.
            float centerX = showBgNode.posX + (showBgNode.width >> 1) - (actionBounds.getWidth() >> 1);
            float centerY = showBgNode.posY + (showBgNode.height >> 1) - (actionBounds.getHeight() >> 1);
            gunImage.setBounds(centerX, centerY, actionBounds.getWidth(), actionBounds.getHeight());
        } catch (Exception ex) {
            // On failure the stack trace is printed and the preview keeps its previous bounds.
            ex.printStackTrace();
        }

        if (SaveData.gunUnlocked[selectedIndex]) {
            lockCost = 0;
            unlockNode.setVisible(false);
            unlockCoinNode.setVisible(false);
            // The pack size and price come only from tables for unlocked guns; a locked gun shows
            // its unlock price instead.
            bulletsOwned = SaveData.buyBulletCount[selectedIndex];
            bulletPrice = SceneController.basicProps.get(selectedIndex).getIntValue("bulletPrice");
        } else {
            lockCost = SceneController.unlockCoins.get(selectedIndex).intValue();
            unlockNode.setVisible(true);
            unlockCoinNode.setVisible(true);
            ((TextTexture) unlockCoinNode.component).setText(String.valueOf(lockCost));
            bulletPrice = 0;
            bulletsOwned = 0;
        }

        ((TextTexture) bulletNumNode.component).setText(String.valueOf(bulletsOwned));
        ((TextTexture) findChild("bulletPrice").component).setText(String.valueOf(bulletPrice));

        // Sign i of a key shows frame 0 when below the base level, frame 1 in the upgraded band
        // above it, and frame 3 beyond that; with base 4 and 3 upgrades, signs 0 to 3 get frame 0,
        // 4 to 6 frame 1, and 7 to 11 frame 3.
        int keyIdx = 0;
        for (int keyCount = upgradeKeys.length; keyIdx < keyCount; ++keyIdx) {
            UiNode[] signNodes = upgradeSigns.get(upgradeKeys[keyIdx]);
            int basic = SaveData.basicProps.get(selectedIndex)[keyIdx];
            int upgraded = SaveData.upgradeProps.get(selectedIndex)[keyIdx];
            if (signNodes != null) {
                int stateIdx = 0;
                for (int total = signNodes.length; stateIdx < total; ++stateIdx) {
                    UiNode sign = signNodes[stateIdx];
                    if (stateIdx >= basic && stateIdx < basic + upgraded) {
                        ((AnimationSprite) sign.component).setMode((byte) 4, new short[]{1});
                    } else if (stateIdx < basic) {
                        ((AnimationSprite) sign.component).setMode((byte) 4, new short[]{0});
                    } else {
                        ((AnimationSprite) sign.component).setMode((byte) 4, new short[]{3});
                    }
                }
            }
        }

        // \u6e05\u9664\u6240\u6709\u76ae\u80a4\u7ec4\u88c5\u8282\u70b9
        for (int i = assemblyNodes.length - 1; i >= 0; --i) {
            // Cleared so overlays from the previous gun are not drawn.
            assemblyNodes[i] = null;
        }

        // \u53d6\u51fa\u5f53\u524d\u6b66\u5668\u4e0a\u76ae\u80a4\u7684\u4fe1\u606f
        JSONArray partsList = SceneController.partsLists.get(selectedIndex);
        // Maps each part index to the chosen assembly index, with a negative value meaning nothing
        // is fitted.
        HashMap<Integer, Integer> partsMap = SaveData.currentParts.get(selectedIndex);

        // \u6307\u5b9a\u88c5\u914d\u6548\u679c\u7684\u89c6\u89c9\u7ec4\u88c5
        for (int partIdx = assemblyNodes.length - 1; partIdx >= 0; --partIdx) {
            // Unboxed directly, so every part index must have an entry in the map.
            int assemblyIndex = partsMap.get(partIdx);
            if (assemblyIndex >= 0) {
                JSONArray assemblies = partsList.getJSONObject(partIdx).getJSONArray(UpgradeScreen.partNames[partIdx]);
                // A part with an empty assembly list gets no overlay even when an index is set.
                if (assemblies.size() > 0) {
                    JSONObject assembly = assemblies.getJSONObject(assemblyIndex);
                    // Part 0 changes the preview image itself instead of adding an overlay; the
                    // bounds set earlier are kept.
                    if (partIdx == 0) {
                        gunImage.setComponent(
                                Element.create(
                                        SceneController.animNames.get(selectedIndex),
                                        (short) assembly.getIntValue("assemblyActioin")
                                )
                        );
                    } else {
                        // Each other part becomes an overlay holding the last frame of its action,
                        // so an action with 6 frames shows frame 5, and it is placed at the
                        // preview's center.
                        UiNode assemblyNode = new UiNode(this);
                        short actionIdx = (short) assembly.getIntValue("assemblyActioin");
                        assemblyNode.setComponent(
                                Element.create(
                                        SceneController.animNames.get(selectedIndex),
                                        actionIdx
                                )
                        );
                        ((AnimationSprite) assemblyNode.component).setMode(
                                (byte) 4,
                                new short[]{(short) (((AnimationSprite) assemblyNode.component).atlas.getFrameCount(actionIdx) - 1)}
                        );
                        assemblyNode.setPosition(
                                gunImage.posX + (gunImage.width >> 1),
                                gunImage.posY + (gunImage.height >> 1)
                        );
                        assemblyNodes[partIdx] = assemblyNode;
                    }
                }
            } else if (partIdx == 0) {
                // \u672a\u88c5\u914d\u65f6\u663e\u793a\u5378\u4e0b\u72b6\u6001
                JSONArray assemblies = partsList.getJSONObject(0).getJSONArray(UpgradeScreen.partNames[0]);
                // With nothing fitted in part 0, the preview shows the first assembly's
                // "unloadAction" instead.
                if (assemblies.size() > 0) {
                    JSONObject assembly = assemblies.getJSONObject(0);
                    gunImage.setComponent(
                            Element.create(
                                    SceneController.animNames.get(selectedIndex),
                                    (short) assembly.getIntValue("unloadAction")
                            )
                    );
                }
            }
        }
    }

    /**
     * Updates the display after a gun is unlocked; it changes no saved data itself. SaveData must
     * already mark the gun unlocked, or the refresh at the end shows the lock and price again.
     */
    public final void unlockSelected() {
        gunItems.get(GunItem.selectedIndex).showUnlocked();
        unlockNode.setVisible(false);
        unlockCoinNode.setVisible(false);
        ((TextTexture) coinNode.component).setText(String.valueOf(SaveData.getCoin()));
        this.refresh();
    }

    /**
     * Redraws the coin label from saved data, for callers that change coins outside this screen.
     */
    public final void updateCoins() {
        ((TextTexture) coinNode.component).setText(String.valueOf(SaveData.getCoin()));
    }
}
