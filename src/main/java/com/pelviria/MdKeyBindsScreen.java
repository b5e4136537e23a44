/*
 * Shows an editor for the game's key bindings, grouped into category cards and filtered by a
 * search string. rebuildCards walks options.keyMappings, keeps the mappings that match the query,
 * groups them by category in the order first seen, and gives each card its pixel offset and
 * height. render draws those cards with the current scroll and records which row, reset button,
 * back button or reset-all button is under the cursor. mouseClicked acts on those recorded hover
 * fields, so a click follows the layout of the last frame drawn. Selecting a key button sets
 * selectedKey, and the next mouse button or key press becomes the new binding, followed by
 * KeyMapping.resetMapping.
 */
package com.pelviria;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Дизайн-подобный экран управления: встроенный поиск, категории-карточки как в
 * интерфейсе, кнопка сброса для каждого бинда, индикация конфликтов
 * (красный цвет) и кнопка «Сбросить всё».
 */
public final class MdKeyBindsScreen extends Screen implements HideableChatScreen {

    // ── Палитра ──
    private static final int BRASS = 0xFFC8A45C;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int LABEL_TEXT = 0xFFD4D7E2;
    private static final int GRAY = 0xFF9EA3B5;
    private static final int DIM = 0xFF5D6273;
    private static final int CONFLICT_RED = 0xFFE05252;
    private static final int CARD_BG = 0xDA12151E;
    private static final int CARD_BORDER = 0x782C3140;
    private static final int SEARCH_BG = 0xE210131B;

    /**
     * Card height is CARD_HEADER_H + rows * ROW_H + 4, and cards are separated by CARD_GAP.
     */
    private static final int CARD_HEADER_H = 16;
    private static final int ROW_H = 20;
    private static final int CARD_GAP = 9;
    private static final int KEY_BTN_W = 96;
    private static final int RESET_BTN_W = 42;

    private final Screen lastScreen;
    private final Options options;

    /**
     * y is the card's offset from the top of the unscrolled list content and h is its full height;
     * rebuildCards fills in both.
     */
    private static final class CategoryCard {
        final String title;
        final List<KeyMapping> keys = new ArrayList<>();
        int y;
        int h;

        CategoryCard(String title) {
            this.title = title;
        }
    }

    /**
     * Replaced as a whole on each rebuild and empty until init runs.
     */
    private List<CategoryCard> cards = List.of();
    private String searchQuery = "";
    private boolean searchFocused = false;
    /**
     * Pixel offset into the list. render clamps it to 0..maxScroll, while mouseScrolled only keeps
     * it at or above 0.
     */
    private int scroll = 0;
    private int openTicks = 0;

    /** Бинд, для которого ожидается новая клавиша (режим переназначения). */
    private KeyMapping selectedKey = null;

    // ── Кэши под курсором (обновляются каждый кадр рендера) ──
    private KeyMapping hoverRow = null;
    /**
     * True only while hoverRow is set and the cursor is also over that row's reset button.
     */
    private boolean hoverResetBtn = false;
    private boolean hoverBack = false;
    private boolean hoverResetAll = false;

