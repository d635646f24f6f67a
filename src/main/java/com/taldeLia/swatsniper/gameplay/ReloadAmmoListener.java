/*
 * Event callback that finishes a reload. It fills the clip with the smaller of the current gun's
 * stock and its capacity, so a stock of 7 with a capacity of 10 loads 7, and saves that value. It
 * then updates the ammo display, hides the gun sprite, shows the crosshair and calls finishReload.
 */
package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.view.EventBus;

final class ReloadAmmoListener implements EventBus.Callback {

    final  GameMap owner;
     ReloadAmmoListener(GameMap map) {
        this.owner = map;
    }

    @Override
    public final boolean run() {
        int stock = SaveData.bullets[SaveData.currentGun];
        int capacity = SaveData.bulletCapacity[SaveData.currentGun];
        if (stock >= capacity) {
             this.owner.ammoInClip = capacity;
        } else {
             this.owner.ammoInClip = stock;
        }
        SaveData.setStockBullet(SaveData.currentGun,  this.owner.ammoInClip);
         this.owner.updateAmmoHud(false, 0);
         this.owner.gunSprite.setVisible(false);
         this.owner.aimCrosshair.setVisible(true);
         this.owner.finishReload();
        return true;
    }
}
