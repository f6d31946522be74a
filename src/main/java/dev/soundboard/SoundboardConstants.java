/*
 * Shared mod id and display name constants; the private constructor blocks instances.
 */
package dev.soundboard;

public final class SoundboardConstants {
    public static final String MOD_ID = "soundboard";
    public static final String MOD_NAME = "Soundboard";

    private SoundboardConstants() {
    }
}