    /**
     * lastScreen is reopened by onClose, and options supplies the mappings and is saved on close.
     */
    public MdKeyBindsScreen(Screen lastScreen, Options options) {
        super(Component.literal("Назначение клавиш"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        super.init();
        // init runs when the screen opens and again on resize, so the layout is rebuilt and scroll
        // returns to 0.
        rebuildCards();
    }

    private void rebuildCards() {
        // LinkedHashMap keeps categories in the order their first mapping appears, and mappings
        // inside a card keep their list order.
        Map<String, CategoryCard> byCat = new LinkedHashMap<>();
        // The query is lowercased and trimmed, so a query made only of spaces shows every mapping.
        String q = searchQuery.toLowerCase(Locale.ROOT).trim();
        for (KeyMapping km : this.options.keyMappings) {
            String catKey = km.getCategory();
            String catTitle = Component.translatable(catKey).getString().toUpperCase(Locale.ROOT);
            String keyTitle = Component.translatable(km.getName()).getString();
            // A mapping matches if the query occurs in its translated name, its uppercased
            // category title, or the display text of its current key, so searching by a key's name
            // finds what is bound to it.
            if (!q.isEmpty() && !(keyTitle.toLowerCase(Locale.ROOT).contains(q)
                    || catTitle.toLowerCase(Locale.ROOT).contains(q)
                    || km.getTranslatedKeyMessage().getString().toLowerCase(Locale.ROOT).contains(q))) {
                continue;
            }
            // Cards are keyed by the raw category key but titled with the translated, uppercased
            // text.
            byCat.computeIfAbsent(catKey, k -> new CategoryCard(catTitle)).keys.add(km);
        }
        List<CategoryCard> list = new ArrayList<>(byCat.values());
        int curY = 0;
        for (CategoryCard c : list) {
            c.y = curY;
            // Example: a category with 3 mappings gets h = 16 + 3 * 20 + 4 = 80, so the next card
            // starts 80 + 9 = 89 px lower.
            c.h = CARD_HEADER_H + c.keys.size() * ROW_H + 4;
            curY += c.h + CARD_GAP;
        }
        this.cards = list;
        // A new filter can shrink the list, so scrolling restarts from the top.
        this.scroll = 0;
    }

    /** Есть ли другой бинд с такой же комбинацией клавиш. */
    private boolean hasConflict(KeyMapping target) {
        // Unbound mappings never report a conflict, even when several of them are unbound.
        if (target.isUnbound()) return false;
        for (KeyMapping other : this.options.keyMappings) {
            // Checks against every mapping, not only the filtered ones, so a conflict with a
            // hidden binding is still shown; the identity test skips the target itself.
            if (other != target && target.same(other)) return true;
        }
        return false;
    }

    // ── Геометрия ──
    private int totalW() {
        // Width is capped at 520 with 14 px of margin per side; for a 400 px screen w = 372 and
        // startX = 14.
        return Math.min(520, this.width - 28);
    }

    private int startX() {
        return (this.width - totalW()) / 2;
    }

    private int topY() {
        return 18;
    }

    private int listY() {
        return topY() + 28;
    }

    private int listBottom() {
        // The list stops 46 px above the bottom, leaving room for the buttons at height - 38 and
        // the hints at height - 15.
        return this.height - 46;
    }

    @Override
    public void tick() {
        super.tick();
        // openTicks keeps counting; the search cursor blinks from openTicks/8.
        this.openTicks++;
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Размытие фона, если открыт мир.
        if (this.minecraft.level != null && this.options.menuBackgroundBlurriness().get() > 0) {
            this.renderBlurredBackground(partialTick);
        }
        // renderBackground is empty, so this translucent overlay is the only dimming.
        gui.fill(0, 0, this.width, this.height, 0x68000000);

        int x = startX();
        int w = totalW();
        int sy = topY();

        // ── Поиск ──
        drawBox(gui, x, sy, w, 20, SEARCH_BG, searchFocused ? BRASS : CARD_BORDER);
        if (searchQuery.isEmpty()) {
            gui.drawString(this.font, "\u2315 Поиск клавиш...", x + 8, sy + 6, DIM);
        } else {
            // The cursor shows for 8 ticks and hides for 8 ticks.
            String cursor = (searchFocused && (this.openTicks / 8) % 2 == 0) ? "_" : "";
            gui.drawString(this.font, "\u2315 " + searchQuery + cursor, x + 8, sy + 6, WHITE);
            // Крестик очистки при заполненном поиске.
            int clrX = x + w - 18;
            // This covers the rightmost 18 px of the search box, the same area mouseClicked treats
            // as the clear button.
            boolean hoverClr = mouseX >= clrX && mouseX <= x + w && mouseY >= sy && mouseY <= sy + 20;
            gui.drawCenteredString(this.font, "×", clrX + 9, sy + 6, hoverClr ? BRASS : GRAY);
        }

        // ── Список ──
        int ly = listY();
        int lb = listBottom();
        int visibleH = lb - ly;
        // Content height is the bottom of the last card, so the trailing gap is not counted.
        int totalContentH = cards.isEmpty() ? 0 : (cards.get(cards.size() - 1).y + cards.get(cards.size() - 1).h);
        // Example: height 300 gives ly = 46 and lb = 254, so visibleH = 208; with 500 px of
        // content maxScroll = 292.
        int maxScroll = Math.max(0, totalContentH - visibleH);
        scroll = Math.max(0, Math.min(scroll, maxScroll));

        if (maxScroll > 0) {
            int trackX = x + w + 3;
            gui.fill(trackX, ly + 2, trackX + 2, lb - 2, 0x25FFFFFF);
            int trackH = visibleH - 4;
            // The thumb scales with the visible fraction but is at least 16 px; with the numbers
            // above, 204 * 208 / 500 = 84.
            int thumbH = Math.max(16, trackH * visibleH / totalContentH);
            // The thumb moves from ly + 2 to ly + 2 + trackH - thumbH as scroll goes from 0 to
            // maxScroll; this branch runs only when maxScroll > 0, so the division is never by
            // zero.
            int thumbY = ly + 2 + (trackH - thumbH) * scroll / maxScroll;
            gui.fill(trackX, thumbY, trackX + 2, thumbY + thumbH, BRASS);
        }

        // Clips the cards to the list area, 2 px wider on each side so the card borders are not
        // cut.
        gui.enableScissor(x - 2, ly, x + w + 2, lb);
        // Reset every frame so a row that has scrolled out of view cannot stay clickable.
        hoverRow = null;
        hoverResetBtn = false;

        if (cards.isEmpty()) {
            gui.drawCenteredString(this.font, "Ничего не найдено", x + w / 2, ly + 28, GRAY);
        }

        for (CategoryCard card : cards) {
            int cy = ly + card.y - scroll;
            // Cards wholly outside the list are skipped, and partly visible ones are clipped by
            // the scissor.
            if (cy > lb || cy + card.h < ly) continue;

            // Карточка категории
            drawBox(gui, x, cy, w, card.h, CARD_BG, CARD_BORDER);
            gui.drawString(this.font, card.title, x + 10, cy + 5, BRASS);
            gui.fill(x + 8, cy + CARD_HEADER_H - 1, x + w - 8, cy + CARD_HEADER_H, 0x22C8A45C);

            for (int i = 0; i < card.keys.size(); i++) {
                KeyMapping km = card.keys.get(i);
                int ry = cy + CARD_HEADER_H + i * ROW_H;

                if (i > 0) {
                    gui.fill(x + 10, ry, x + w - 10, ry + 1, 0x14FFFFFF);
                }

                // The row must also lie inside the list bounds, so clipped rows cannot be hovered.
                // Both row edges are inclusive, so on a shared boundary pixel the later row wins
                // by overwriting hoverRow.
                boolean rowHover = mouseX >= x + 2 && mouseX <= x + w - 2
                        && mouseY >= ry && mouseY <= ry + ROW_H && mouseY >= ly && mouseY <= lb;

                // Разметка строки: [название ...| бинд][Сброс]
                int resetX = x + w - RESET_BTN_W - 8;
                int keyX = resetX - KEY_BTN_W - 6;

                // Определяем, под чем курсор, чтобы подсветить только свой элемент.
                boolean overReset = rowHover && mouseX >= resetX && mouseX <= resetX + RESET_BTN_W;

                if (rowHover) {
                    hoverRow = km;
                    hoverResetBtn = overReset;
                    gui.fill(x + 1, ry + 1, x + w - 1, ry + ROW_H, 0x16C8A45C);
                    gui.fill(x + 1, ry + 3, x + 3, ry + ROW_H - 2, BRASS);
                }

                // Название (обрезается, чтобы не наехать на кнопку)
                String name = trimToWidth(Component.translatable(km.getName()).getString(), keyX - (x + 16));
                gui.drawString(this.font, name, x + 10, ry + 6, rowHover ? WHITE : LABEL_TEXT);

                // Кнопка текущей привязки (клавиша): подсветка, конфликт, прослушивание.
                boolean listening = selectedKey == km;
                // While a mapping is listening, its conflict colouring is suppressed.
                boolean conflict = !listening && hasConflict(km);
                int btnBg = listening ? 0x45C8A45C
                        : (rowHover && !overReset ? 0x40262B3A : 0x351B1F2B);
                int btnBorder = listening ? BRASS
                        : (conflict ? CONFLICT_RED
                        : (rowHover && !overReset ? BRASS : 0x60383E50));
                drawBox(gui, keyX, ry + 3, KEY_BTN_W, 14, btnBg, btnBorder);

                String keyText = listening ? "> ? <" : trimToWidth(km.getTranslatedKeyMessage().getString(), KEY_BTN_W - 8);
                int keyCol = listening ? WHITE : (conflict ? CONFLICT_RED : (rowHover && !overReset ? BRASS : 0xFFE4E6EE));
                gui.drawCenteredString(this.font, keyText, keyX + KEY_BTN_W / 2, ry + 6, keyCol);

                // Кнопка сброса конкретного бинда — активна, если бинд изменён.
                boolean isDefault = km.isDefault();
                // The reset button lights up on hover only for mappings changed from their
                // default.
                int rBg = !isDefault && overReset ? 0x35C8A45C : 0x281B1F2B;
                int rBorder = !isDefault && overReset ? BRASS : 0x45383E50;
                drawBox(gui, resetX, ry + 3, RESET_BTN_W, 14, rBg, rBorder);
                gui.drawCenteredString(this.font, "Сброс", resetX + RESET_BTN_W / 2, ry + 6,
                        isDefault ? DIM : (overReset ? WHITE : GRAY));
            }
        }
        gui.disableScissor();

        // ── Нижние кнопки ──
        int btnY = this.height - 38;
        // Stored for mouseClicked, which reads this flag instead of testing the bounds again.
        hoverBack = mouseX >= x && mouseX <= x + 100 && mouseY >= btnY && mouseY <= btnY + 18;
        drawBox(gui, x, btnY, 100, 18, hoverBack ? 0x35C8A45C : 0xD812151E, hoverBack ? BRASS : CARD_BORDER);
        gui.drawCenteredString(this.font, "◄ Назад", x + 50, btnY + 5, hoverBack ? WHITE : GRAY);

        hoverResetAll = mouseX >= x + w - 120 && mouseX <= x + w
                && mouseY >= btnY && mouseY <= btnY + 18;
        drawBox(gui, x + w - 120, btnY, 120, 18, hoverResetAll ? 0x35E05252 : 0xD812151E,
                hoverResetAll ? CONFLICT_RED : CARD_BORDER);
        gui.drawCenteredString(this.font, "Сбросить всё", x + w - 60, btnY + 5,
                hoverResetAll ? WHITE : GRAY);

        McdHints.render(gui, this.minecraft, McdHints.menuHints(), this.height - 15);

        super.render(gui, mouseX, mouseY, partialTick);
    }

    /**
     * The fill comes first and the 1 px border is drawn over its edges, so the border lies inside
     * the w by h area.
     */
    private void drawBox(GuiGraphics gui, int x, int y, int w, int h, int bg, int border) {
        gui.fill(x, y, x + w, y + h, bg);
        gui.fill(x, y, x + w, y + 1, border);
        gui.fill(x, y + h - 1, x + w, y + h, border);
        gui.fill(x, y, x + 1, y + h, border);
        gui.fill(x + w - 1, y, x + w, y + h, border);
    }

    /** Обрезает текст под заданную ширину с многоточием. */
    private String trimToWidth(String text, int maxWidth) {
        if (this.font.width(text) <= maxWidth) return text;
        String ellipsis = "..";
        // Drops one char at a time until text plus ".." fits; if nothing fits, it returns ".."
        // alone, which can still be wider than maxWidth.
        while (text.length() > 0 && this.font.width(text + ellipsis) > maxWidth) {
            text = text.substring(0, text.length() - 1);
        }
        return text + ellipsis;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Режим прослушивания: ПКМ/СКМ/кнопка мыши как новая привязка.
        if (selectedKey != null) {
            // While listening, any mouse button, including the left one, becomes the binding, and
            // the click reaches nothing else.
            selectedKey.setKey(InputConstants.Type.MOUSE.getOrCreate(button));
            // Called after every key change here so the game's key lookup reflects the new
            // binding.
            KeyMapping.resetMapping();
            selectedKey = null;
            UiSound.click();
            return true;
        }
        // Only the left button drives the screen's own controls.
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);

        int x = startX();
        int w = totalW();
        int sy = topY();

        // Поиск + крестик очистки
        if (mouseX >= x && mouseX <= x + w && mouseY >= sy && mouseY <= sy + 20) {
            if (!searchQuery.isEmpty() && mouseX >= x + w - 18) {
                searchQuery = "";
                rebuildCards();
                UiSound.click();
            }
            // Clicking anywhere in the box, the clear mark included, focuses the search.
            searchFocused = true;
            return true;
        } else {
            // Any click outside the box drops focus before the other controls are checked.
            searchFocused = false;
        }

        if (hoverBack) {
            UiSound.click();
            onClose();
            return true;
        }
        if (hoverResetAll) {
            // Every mapping returns to its default, including those hidden by the current filter.
            for (KeyMapping km : this.options.keyMappings) {
                km.setKey(km.getDefaultKey());
            }
            KeyMapping.resetMapping();
            UiSound.click();
            return true;
        }
        if (hoverRow != null) {
            if (hoverResetBtn) {
                // Clicking reset on an unchanged mapping is consumed silently.
                if (!hoverRow.isDefault()) {
                    hoverRow.setKey(hoverRow.getDefaultKey());
                    KeyMapping.resetMapping();
                    UiSound.click();
                }
            } else {
                // A click anywhere else on the row, the name or the key button, starts listening
                // for a new key.
                selectedKey = hoverRow;
                UiSound.click();
            }
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel notch moves 18 px; the upper bound is applied on the next render.
        this.scroll = Math.max(0, this.scroll - (int) (scrollY * 18));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (selectedKey != null) {
            // Escape: while listening it leaves the bind unassigned instead of closing
            // the screen.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) { // Escape — сбросить бинд в «не назначено»
                selectedKey.setKey(InputConstants.UNKNOWN);
            } else {
                // Builds the key from both keyCode and scanCode.
                selectedKey.setKey(InputConstants.getKey(keyCode, scanCode));
            }
            KeyMapping.resetMapping();
            selectedKey = null;
            UiSound.click();
            return true;
        }
        if (searchFocused) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) { // Escape — очистить/снять фокус
                if (!searchQuery.isEmpty()) {
                    searchQuery = "";
                    rebuildCards();
                }
                searchFocused = false;
                return true;
            }
            // Backspace removes one char value, so half of a surrogate pair can be
            // left behind.
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !searchQuery.isEmpty()) {
                searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
                rebuildCards();
                return true;
            }
            // Keeps super.keyPressed from acting on keys pressed while typing a search.
            return true; // поглощаем нажатия клавиатуры при поиске
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Control characters below 0x20 are ignored. Each typed char is appended and the cards are
        // rebuilt at once.
        if (searchFocused && codePoint >= 0x20) {
            searchQuery += codePoint;
            rebuildCards();
            return true;
        }
        return super.charTyped(codePoint, modifiers);
    }

    @Override
    public void onClose() {
        UiSound.close();
        // Saves here so the bindings changed on this screen are stored before returning to
        // lastScreen.
        this.options.save();
        this.minecraft.setScreen(this.lastScreen);
    }

    @Override
    public boolean isPauseScreen() {
        // Marks the screen as one that pauses the game while it is open.
        return true;
    }

    /** Фон рисуется в {@link #render}. */
    @Override
    public void renderBackground(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
    }
}
