package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;

/** Stand-in for Fabric API's client tick event; the launcher invokes it at the end of each client tick. */
public final class ClientTickEvents {

    public static final Callbacks END_CLIENT_TICK = new Callbacks();

    private ClientTickEvents() {
    }

    public interface EndTick {
        void onEndTick(Minecraft client);
    }

    public static final class Callbacks {
        private final List<EndTick> callbacks = new CopyOnWriteArrayList<>();

        public void register(EndTick callback) {
            callbacks.add(callback);
        }

        public void invoke(Minecraft client) {
            callbacks.forEach(callback -> callback.onEndTick(client));
        }
    }
}
