// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.components.EditBox: keeps its text, responder and formatter.
package net.minecraft.client.gui.components;

import java.util.function.BiFunction;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Consumer<String> responder;
    private BiFunction<String, Integer, FormattedCharSequence> formatter;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() { return value; }

    public void setValue(String value) {
        this.value = value;
        if (responder != null) responder.accept(value);
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setFormatter(BiFunction<String, Integer, FormattedCharSequence> formatter) { this.formatter = formatter; }

    /** Draws the text, through the formatter when one is set. */
    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        FormattedCharSequence text = formatter != null ? formatter.apply(value, 0) : FormattedCharSequence.forward(value, Style.EMPTY);
        gui.drawString(Minecraft.getInstance().font, text, getX() + 4, getY() + (height - 8) / 2, -1);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        setValue(value + codePoint);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 259 || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }
}
