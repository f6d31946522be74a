package dev.soundboard.client;

/** Indirection so platform code can register its own packet sender. */
public interface PlayRequestSender {
    /**
     * Takes the entry id, not its file name. playById resolves ids against the local config.
     */
    void send(String soundEntryId);
}
