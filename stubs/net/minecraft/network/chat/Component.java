package net.minecraft.network.chat;

/** Stand-in for the game's text component: plain text; the stand-in renderer draws no colours. */
public final class Component {

    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public Component withColor(int color) {
        return this;
    }

    public String getString() {
        return text;
    }
}
