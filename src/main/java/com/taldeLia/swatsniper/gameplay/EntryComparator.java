package com.taldeLia.swatsniper.gameplay;

import java.util.ArrayList;
import java.util.Comparator;

final class EntryComparator implements Comparator {

    final  GameMap owner;
     EntryComparator(GameMap map) {
        this.owner = map;
    }

    @Override
    public final int compare(Object o, Object o2) {
        // Orders lists by the attackRate of their first Enemy, highest first. Every list must hold
        // at least one Enemy.
        return ((Enemy) ((ArrayList) o2).get(0)).attackRate - ((Enemy) ((ArrayList) o).get(0)).attackRate;
    }
}
