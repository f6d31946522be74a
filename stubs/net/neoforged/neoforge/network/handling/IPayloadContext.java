package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Stand-in for NeoForge's payload context: the player who sent it and the receiving side's thread. */
public interface IPayloadContext {
    void enqueueWork(Runnable task);

    Player player();
}
