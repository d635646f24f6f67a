/*
 * Event callback that plays the map's buff effect at the buff label's position through
 * EffectPlayer, then returns true.
 */
package com.taldeLia.swatsniper.gameplay;

import com.zalrovex.lib.effect.EffectPlayer;
import com.zalrovex.lib.view.EventBus;

final class PlaySoundListener implements EventBus.Callback {

    final  GameMap owner;
     PlaySoundListener(GameMap map) {
        this.owner = map;
    }

    @Override
    public final boolean run() {
        EffectPlayer.play(this.owner.buffSprite,  this.owner.buffLabel.posX,  this.owner.buffLabel.posY, 1.0f);
        return true;
    }
}
