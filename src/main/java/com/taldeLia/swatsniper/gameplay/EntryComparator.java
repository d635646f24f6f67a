package com.taldeLia.swatsniper.gameplay;

import java.util.ArrayList;
import java.util.Comparator;

final class EntryComparator implements Comparator {

    final  GameMap owner;
     EntryComparator(GameMap map) {
        this.owner = map;
    }

    @Override
    public final int compare(Object a, Object b) {
        // Orders lists by the coverId of their first Enemy, highest first. Every list must hold
        // at least one Enemy.
        return ((Enemy) ((ArrayList) b).get(0)).coverId - ((Enemy) ((ArrayList) a).get(0)).coverId;
    }
}
