package dev.soundboard;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;

/** Drives the stand-in game as a player would: start a loader, look at the screen, click by label. */
public final class TestGame {

    private TestGame() {
    }

    /** Starts the loader on a game folder whose sounds/ holds a copy of tone.mp3 under each name. */
    public static Path start(String loader, Path game, String... soundFiles) throws Exception {
        awaitSilence();
        Path sounds = Files.createDirectories(game.resolve("config/soundboard/sounds"));
        for (String name : soundFiles) {
            Files.copy(mp3("tone.mp3"), sounds.resolve(name));
        }
        Main.start(loader, game);
        return sounds;
    }

    public static Path mp3(String name) throws Exception {
        return Path.of(TestGame.class.getResource("/" + name).toURI());
    }

    /** What the open screen draws, one text or widget a line. */
    public static String screen() {
        GuiGraphics graphics = new GuiGraphics();
        Minecraft.getInstance().screen.render(graphics, 0, 0, 0);
        return String.join("\n", graphics.drawn);
    }

    public static void click(String label) {
        Matcher m = Pattern.compile("\\[" + Pattern.quote(label) + "\\] (\\d+),(\\d+)").matcher(screen());
        assertTrue(m.find(), "no widget " + label);
        Main.run("click " + (Integer.parseInt(m.group(1)) + 1) + " " + (Integer.parseInt(m.group(2)) + 1));
    }

    /** Waits until no sound plays. */
    public static void awaitSilence() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("soundboard-mp3")) {
                t.join();
            }
        }
    }

    /** The sound device stand-in's PCM file. */
    public static Path sink() {
        return Path.of(System.getenv("SOUNDBOARD_AUDIO_OUT"));
    }
}
