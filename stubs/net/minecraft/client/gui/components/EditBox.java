package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's text box: typed characters go in while it is focused, up to its max length. */
public class EditBox extends AbstractWidget {

    private String value = "";
    private int maxLength = 32;
    private Component hint = Component.literal("");

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public String getValue() {
        return value;
    }

    public void charTyped(char c) {
        if (value.length() < maxLength) {
            value += c;
        }
    }

    @Override
    public void onClick() {
        // Clicking only focuses the box, which the screen does.
    }

    @Override
    protected String label() {
        return value.isEmpty() ? hint.getString() : value;
    }
}
