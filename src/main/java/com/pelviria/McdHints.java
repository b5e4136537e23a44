/*
 * Draws a horizontally centred row of key hints, each an optional boxed key followed by a label,
 * with dot separators between entries. render first measures the full row width and then draws
 * from the centred start. Both passes must add the same spacing, or the row drifts off centre.
 */
package com.pelviria;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** Панель подсказок клавиш, центрированная по ширине экрана. */
public final class McdHints {

    private static final int GRAY = 0xFF8A8A9E;
    private static final int DIM = 0xFF5A5A66;
    private static final int KEY_BG = 0x90202028;
    private static final int KEY_BORDER = 0xC03A3A4A;

    private McdHints() {}

    /**
     * A null or empty key draws only the label, with no box.
     */
    public record Hint(String label, String key) {}

    public static void render(GuiGraphics gui, Minecraft mc, List<Hint> hints, int y) {
        if (hints.isEmpty()) return;
        Font font = mc.font;
        int total = 0;
        for (int i = 0; i < hints.size(); i++) {
            Hint h = hints.get(i);
            if (i > 0) total += 4 + font.width("·") + 4;
            if (h.key() != null && !h.key().isEmpty()) {
                // The key box is the key text plus 2 pixels on each side, followed by a 4-pixel
                // gap before the label.
                total += font.width(h.key()) + 4 + 4;
            }
            total += font.width(h.label());
        }

        // Centres on the GUI width: a row 100 wide on a GUI 320 wide starts at 110.
        int x = gui.guiWidth() / 2 - total / 2;
        for (int i = 0; i < hints.size(); i++) {
            Hint h = hints.get(i);
            if (i > 0) {
                gui.drawString(font, "·", x, y + 2, DIM);
                x += 4 + font.width("·") + 4;
            }
            if (h.key() != null && !h.key().isEmpty()) {
                int kw = font.width(h.key());
                gui.fill(x, y, x + kw + 4, y + 11, KEY_BG);
                gui.fill(x, y, x + kw + 4, y + 1, KEY_BORDER);
                gui.fill(x, y + 10, x + kw + 4, y + 11, KEY_BORDER);
                gui.fill(x, y, x + 1, y + 11, KEY_BORDER);
                gui.fill(x + kw + 3, y, x + kw + 4, y + 11, KEY_BORDER);
                gui.drawString(font, h.key(), x + 2, y + 2, GRAY);
                x += kw + 4 + 4;
            }
            gui.drawString(font, h.label(), x, y + 2, DIM);
            x += font.width(h.label());
        }
    }

    public static List<Hint> menuHints() {
        return List.of(
                new Hint("Назад", "ESC"),
                new Hint("Листать", "МЫШЬ")
        );
    }
}
