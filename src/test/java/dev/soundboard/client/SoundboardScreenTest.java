/*
 * Drives the soundboard screen through the Fabric loader the way a player would. Each test starts
 * a game with the given sound files and opens the screen with K. It then acts through clicks at
 * coordinates or on a label, key presses, typed text, file drops and scrolls. Results are read
 * back from the rendered text and from config.json on disk. Coverage spans row selection, adding
 * by path and by drop, key capture, volume limits, deletion, footer buttons and scrolling.
 */
package dev.soundboard.client;

import static dev.soundboard.TestGame.click;
import static dev.soundboard.TestGame.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.soundboard.TestGame;
import dev.soundboard.config.SoundboardConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The screen as a player uses it: opened with K, driven by clicks, keys, typing and drops. */
class SoundboardScreenTest {

    @TempDir
    Path game;
    @TempDir
    Path downloads;

    /**
     * Returns the sounds folder so tests can check the copies the screen makes.
     */
    private Path open(String... soundFiles) throws Exception {
        Path sounds = TestGame.start("fabric", game, soundFiles);
        Main.press(75);
        assertInstanceOf(SoundboardScreen.class, Minecraft.getInstance().screen);
        return sounds;
    }

    private String configJson() throws Exception {
        // Read from disk to prove that each change was saved, not just held in memory.
        return Files.readString(game.resolve("config/soundboard/config.json"));
    }

    @Test
    void listShowsSoundsAndClickSelectsRow() throws Exception {
        open("horn.mp3", "beep.mp3", "clap.mp3");
        String shown = screen();
        assertTrue(shown.contains("\"3 sounds\"") && shown.contains("\"Click a sound in the list\""), shown);
        // The third entry's name is read from the config, so the test does not depend on the order
        // in which files were found.
        String third = SoundboardConfig.get().sounds.get(2).name;
        // y 30 selects the first row and y 54 the third, so the rows here are 12 pixels apart.
        Main.run("click 20 54");
        assertTrue(screen().contains("\"Name: " + third + "\""), screen());
        assertTrue(screen().contains("\"Key: None\"") && screen().contains("\"Volume: 1.0\""), screen());
        // y 160 lies below the three filled rows, on an empty one.
        Main.run("click 20 160");
        assertTrue(screen().contains("\"Name: " + third + "\""), "a click on an empty row keeps the selection");
    }

    @Test
    void addByPathCopiesUnderSanitizedNameAndSelectsIt() throws Exception {
        Path sounds = open();
        // The name has an uppercase extension and a character that sanitizing replaces: "My
        // Song!.MP3" is stored as my_song_.mp3.
        Path song = Files.copy(TestGame.mp3("tone.mp3"), downloads.resolve("My Song!.MP3"));
        click("Add by path");
        assertTrue(screen().contains("\"0 sounds\""), "an empty box does nothing");
        // The same file is added twice. The second copy gets the suffix _1 instead of overwriting
        // the first, and it becomes the selection.
        for (int i = 0; i < 2; i++) {
            // Clicking the box by its placeholder text focuses it before the path is typed.
            click("Or type a full path to an MP3");
            Main.run("type " + song);
            click("Add by path");
        }
        assertTrue(Files.exists(sounds.resolve("my_song_.mp3")) && Files.exists(sounds.resolve("my_song__1.mp3")));
        assertTrue(screen().contains("\"Name: my_song__1\"") && screen().contains("\"2 sounds\""), screen());
        assertTrue(configJson().contains("\"my_song__1.mp3\""));

        click("Or type a full path to an MP3");
        Main.run("type " + downloads.resolve("missing.mp3"));
        click("Add by path");
        assertTrue(screen().contains("\"File not found.\""), screen());

        // ESC (256) closes the screen and K reopens it, so the .wav case runs on a newly built
        // screen.
        Main.press(256);
        Main.press(75);
        click("Or type a full path to an MP3");
        // The file exists but has a .wav name, so the extension check, not the file-not-found
        // check, must reject it.
        Main.run("type " + Files.writeString(downloads.resolve("clip.wav"), "RIFF"));
        click("Add by path");
        assertTrue(screen().contains("\"Only .mp3 files are supported.\""), screen());
    }

    @Test
    void droppedMp3sAreAddedAndOtherFilesIgnored() throws Exception {
        Path sounds = open();
        Path mp3 = Files.copy(TestGame.mp3("tone.mp3"), downloads.resolve("drop.mp3"));
        Path text = Files.writeString(downloads.resolve("notes.txt"), "x");
        // A drop of only non-MP3 files shows a message. A mixed drop adds the MP3 and skips the
        // rest.
        Main.run("drop " + text);
        assertTrue(screen().contains("\"Only .mp3 files can be added.\""), screen());
        Main.run("drop " + mp3 + " " + text);
        // With one entry the count reads "1 sound", in the singular.
        assertTrue(screen().contains("\"1 sound\"") && Files.exists(sounds.resolve("drop.mp3")), screen());
        assertFalse(Files.exists(sounds.resolve("notes.txt")));
    }

