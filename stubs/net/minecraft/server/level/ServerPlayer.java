package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

/** Stand-in for a player on the server: a player in a level. */
public class ServerPlayer extends Player {

    private final ServerLevel level;

    public ServerPlayer(ServerLevel level, String name, double x, double y, double z) {
        super(name, x, y, z);
        this.level = level;
    }

    public ServerLevel level() {
        return level;
    }
}
