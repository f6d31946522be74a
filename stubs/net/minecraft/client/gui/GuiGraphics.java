package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for the game's renderer: keeps each text and widget drawn, one line each, for the launcher to print. */
public class GuiGraphics {

    public final List<String> drawn = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public TextRenderer textRenderer() {
        return (x, y, text) -> drawn.add("text " + x + "," + y + " \"" + text.getString() + "\"");
    }

    public interface TextRenderer {
        void accept(int x, int y, Component text);
    }
}
