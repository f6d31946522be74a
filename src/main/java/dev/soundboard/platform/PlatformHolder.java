package dev.soundboard.platform;

/** Static holder for the active {@link Platform}. Initialized once on mod load. */
public final class PlatformHolder {

    private static Platform platform;

    private PlatformHolder() {
    }

    public static void init(Platform newPlatform) {
        platform = newPlatform;
    }

    public static Platform get() {
        // This returns null until init() is called, so init must precede any config access.
        return platform;
    }
}
