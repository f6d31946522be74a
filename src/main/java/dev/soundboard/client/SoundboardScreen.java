/*
 * Builds the soundboard editing screen: a scrollable list of configured sounds on the left, a
 * details panel for the selected entry on the right, and a footer with stop, done and broadcast
 * toggle buttons. Widgets are created in init, which rebuild re-runs after each change to the
 * selection or the config, so which buttons exist depends on selectedIndex at that moment. Edits
 * go straight into the shared SoundboardConfig and are saved at once. Files added by path or by
 * drag-and-drop are copied into the platform sound folder under a sanitized name that does not
 * clash with an existing file, and only then is an entry created.
 */
package dev.soundboard.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.soundboard.audio.SoundEngine;
import dev.soundboard.config.SoundEntry;
import dev.soundboard.config.SoundboardConfig;
import dev.soundboard.platform.PlatformHolder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundboardScreen extends Screen {

    private static final Logger LOGGER = LoggerFactory.getLogger("soundboard");

    /**
     * Layout in GUI pixels: the list panel spans LIST_X to LIST_X + LIST_W across and LIST_Y to
     * LIST_Y + LIST_H down, with rows ROW_H tall, so 148 / 14 gives 10 whole visible rows.
     */
    private static final int LIST_X = 14;
    private static final int LIST_Y = 26;
    private static final int LIST_W = 200;
    private static final int LIST_H = 148;
    private static final int ROW_H = 14;
    /**
     * Fixed left edge of the right panel; its buttons and detail text are placed from this and
     * from LIST_Y.
     */
    private static final int RIGHT_X = 230;
    private static final int RIGHT_W = 180;

    /**
     * Index of the first list row shown; mouseScrolled keeps it between 0 and sounds.size() -
     * visibleRows().
     */
    private int scroll;
    /**
     * Index into config.sounds, or -1 for no selection; selectedEntry re-checks the range because
     * the list can change under it.
     */
    private int selectedIndex = -1;
    /**
     * While true, the next key press is bound to the selected entry instead of going to the
     * screen.
     */
    private boolean capturingKey;
    /**
     * Last message for the top-left status line; an empty string means nothing is drawn there.
     */
    private String status = "";

    private EditBox pathBox;
    private Button broadcastButton;

    public SoundboardScreen() {
        super(Component.literal("Soundboard"));
        // Pick up sound files added while the game was running. Only opening rescans, not each
        // rebuild, so a deleted entry whose file stays is not added straight back.
        SoundboardConfig.rescanSoundsFolder();
    }

    @Override
    protected void init() {
        // The constructor rescanned first, so the count logged and shown includes newly added files.
        SoundboardConfig diag = SoundboardConfig.get();
        if (diag == null) {
            LOGGER.error("[soundboard] Screen opened but SoundboardConfig is NULL!");
        } else {
            LOGGER.info("[soundboard] Screen opened, {} sound(s) registered: {}",
                diag.sounds.size(), diag.sounds.stream().map(e -> e.fileName).toList());
        }
        // DIAG: confirm font is valid at this point.
        LOGGER.info("[soundboard] DIAG this.font={} mc.font={} same={}",
            this.font == null ? "NULL" : this.font.getClass().getSimpleName(),
            Minecraft.getInstance().font == null ? "NULL" : Minecraft.getInstance().font.getClass().getSimpleName(),
            this.font == Minecraft.getInstance().font);

        // Footer row sits 24 pixels above the bottom edge: for a height of 240 it is at y 216.
        int bottomY = this.height - 24;

        // ---- Right panel: selection details, key binding and file adding ----
        addRenderableWidget(Button.builder(Component.literal("Open sounds folder"),
                button -> openSoundsFolder())
            .bounds(RIGHT_X, LIST_Y, RIGHT_W, 20).build());

        // A new box is created on every init, so text typed into it is lost whenever the screen
        // rebuilds.
        pathBox = new EditBox(this.font, RIGHT_X, LIST_Y + 36, RIGHT_W, 20,
            Component.literal("Path to MP3"));
        pathBox.setMaxLength(512);
        pathBox.setHint(Component.literal("Or type a full path to an MP3"));
        addRenderableWidget(pathBox);

        addRenderableWidget(Button.builder(Component.literal("Add by path"),
                button -> {
                    // Blank input is ignored; the existence and .mp3 checks happen in
                    // addSoundFile.
                    String value = pathBox.getValue().trim();
                    if (!value.isEmpty()) {
                        addSoundFile(Path.of(value));
                    }
                })
            .bounds(RIGHT_X, LIST_Y + 60, RIGHT_W, 20).build());

        // Per-entry controls are added only while a valid row is selected, which is why selection
        // changes call rebuild.
        SoundEntry selected = selectedEntry();
        if (selected != null) {
            addRenderableWidget(Button.builder(Component.literal("Change key…"),
                    button -> {
                        // Only sets the flag; the binding itself happens in keyPressed on the next
                        // key.
                        capturingKey = true;
                        setStatus("Press a key (ESC cancels)");
                    })
                .bounds(RIGHT_X, LIST_Y + 144, 96, 20).build());
            addRenderableWidget(Button.builder(Component.literal("Vol −"),
                    button -> adjustVolume(-0.1F))
                .bounds(RIGHT_X + 100, LIST_Y + 144, 36, 20).build());
            addRenderableWidget(Button.builder(Component.literal("Vol +"),
                    button -> adjustVolume(+0.1F))
                .bounds(RIGHT_X + 140, LIST_Y + 144, 40, 20).build());

            // Delete sits in the footer row, just right of the 100-wide stop button at LIST_X.
            addRenderableWidget(Button.builder(Component.literal("Delete"),
                    button -> deleteSelected())
                .bounds(LIST_X + 104, bottomY, 46, 20).build());
        }

        // ---- Footer ----
        broadcastButton = Button.builder(Component.literal(broadcastLabel()), button -> {
            // Reads the config at click time; the rebuild afterwards recreates this button, so its
            // label shows the new state.
            SoundboardConfig config = SoundboardConfig.get();
            config.broadcastEnabled = !config.broadcastEnabled;
            SoundboardConfig.save();
            rebuild();
            setStatus(config.broadcastEnabled
                ? "Broadcast enabled - nearby players will hear sounds (radius " + config.broadcastRadius + ")."
                : "Broadcast disabled - sounds only play locally.");
        }).bounds(this.width - 130, bottomY, 126, 20).build();
        addRenderableWidget(broadcastButton);

        addRenderableWidget(Button.builder(Component.literal("Stop all sounds"),
                button -> {
                    SoundEngine.stopAll();
                    setStatus("Stopped all sounds.");
                })
            .bounds(LIST_X, bottomY, 100, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Done"),
                button -> {
                    LOGGER.info("[soundboard] Done clicked - closing screen");
                    onClose();
                })
            .bounds(this.width / 2 - 45, bottomY, 90, 20).build());
    }

    /**
     * The radius appears only while broadcasting is on, e.g. a radius of 16 gives "Broadcast r16:
     * ON".
     */
    private String broadcastLabel() {
        SoundboardConfig config = SoundboardConfig.get();
        return config.broadcastEnabled
            ? "Broadcast r" + config.broadcastRadius + ": ON" : "Broadcast: OFF";
    }

    /**
     * Returns null for -1, for an empty list or for an index left stale after the list shrank, so
     * callers need only a null check.
     */
    private SoundEntry selectedEntry() {
        SoundboardConfig config = SoundboardConfig.get();
        if (config == null || config.sounds.isEmpty()) return null;
        if (selectedIndex < 0 || selectedIndex >= config.sounds.size()) return null;
        return config.sounds.get(selectedIndex);
    }

    private void adjustVolume(float delta) {
        SoundEntry entry = selectedEntry();
        if (entry == null) return;
        // Clamped to 0 to 2, the same range Mp3Player accepts; e.g. 1.95 + 0.1 stops at 2.0.
        entry.volume = Math.max(0F, Math.min(2F, entry.volume + delta));
        SoundboardConfig.save();
        setStatus("Volume of " + entry.name + ": " + String.format(Locale.ROOT, "%.1f", entry.volume));
    }

    private void deleteSelected() {
        SoundboardConfig config = SoundboardConfig.get();
        if (config == null) return;
        SoundEntry entry = selectedEntry();
        if (entry == null) {
            return;
        }
        // Removes by the index that selectedEntry just validated, then clears the selection so the
        // rebuild drops the details and the per-entry buttons.
        config.sounds.remove(selectedIndex);
        selectedIndex = -1;
        SoundboardConfig.save();
        rebuild();
        setStatus("Deleted: " + entry.name);
    }

    /** Opens the soundboard sounds folder in the OS file manager (creating it first). */
    private void openSoundsFolder() {
        Path dir = PlatformHolder.get().getSoundDir();
        try {
            // createDirectories does nothing if the folder already exists, so this works on first
            // use as well.
            Files.createDirectories(dir);
            openInFileManager(dir);
            setStatus("Opened sounds folder: " + dir);
        } catch (Throwable t) {
            // No file manager available - still show the path.
            setStatus("Sounds folder: " + dir);
        }
    }

    private static void openInFileManager(Path dir) throws IOException {
        // Picks the launcher from os.name: explorer.exe on Windows, open on macOS, xdg-open
        // otherwise; start() throws IOException when the command cannot be run, which the caller
        // turns into a status showing only the path.
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (os.contains("win")) {
            new ProcessBuilder("explorer.exe", dir.toString()).start();
        } else if (os.contains("mac")) {
            new ProcessBuilder("open", dir.toString()).start();
        } else {
            new ProcessBuilder("xdg-open", dir.toString()).start();
        }
    }

    private void addSoundFile(Path source) {
        // Checks run in order, first existence and then the .mp3 extension ignoring case, each
        // with its own status message.
        if (source == null || !Files.exists(source)) {
            setStatus("File not found.");
            return;
        }
        String fileName = source.getFileName().toString();
        if (!fileName.toLowerCase(Locale.ROOT).endsWith(".mp3")) {
            setStatus("Only .mp3 files are supported.");
            return;
        }

        try {
            Path soundDir = PlatformHolder.get().getSoundDir();
            Files.createDirectories(soundDir);

            // Lowercases and turns anything outside a-z, 0-9, dot, underscore and dash into an
            // underscore: "My Song!.MP3" becomes "my_song_.mp3".
            String target = sanitizeFileName(fileName);
            Path dest = soundDir.resolve(target);
            int n = 1;
            // Appends _1, _2 and so on until the name is free, so existing sounds are not
            // replaced: with clip.mp3 and clip_1.mp3 present the copy goes to clip_2.mp3. Cutting
            // 4 characters works because the extension check passed and sanitizing keeps ".mp3".
            while (Files.exists(dest)) {
                String base = target.substring(0, target.length() - 4); // strip .mp3
                dest = soundDir.resolve(base + "_" + (n++) + ".mp3");
            }
            // dest was just checked as free, so REPLACE_EXISTING matters only if a file appears
            // there between the check and the copy.
            Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING);

            final String storedName = dest.getFileName().toString();
            if (this.minecraft != null) {
                // The config change and the rebuild are queued onto the client thread with
                // execute; if minecraft is null the file stays copied but no entry is added.
                this.minecraft.execute(() -> {
                    SoundEntry entry = new SoundEntry(
                        UUID.randomUUID().toString(),
                        SoundEntry.displayName(storedName),
                        storedName);
                    SoundboardConfig.get().sounds.add(entry);
                    SoundboardConfig.save();
                    // Looks up the entry just appended, so the new sound becomes the selection.
                    selectedIndex = SoundboardConfig.get().sounds.indexOf(entry);
                    rebuild();
                    setStatus("Added: " + entry.name);
                });
            }
        } catch (IOException ex) {
            PlatformHolder.get().logError("Could not copy sound file", ex);
            setStatus("Could not copy the file.");
        }
    }

    private static String sanitizeFileName(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
    }

    /**
     * Also logs each message, so the status history ends up in the game log.
     */
    private void setStatus(String message) {
        this.status = message;
        LOGGER.info("[soundboard] {}", message);
    }

    /** Re-runs init() to refresh panel widgets (e.g. after the selection changes). */
    private void rebuild() {
        // Clearing first is required: init adds all its widgets again, so without it each rebuild
        // would stack duplicate buttons.
        clearWidgets();
        init();
    }

    // ---- Input ----

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While capturing, every key is consumed by returning true, so ESC does not close the
        // screen and keys do not reach the path box.
        if (capturingKey) {
            if (event.key() == 256) { // ESC cancels capture
                capturingKey = false;
                setStatus("Key binding cancelled.");
            } else if (event.key() != -1) {
                SoundEntry entry = selectedEntry();
                if (entry != null) {
                    entry.keyCode = event.key();
                    SoundboardConfig.save();
                    setStatus("Bound " + entry.name + " to " + keyName(event.key()));
                }
                capturingKey = false;
            }
            // Rebuilds even for an ignored key, refreshing the details panel after a new binding.
            rebuild();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        LOGGER.info("[soundboard] mouseClicked button={} x={} y={} inside={}",
            event.button(), event.x(), event.y(), doubleClick);
        // Only the left button (0) selects rows; other buttons go straight to the default widget
        // handling.
        if (event.button() != 0) return super.mouseClicked(event, doubleClick);

        double mouseX = event.x();
        double mouseY = event.y();

        if (insideList(mouseX, mouseY)) {
            // Row comes from the click height plus scroll: with scroll 3, a click at y 60 gives 3
            // + (60 - 26) / 14 = 3 + 2 = row 5.
            int rowIndex = scroll + (int) ((mouseY - LIST_Y) / ROW_H);
            SoundboardConfig config = SoundboardConfig.get();
            if (config != null && rowIndex >= 0 && rowIndex < config.sounds.size()) {
                selectedIndex = rowIndex;
                rebuild();
            }
            // Clicks inside the panel are consumed even on empty rows below the last entry, and
            // the selection is left unchanged.
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // One row per wheel notch, clamped so the last page stays full: 15 sounds and 10 visible
        // rows give a maxScroll of 5; amounts below 1 truncate to 0 and do not scroll.
        if (mouseX >= LIST_X && mouseX <= LIST_X + LIST_W && mouseY >= LIST_Y && mouseY <= LIST_Y + LIST_H) {
            SoundboardConfig config = SoundboardConfig.get();
            int maxScroll = config == null ? 0 : Math.max(0, config.sounds.size() - visibleRows());
            scroll = Math.max(0, Math.min(maxScroll, scroll - (int) verticalAmount));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Each .mp3 path goes to addSoundFile, which reports its own result; added counts attempts
     * rather than successful copies, so a missing .mp3 still suppresses the "only .mp3" message.
     */
    public void onFilesDrop(List<Path> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        int added = 0;
        for (Path path : paths) {
            if (path != null && path.getFileName() != null
                    && path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
                addSoundFile(path);
                added++;
            }
        }
        if (added == 0) {
            setStatus("Only .mp3 files can be added.");
        }
    }

    private boolean insideList(double x, double y) {
        return x >= LIST_X && x < LIST_X + LIST_W && y >= LIST_Y && y < LIST_Y + LIST_H;
    }

    /**
     * 10 rows with the current constants; a partial last row is not counted.
     */
    private int visibleRows() {
        return LIST_H / ROW_H;
    }

    // ---- Rendering ----

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn by super.render before the list and the labels, so those are painted
        // over them.
        super.render(gfx, mouseX, mouseY, partialTick);

        drawCenteredText(gfx, this.title.getString(), this.width / 2, 8, 0xFFFFFF);

        renderList(gfx);
        drawText(gfx, "Drag MP3 files here to add", RIGHT_X, LIST_Y + 24, 0xAAAAAA);

        renderDetails(gfx);

        // The capture prompt takes priority over the status line, and the status is cut to 30
        // characters.
        if (capturingKey) {
            drawCenteredText(gfx, "Press a key (ESC cancels)", this.width / 2, 20, 0xFFFF55);
        } else if (!status.isEmpty()) {
            drawText(gfx, truncate(status, 30), LIST_X, 14, 0xAAAAAA);
        }
    }

    private void renderList(GuiGraphics gfx) {
        SoundboardConfig config = SoundboardConfig.get();

        // Panel background.
        gfx.fill(LIST_X - 2, LIST_Y - 2, LIST_X + LIST_W + 2, LIST_Y + LIST_H + 2, 0x80000000);

        // The label is right-aligned to the panel's inner edge by subtracting its measured width.
        String countLabel = config == null ? "no config"
            : (config.sounds.size() == 1 ? "1 sound" : config.sounds.size() + " sounds");
        drawText(gfx, countLabel, (LIST_X + LIST_W - 4) - this.font.width(countLabel), LIST_Y - 12, 0xFFFF55);

        if (config == null || config.sounds.isEmpty()) {
            drawText(gfx, "No sounds yet.", LIST_X + 4, LIST_Y + 6, 0xAAAAAA);
            return;
        }

        // Draws at most visibleRows entries from scroll onward, stopping early when the list ends
        // before the panel does.
        int rows = visibleRows();
        for (int row = 0; row < rows; row++) {
            int index = scroll + row;
            if (index >= config.sounds.size()) {
                break;
            }
            SoundEntry entry = config.sounds.get(index);
            int rowY = LIST_Y + row * ROW_H;

            if (index == selectedIndex) {
                gfx.fill(LIST_X, rowY, LIST_X + LIST_W, rowY + ROW_H, 0x50FFFFFF);
            }

            // Names are cut to 26 characters so they stay left of the key column at an x offset of
            // 148.
            String name = truncate(entry.name, 26);
            drawText(gfx, name, LIST_X + 4, rowY + 2, 0xFFFFFF);
            drawText(gfx, keyName(entry.keyCode), LIST_X + 148, rowY + 2, 0x808080);
        }
    }

    private void renderDetails(GuiGraphics gfx) {
        SoundEntry entry = selectedEntry();
        // Detail lines are 10 pixels apart from LIST_Y + 98, below the "Selected:" header and
        // above the per-entry buttons at LIST_Y + 144.
        int x = RIGHT_X, y = LIST_Y + 98;

        drawText(gfx, "Selected:", x, LIST_Y + 88, 0xAAAAAA);
        if (entry == null) {
            drawText(gfx, "Click a sound in the list", x, y + 10, 0x808080);
            drawText(gfx, "to edit it.", x, y + 20, 0x808080);
            return;
        }

        drawText(gfx, "Name: " + truncate(entry.name, 24), x, y, 0xFFFFFF);
        drawText(gfx, "Key: " + keyName(entry.keyCode), x, y + 10, 0xFFFFFF);
        drawText(gfx, "Volume: " + String.format(Locale.ROOT, "%.1f", entry.volume), x, y + 20, 0xFFFFFF);
        drawText(gfx, "File: " + truncate(entry.fileName, 24), x, y + 30, 0x808080);
    }

    // ---- Small drawing helpers ----

    /** Draws a colored text component through the graphics' text renderer. */
    private static void drawText(GuiGraphics gfx, String text, int x, int y, int color) {
        // The colour travels on the component; the text goes through the graphics' text renderer,
        // not through a font directly.
        gfx.textRenderer().accept(x, y, Component.literal(text).withColor(color));
    }

    private static void drawCenteredText(GuiGraphics gfx, String text, int centerX, int y, int color) {
        // Centres by moving left half the measured width, rounded down: width 81 at centre 200
        // starts at 160.
        int width = Minecraft.getInstance().font.width(text);
        gfx.textRenderer().accept(centerX - width / 2, y, Component.literal(text).withColor(color));
    }

    private static String truncate(String text, int maxChars) {
        // Keeps maxChars - 1 characters plus an ellipsis, so truncate("abcdef", 4) gives "abc…";
        // at least one character is kept even when maxChars is 1 or less.
        return text.length() <= maxChars ? text : text.substring(0, Math.max(1, maxChars - 1)) + "…";
    }

    /**
     * Zero or negative codes mean unbound and show as "None"; other codes ask the key registry for
     * a display name and fall back to "Key <code>" if it returns null or throws.
     */
    public static String keyName(int keyCode) {
        if (keyCode <= 0) {
            return "None";
        }
        try {
            Component name = InputConstants.Type.KEYSYM.getOrCreate(keyCode).getDisplayName();
            return name == null ? "Key " + keyCode : name.getString();
        } catch (Throwable t) {
            return "Key " + keyCode;
        }
    }
}