    @Test
    void changeKeyBindsNextKeyAndEscCancels() throws Exception {
        open("horn.mp3");
        // y 30 selects the first row.
        Main.run("click 20 30");
        click("Change key…");
        // The next key after Change key… becomes the binding: 66 shows as B and is saved as
        // keyCode 66.
        Main.press(66);
        assertTrue(screen().contains("\"Key: B\""), screen());
        assertTrue(configJson().contains("\"keyCode\": 66"));
        click("Change key…");
        // While a key is being captured, ESC cancels the capture instead of closing the screen.
        Main.press(256);
        assertInstanceOf(SoundboardScreen.class, Minecraft.getInstance().screen, "ESC only cancels the capture");
        assertTrue(screen().contains("\"Key: B\"") && screen().contains("\"Key binding cancelled.\""), screen());
    }

    @Test
    void volumeStepsStayWithinZeroAndTwo() throws Exception {
        open("horn.mp3");
        Main.run("click 20 30");
        // More presses than needed to reach the top, so the cap of 2.0 must hold both on screen
        // and in config.json.
        for (int i = 0; i < 12; i++) {
            click("Vol +");
        }
        assertTrue(screen().contains("\"Volume: 2.0\""), screen());
        assertTrue(configJson().contains("\"volume\": 2.0"));
        // Twenty-five presses down from 2.0 must stop at 0.0 and never go negative.
        for (int i = 0; i < 25; i++) {
            click("Vol −");
        }
        assertTrue(screen().contains("\"Volume: 0.0\""), screen());
        // An exact 0F shows that the clamp leaves no float residue from repeated steps.
        assertEquals(0F, SoundboardConfig.get().sounds.get(0).volume);
    }

    @Test
    void deleteRemovesEntryKeepsFileAndClearsSelection() throws Exception {
        Path sounds = open("beep.mp3");
        Main.run("click 20 30");
        click("Delete");
        assertTrue(screen().contains("\"0 sounds\"") && screen().contains("\"Click a sound in the list\""), screen());
        // With nothing selected, the Delete button is no longer drawn.
        assertFalse(screen().contains("[Delete]"));
        assertTrue(Files.exists(sounds.resolve("beep.mp3")));
        // The entry must also be gone from the saved config, while the MP3 itself stays in
        // sounds/.
        assertFalse(configJson().contains("beep.mp3"));
    }

    @Test
    void footerButtonsToggleBroadcastStopSoundsAndClose() throws Exception {
        Path sounds = open();
        // The ON label carries the radius, 48 by default (r48), while the OFF label shows none.
        click("Broadcast r48: ON");
        assertTrue(screen().contains("[Broadcast: OFF]"), screen());
        assertTrue(configJson().contains("\"broadcastEnabled\": false"));
        click("Broadcast: OFF");
        assertTrue(screen().contains("[Broadcast r48: ON]"));
        click("Stop all sounds");
        assertTrue(screen().contains("\"Stopped all sounds.\""), screen());
        click("Open sounds folder");
        // Leaving off the first letter lets either capitalization of the message match.
        assertTrue(screen().contains("ounds folder: "), screen());

        click("Done");
        assertNull(Minecraft.getInstance().screen);
        // Copied in after Done closed the screen, so it can only show up through a rescan when the
        // screen reopens.
        Files.copy(TestGame.mp3("tone.mp3"), sounds.resolve("late.mp3"));
        SoundboardClient.openScreen();
        assertTrue(screen().contains("\"late\""), "opening the screen rescans sounds/");
        // With no key capture in progress, ESC closes the screen.
        Main.press(256);
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void scrollMovesListOfMoreThanTenSounds() throws Exception {
        // Twelve files, sa.mp3 to sl.mp3, two more than the ten rows the list shows.
        String[] files = new String[12];
        for (int i = 0; i < files.length; i++) {
            files[i] = "s" + (char) ('a' + i) + ".mp3";
        }
        open(files);
        // Scrolling down by 5 is clamped to 2 rows, so the top row at y 28 shows the third entry.
        Main.run("scroll 20 30 -5");
        String top = SoundboardConfig.get().sounds.get(2).name;
        assertTrue(screen().contains("text 18,28 \"" + top + "\""), "the list scrolls at most 2 rows");
        // A click at y 30 now selects the scrolled-to top row, so clicks account for the scroll
        // offset.
        Main.run("click 20 30");
        assertTrue(screen().contains("\"Name: " + top + "\""), screen());
        // Scrolling up by 1 moves back one row, leaving the second entry at the top.
        Main.run("scroll 20 30 1");
        assertTrue(screen().contains("text 18,28 \"" + SoundboardConfig.get().sounds.get(1).name + "\""));
    }
}
