package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's client tick event; the launcher posts Post on the game bus after each client tick. */
public abstract class ClientTickEvent extends Event {

    public static class Post extends ClientTickEvent {
    }
}
