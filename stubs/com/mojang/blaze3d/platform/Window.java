package com.mojang.blaze3d.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the game's window: its GUI size and the keys held down, which the launcher sets. */
public class Window {

    public final Set<Integer> heldKeys = ConcurrentHashMap.newKeySet();

    public int getGuiScaledWidth() {
        return 427;
    }

    public int getGuiScaledHeight() {
        return 240;
    }
}
