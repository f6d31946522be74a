/*
 * Polls the configured hotkeys once per client tick and turns fresh presses into actions: stop all
 * sounds, open the soundboard screen, or play a sound entry locally. When broadcasting is on and a
 * sender is registered, the entry's id is also forwarded. Press detection compares each key
 * against its last seen state in a shared map, so holding a key fires it once. Remote plays arrive
 * as an id and are looked up in the current config.
 */
package dev.soundboard.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.soundboard.audio.SoundEngine;
import dev.soundboard.config.SoundEntry;
import dev.soundboard.config.SoundboardConfig;
import dev.soundboard.platform.PlatformHolder;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public final class SoundboardClient {

    /**
     * Last seen down state per key code, shared by every hotkey check; if two bindings use the
     * same key, only the first check in a tick sees the press, because it already stores true for
     * the second.
     */
    private static final Map<Integer, Boolean> PRESSED = new HashMap<>();
    /**
     * Null until platform code registers one; broadcasts are skipped while it is null.
     */
    private static PlayRequestSender requestSender;

    private SoundboardClient() {
    }

    public static void setPlayRequestSender(PlayRequestSender sender) {
        requestSender = sender;
    }

    /** Call once per client tick. */
    public static void clientTick(Minecraft mc) {
        SoundboardConfig config = SoundboardConfig.get();
        if (config == null) {
            return;
        }

        // Global stop-all hotkey works even with a GUI open.
        if (config.stopAllKey > 0 && pressed(mc, config.stopAllKey)) {
            SoundEngine.stopAll();
        }

        // Open the GUI with its configured hotkey; only when no GUI is open.
        if (config.openGuiKey > 0 && pressed(mc, config.openGuiKey) && mc.screen == null) {
            mc.setScreen(new SoundboardScreen());
        }

        // Don't trigger sounds while a GUI is open.
        if (mc.screen != null) {
            // Returning here also skips the per-entry pressed() calls, so their stored states stay
            // as they were before the screen opened.
            return;
        }

        for (SoundEntry entry : config.sounds) {
            if (entry.keyCode > 0 && pressed(mc, entry.keyCode)) {
                playLocal(entry);
                if (config.broadcastEnabled && requestSender != null) {
                    requestSender.send(entry.id);
                }
            }
        }
    }

    private static boolean pressed(Minecraft mc, int keyCode) {
        boolean now = InputConstants.isKeyDown(mc.getWindow(), keyCode);
        boolean was = PRESSED.getOrDefault(keyCode, false);
        PRESSED.put(keyCode, now);
        return now && !was; // edge-triggered
    }

    public static void playLocal(SoundEntry entry) {
        if (entry == null || entry.fileName == null) {
            return;
        }
        Path file = PlatformHolder.get().getSoundDir().resolve(entry.fileName);
        SoundEngine.play(file, entry.volume);
    }

    /** Plays the configured sound with the given id, if any. */
    public static void playById(String id) {
        SoundboardConfig config = SoundboardConfig.get();
        if (config == null) {
            return;
        }
        for (SoundEntry entry : config.sounds) {
            if (id != null && id.equals(entry.id)) {
                playLocal(entry);
                return;
            }
        }
    }

    public static void onRemotePlay(String id) {
        playById(id);
    }

    public static void openScreen() {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) {
            mc.setScreen(new SoundboardScreen());
        }
    }
}
