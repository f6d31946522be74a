package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Stand-in for the game's launcher, doing the game's part and no more: {@code Main fabric|neoforge
 * [gameFolder]} loads the mod as that loader does, puts the local player at 0 0 0 in the one level,
 * then reads typed lines until {@code quit} and prints what the open screen drew after each.
 */
public final class Main {

    private static MinecraftServer server;
    private static Runnable clientTickHook;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "fabric", Path.of(args.length > 1 ? args[1] : "run").toAbsolutePath());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (!line.isBlank()) {
                try {
                    run(line.trim());
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                }
                printScreen();
            }
        }
    }

    /** Loads the mod as the given loader does, with a new server holding the local player. */
    public static void start(String loader, Path gameDir) throws Exception {
        server = new MinecraftServer();
        Connection.localPlayer = join("Player", 0, 0, 0);
        Minecraft.getInstance().setScreen(null);
        if (loader.equals("fabric")) {
            FabricLoader.getInstance().setGameDir(gameDir);
            JsonObject entrypoints;
            try (var reader = new InputStreamReader(resource("fabric.mod.json").openStream(), StandardCharsets.UTF_8)) {
                entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
            }
            // All main entrypoints run before any client one, as Fabric Loader does, but each
            // entry here must be a plain class name with a public no-argument constructor.
            for (JsonElement name : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitialize();
            }
            for (JsonElement name : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitializeClient();
            }
            clientTickHook = () -> ClientTickEvents.END_CLIENT_TICK.invoke(Minecraft.getInstance());
        } else if (loader.equals("neoforge")) {
            FMLPaths.setGameDir(gameDir);
            IEventBus modBus = BusBuilder.builder().build();
            IEventBus gameBus = BusBuilder.builder().build();
            List<Class<?>> classes = modClasses();
            for (Class<?> c : classes) {
                if (c.isAnnotationPresent(Mod.class)) {
                    // Each @Mod class needs a public constructor taking only the mod bus here,
                    // while NeoForge also accepts constructors taking the mod container or the
                    // dist.
                    c.getConstructor(IEventBus.class).newInstance(modBus);
                }
            }
            // This is the only mod-bus event the launcher posts, once, right after the mod
            // constructors; NeoForge posts many more.
            modBus.post(new RegisterPayloadHandlersEvent());
            for (Class<?> c : classes) {
                EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    gameBus.register(Class.forName(c.getName(), true, c.getClassLoader()));
                }
            }
            clientTickHook = () -> gameBus.post(new ClientTickEvent.Post());
        } else {
            throw new IllegalArgumentException("usage: Main fabric|neoforge [gameFolder]");
        }
    }

    /** Every class beside the mod's neoforge.mods.toml, as NeoForge scans a mod for its annotations. */
    private static List<Class<?>> modClasses() throws Exception {
        Path root = Path.of(resource("META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            List<String> names = files.map(p -> root.relativize(p).toString())
                    .filter(n -> n.endsWith(".class"))
                    .map(n -> n.substring(0, n.length() - 6).replace('/', '.')).toList();
            List<Class<?>> classes = new ArrayList<>();
            for (String name : names) {
                classes.add(Class.forName(name, false, Main.class.getClassLoader()));
            }
            return classes;
        }
    }

    private static URL resource(String name) {
        return Main.class.getClassLoader().getResource(name);
    }

    public static ServerPlayer join(String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server.overworld(), name, x, y, z);
        server.getPlayerList().getPlayers().add(player);
        return player;
    }

    /** One game tick: the client's queued tasks and tick hooks, then the server's tick; 20 a second. */
    public static void tick() {
        Minecraft.getInstance().runTasks();
        clientTickHook.run();
        server.tick();
        try {
            // A fixed 50 ms sleep follows the work, with none of the game's catch-up timing, so
            // slow ticks run under 20 a second.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A key held for one tick and released the next; an open screen gets the key press too. */
    public static void press(int key) {
        Minecraft mc = Minecraft.getInstance();
        mc.getWindow().heldKeys.add(key);
        if (mc.screen != null) {
            mc.screen.keyPressed(new KeyEvent(key));
        }
        tick();
        mc.getWindow().heldKeys.remove(key);
        tick();
    }

    public static void run(String line) {
        String[] words = line.split("\\s+");
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null && List.of("click", "scroll", "type", "drop").contains(words[0])) {
            System.out.println("no screen is open");
            return;
        }
        switch (words[0]) {
            case "press" -> press(Integer.parseInt(words[1]));
            case "join" -> join(words[1], Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]));
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    tick();
                }
            }
            case "click" -> screen.mouseClicked(
                    new MouseButtonEvent(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0), false);
            case "scroll" -> screen.mouseScrolled(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0,
                    Double.parseDouble(words[3]));
            case "type" -> line.substring(4).trim().chars().forEach(c -> screen.charTyped((char) c));
            case "drop" -> screen.onFilesDrop(Arrays.stream(words).skip(1).map(Path::of).toList());
            default -> System.out.println("unknown command: " + words[0]);
        }
    }

    private static void printScreen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) {
            System.out.println("(no screen open)");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        System.out.println("--- screen ---");
        graphics.drawn.forEach(System.out::println);
    }
}
