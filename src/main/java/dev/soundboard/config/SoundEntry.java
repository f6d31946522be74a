package dev.soundboard.config;

import java.util.Locale;

/** One sound of the soundboard: a displayed name, the MP3 file in sounds/, its key and volume. */
public class SoundEntry {

    public String id;
    public String name;
    public String fileName;
    /**
     * GLFW key code; -1 means unbound.
     */
    public int keyCode = -1;
    /**
     * 1.0 plays the file unchanged; the screen keeps it within 0 to 2.
     */
    public float volume = 1.0F;

    /**
     * Gson calls this, so entries read without keyCode or volume keep the defaults above.
     */
    private SoundEntry() {
    }

    public SoundEntry(String id, String name, String fileName) {
        this.id = id;
        this.name = name;
        this.fileName = fileName;
    }

    /** The file name without its .mp3 extension (any case), e.g. "Air Horn.MP3" gives "Air Horn". */
    public static String displayName(String fileName) {
        if (fileName.toLowerCase(Locale.ROOT).endsWith(".mp3")) {
            return fileName.substring(0, fileName.length() - 4);
        }
        return fileName;
    }
}
