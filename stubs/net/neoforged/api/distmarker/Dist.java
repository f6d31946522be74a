package net.neoforged.api.distmarker;

/** Stand-in for NeoForge's physical side. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
