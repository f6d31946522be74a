package net.minecraft.client.gui.screens;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for the game's screen: holds the widgets, sends a click to the widget under the pointer
 * and focuses it, typed characters to the focused text box, and closes on ESC.
 */
public abstract class Screen {

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        widgets.clear();
        focused = null;
    }

    public boolean keyPressed(KeyEvent event) {
        // ESC (GLFW key 256) closes here without asking shouldCloseOnEsc, which the game's screen
        // checks first.
        if (event.key() == 256) {
            onClose();
            return true;
        }
        return false;
    }

    public void charTyped(char c) {
        if (focused instanceof EditBox box) {
            box.charTyped(c);
        }
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The widget is found first and pressed after, as pressing may rebuild the widget list.
        AbstractWidget hit = widgets.stream()
                .filter(w -> w.isMouseOver(event.x(), event.y())).findFirst().orElse(null);
        // The game's screen passes a click to each child's own mouseClicked; here the first widget
        // under the pointer is focused and run, and a miss clears focus.
        focused = hit;
        if (hit == null) {
            return false;
        }
        hit.onClick();
        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public void onFilesDrop(List<Path> paths) {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            widget.render(graphics);
        }
    }
}
