package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

/** Stand-in for the game's key input: held keys come from the window, names from GLFW key codes. */
public final class InputConstants {

    private InputConstants() {
    }

    public static boolean isKeyDown(Window window, int keyCode) {
        return window.heldKeys.contains(keyCode);
    }

    public enum Type {
        KEYSYM;

        public Key getOrCreate(int keyCode) {
            return new Key(keyCode);
        }
    }

    public record Key(int value) {
        public Component getDisplayName() {
            if (value == 32) return Component.literal("Space");
            if (value > 32 && value <= 96) return Component.literal(String.valueOf((char) value));
            if (value >= 290 && value <= 314) return Component.literal("F" + (value - 289));
            if (value >= 320 && value <= 329) return Component.literal("Keypad " + (value - 320));
            // Keys outside these ranges read "Key N" here, where the game shows their translated
            // names.
            return Component.literal("Key " + value);
        }
    }
}
