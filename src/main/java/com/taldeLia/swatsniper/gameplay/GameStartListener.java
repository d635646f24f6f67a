package com.taldeLia.swatsniper.gameplay;

import com.hlsdk.utils.TimerManager;
import com.zalrovex.lib.view.EventBus;

/**
 * Runs when a round starts. It shows the crosshair, disposes the wave banners so the intro ends,
 * then spawns the wave and makes the round live.
 */
final class GameStartListener implements EventBus.Callback {

    final  GameMap owner;
     GameStartListener(GameMap map) {
        this.owner = map;
    }

    @Override
    public final boolean run() {
         this.owner.aimCrosshair.setVisible(true);
        if ( this.owner.waveBanner != null) {
             this.owner.waveBanner.dispose();
        }
        if ( this.owner.finalWaveBanner != null) {
             this.owner.finalWaveBanner.dispose();
        }
         this.owner.waveBanner = this.owner.endWaveIntro();
         this.owner.waveNumLabel.setVisible(false);
         // Adds a 2000 ms timer on the map and keeps its id in healTimerId.
         this.owner.healTimerId = TimerManager.addEventListener(owner, 2000, (byte) 2, 0, null);
         this.owner.spawnWave();
        GameMap.startRound();
        return true;
    }
}
