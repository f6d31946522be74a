package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;

/** Stand-in for a server level: players in different levels are in different worlds. */
public class ServerLevel {

    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
