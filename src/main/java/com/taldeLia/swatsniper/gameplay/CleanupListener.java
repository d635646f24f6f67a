/*
 * Event callback that ends an air strike on its map: disposes the explosion if one exists, kills
 * every enemy, then ends the strike.
 */
package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.view.EventBus;

final class CleanupListener implements EventBus.Callback {

    final  GameMap owner;
     CleanupListener(GameMap map) {
        this.owner = map;
    }

    @Override
    public final boolean run() {
        if ( this.owner.airStrikeExplosion != null) {
             this.owner.airStrikeExplosion.dispose();
        }
         GameMap.killAllEnemies(this.owner);
         this.owner.endAirStrike();
        return true;
    }
}
