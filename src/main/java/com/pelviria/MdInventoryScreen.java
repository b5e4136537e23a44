/*
 * Replaces the vanilla player inventory screen with a fully custom-drawn layout once
 * BadgeState.helloReceived() is true, and defers to InventoryScreen for rendering and input until
 * then. render draws a dimmed backdrop, the tab row, stat pills, a scrollable 4-column grid over
 * menu slots 9–44, an item card, the carried stack and the action buttons. While drawing, it
 * stores hover flags and scroll bounds (hoverTab, hoverSort, rowsTotal, rowsVisible) that
 * mouseClicked, cellAt and mouseScrolled read later, so input acts on the state of the last drawn
 * frame. Grid clicks go to the menu through slotClicked, and the sort and unequip actions send
 * payloads to the server.
 */
package com.pelviria;

import com.pelviria.network.SortInventoryPayload;
import com.pelviria.network.UnequipArmorPayload;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Quaternionf;
import org.lwjgl.glfw.GLFW;

/**
 * Редизайн инвентаря. Пока не получен HELLO, работает ванильный InventoryScreen;
 * после этого экран рисуется полностью кастомно, а клики по сетке передаются
 * в меню через slotClicked.
 */
public final class MdInventoryScreen extends InventoryScreen {

    // Brand palette
    private static final int BRASS = 0xFFF2C55C;
    private static final int BORDER = 0xFF3A3F46;
    private static final int STONE = 0xFF4A505A;
    private static final int WHITE = 0xFFE8E8F0;
    private static final int GRAY = 0xFF9A9AA6;
    private static final int DIM = 0xFF6E6E78;

    /**
     * Index 0 is always drawn as the active tab; hoverTab holds an index into this array, and
     * mouseClicked acts only on index 1.
     */
    private static final String[] TABS = { "Инвентарь", "Задания", "Коллекция", "Карта", "Группа" };

    /**
     * Slot background textures are 18×18 and are drawn at that size inside each 26 px cell, so the
     * rest of the cell is a gap.
     */
    private static final ResourceLocation SLOT_NORMAL = rl("slot_normal");
    private static final ResourceLocation SLOT_HOVER = rl("slot_hover");
    private static final ResourceLocation SLOT_FOCUS = rl("slot_focus");

    /**
     * Builds "pelviria:textures/gui/<n>.png". The currency and rarity icons call it on every
     * frame, while the slot textures above resolve it once.
     */
    private static ResourceLocation rl(String n) {
        return ResourceLocation.fromNamespaceAndPath("pelviria", "textures/gui/" + n + ".png");
    }
    /**
     * -1 means no tab is under the pointer; renderTabs resets and recomputes it on every custom
     * frame.
     */
    private int hoverTab = -1;
    /**
     * Index of the first grid row shown. renderGrid and mouseScrolled both clamp it to
     * 0..rowsTotal-rowsVisible.
     */
    private int scrollRow = 0;
    /**
     * rowsTotal and rowsVisible are cached by renderGrid. Before the first custom frame, these
     * initial values make mouseScrolled's upper bound max(0, 1-4) = 0.
     */
    private int rowsTotal = 1;
    private int rowsVisible = 4;
    /**
     * Set by renderBottomButtons from the last render's pointer position; mouseClicked reads them
     * rather than the click coordinates.
     */
    private boolean hoverSort = false, hoverUnequip = false, hoverOther = false;
    /**
     * -1 until the first render call, so no button counts as hovered before anything is drawn.
     */
    private double lastMouseX = -1, lastMouseY = -1;
    /**
     * Copy of the last non-empty stack shown on the card, so the card keeps showing it after the
     * pointer leaves the grid; null until the first one.
     */
    private ItemStack selectedStack = null;
    /**
     * Counts custom frames, not game ticks. The grid entry animation reads it capped at 30, so its
     * speed follows the frame rate.
     */
    private int openTicks = 0;

    // Geometry
    private static final int TAB_H = 22;

    // Сетка предметов (4 колонки × N строк, где N = целое)
    private static final int CELL = 26; // шаг ячейки сетки, px
    /**
     * Four columns of CELL = 104 px sit inside gridW() = 120; the scrollbar is placed at gridX +
     * 104 + 5.
     */
    private static final int COLS = 4;
    private static final int SCROLL_W = 10;

    /**
     * InventoryScreen builds the player's inventory menu, whose slot list feeds cellSlots and
     * slotClicked.
     */
    public MdInventoryScreen(LocalPlayer player) {
        super(player);
    }

    // ---- Layouts (относительно gui) ----

    private int gridX() { return 10; }
    private int gridY() { return 52; }
    private int gridW() { return 120; }
    /**
     * The grid fills the screen height minus a 52 px top and a 44 px bottom margin; a height of
     * 240 gives 144 px, which fits 144/26 = 5 rows.
     */
    private int gridH() { return this.height - gridY() - 44; }
    /**
     * The card starts 14 px right of the grid panel: 10 + 120 + 14 = 144.
     */
    private int cardX() { return gridX() + gridW() + 14; }
    /**
     * 42% of screen width, truncated; a width of 480 gives 201.
     */
    private int cardW(int sw) { return (int)(sw * 0.42f); }

    /**
     * Menu slots 9–44 of the vanilla inventory menu are the 27 main-storage slots followed by the
     * 9 hotbar slots, kept in menu order. The crafting, armor and offhand slots are left out. The
     * list is rebuilt on each call, including several times per frame.
     */
    private List<Slot> cellSlots() {
        List<Slot> out = new ArrayList<>();
        for (Slot s : this.menu.slots) {
            if (s.index >= 9 && s.index <= 44) out.add(s);
        }
        return out;
    }
    private int rows() {
        // Ceiling division with a floor of 1: 36 slots give (36 + 3) / 4 = 9 rows, and an empty
        // list still yields 1.
        int total = cellSlots().size();
        return Math.max(1, (total + COLS - 1) / COLS);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // Saved before the fallback branch because renderBottomButtons computes hover from these
        // fields instead of its own parameters.
        lastMouseX = mouseX; lastMouseY = mouseY;
        // Игнорируем bg super()-а — рисуем полностью кастомно.
        if (!BadgeState.helloReceived()) {
            // Без HELLO — ванильный экран.
            super.render(g, mouseX, mouseY, partialTicks);
            // Returning here leaves openTicks at zero, so the entry animation starts from the
            // first custom frame.
            return;
        }
        openTicks++;
        Minecraft mc = Minecraft.getInstance();
        int sw = g.guiWidth(), sh = g.guiHeight();

        // Blur/dim
        g.fill(0, 0, sw, sh, 0xB0000008);
        // Top edge: six 2 px bands over the base fill, with alpha falling from 200 at y=0 to 170
        // at y=10.
        for (int i = 0; i < 6; i++) g.fill(0, i*2, sw, i*2+2, ((200 - i*6) << 24) | 0x000008);
        // Bottom edge mirrors the top: alpha 170 at sh-12 rising to 200 in the last band at sh-2.
        for (int i = 0; i < 6; i++) g.fill(0, sh - 12 + i*2, sw, sh - 12 + i*2 + 2, ((200 - (5-i)*6) << 24) | 0x000008);

        // === FAR LEFT — chat placeholder area ===
        int chatW = Math.min(320, sw / 2);
        // The panel is at most 320 px wide and never wider than half the screen, and it covers the
        // bottom 60 px.
        g.fill(0, sh - 60, chatW, sh, 0xE0000008);
        // gradient fade — 8 слоёв с возрастающей прозрачностью к низу
        for (int i = 0; i < 8; i++) g.fill(0, sh - 60 - (8 - i) * 2, chatW, sh - 60 - (7 - i) * 2, ((224 - i*4) << 24) | 0x000008);

        // === TABS row ===
        renderTabs(g, mouseX, mouseY);
        // === CURRENCY pills ===
        renderCurrency(g, mc, sw);

        // === GRID ===
        renderGrid(g, mouseX, mouseY, mc);

        // === CHARACTER card ===
        renderItemCard(g, mouseX, mouseY, sw);

        // === Cursor carry ===
        ItemStack cur = this.menu.getCarried();
        // Drawn after the grid and card at z 300, so it sits above item icons and the count labels
        // raised to z 200.
        if (cur != null && !cur.isEmpty()) {
            g.pose().pushPose();
            g.pose().translate(0, 0, 300);
            g.renderItem(cur, mouseX - 8, mouseY - 8);
            if (cur.getCount() > 1) g.drawString(mc.font, String.valueOf(cur.getCount()), mouseX - 3, mouseY + 4, WHITE, true);
            g.pose().popPose();
        }

        // === BOTTOM right ACTION buttons ===
        renderBottomButtons(g, sw, sh);

        // === HINTS overlay ===
        McdHints.render(g, mc, List.of(
            new McdHints.Hint("Назад", "ESC"),
            new McdHints.Hint("Сортировать", "F"),
            new McdHints.Hint("Массовый разбор", "S"),
            new McdHints.Hint("Сравнить", "C")), sh - 18);
    }

    private void renderCurrency(GuiGraphics g, Minecraft mc, int sw) {
        // Without a player there is no inventory or stats to read, so no pills are drawn.
        if (mc.player == null) return;
        long emeralds = 0;
        Inventory inv = mc.player.getInventory();
        // Sums emerald counts over every slot of the player's Inventory container into a long, so
        // a large total cannot overflow an int.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack st = inv.getItem(i);
            if (st.getItem() == Items.EMERALD) emeralds += st.getCount();
        }
        int xpLevel = mc.player.experienceLevel;
        int food = mc.player.getFoodData().getFoodLevel();
        // slim pills, выкладываются справа налево
        int[] xRef = { sw - 10 };
        int yPos = 3;
        BiConsumer<String, String> pill = (icon, val) -> {
            int valW = mc.font.width(val);
            // Width is a 15 px icon area, the text width and 5 px padding; with 12 px of text and
            // sw 480 the pill spans 438–470, and the cursor ends at 432.
            int pillW = 15 + valW + 5;
            xRef[0] -= pillW;
            int x = xRef[0];
            // The bottom edge is a fixed y=17, so each pill is 14 px tall from yPos 3.
            g.fill(x, yPos, x + pillW, 17, 0xA8101014);
            g.fill(x, yPos, x + pillW, yPos + 1, 0xFF2A2A34);
            g.fill(x, 17 - 1, x + pillW, 17, 0xFF2A2A34);
            g.blit(rl(icon), x + 2, yPos + 1, 12, 12, 0, 0, 12, 12, 12, 12);
            g.drawString(mc.font, val, x + 17, yPos + 3, WHITE);
            xRef[0] -= 6;
        };
        // The first pill is the rightmost. From right to left the pills show XP level, emerald
        // total and food level.
        pill.accept("curr_xp", String.valueOf(xpLevel));
        pill.accept("curr_emerald", String.valueOf(emeralds));
        pill.accept("curr_gold", String.valueOf(food));
    }

    private void renderTabs(GuiGraphics g, int mouseX, int mouseY) {
        Minecraft mc = Minecraft.getInstance();
        int sw = g.guiWidth();
        // Cleared each frame so a pointer that has left the tab row no longer counts as a tab
        // hover.
        hoverTab = -1;
        int x = 14;
        for (int i = 0; i < TABS.length; i++) {
            String label = TABS[i].toUpperCase(Locale.ROOT);
            int w = mc.font.width(label);
            boolean active = i == 0;
            // The hover zone runs from 4 px left of the label to 10 px past it and down to y=22;
            // with a 24 px advance, neighbouring zones leave a 10 px gap.
            boolean hover = mouseY <= TAB_H && mouseX >= x - 4 && mouseX < x + w + 10;
            if (hover) hoverTab = i;
            int c = active ? WHITE : (hover ? 0xFFC8CCD4 : GRAY);
            g.drawString(mc.font, Component.literal(label), x, 7, c);
            if (active) g.fill(x, TAB_H - 2, x + w, TAB_H, BRASS);  // brass underline
            else if (hover) g.fill(x, TAB_H - 2, x + w, TAB_H, 0x40F2C55C);
            // The advance is the label width plus 24 px. Labels are upper-cased with Locale.ROOT,
            // and the font measures the upper-cased text.
            x += w + 24;
        }
        // separator
        g.fill(0, TAB_H, sw, TAB_H + 1, 0xFF2A2A34);
    }

    private void renderGrid(GuiGraphics g, int mouseX, int mouseY, Minecraft mc) {
        List<Slot> slots = cellSlots();
        int totalSlots = slots.size();
        // Prefers the stack under the pointer; a null (nothing hovered) or empty stack falls back
        // to the selected hotbar stack.
        ItemStack preview = hoveredStack(mouseX, mouseY, slots);
        if (preview == null || preview.isEmpty()) {
            preview = mc.player != null ? mc.player.getInventory().getSelected() : ItemStack.EMPTY;
        }
        // An empty preview shows the fixed first label; otherwise categoryOf names the stack type.
        String cat = preview.isEmpty() ? "Инвентарь" : categoryOf(preview);
        int used = 0;
        for (Slot s : slots) if (!s.getItem().isEmpty()) used++;

        // header — chips
        g.drawString(mc.font, Component.literal(cat.toUpperCase(Locale.ROOT)), gridX() - 2, gridY() - 26, WHITE);
        // Counts non-empty slots against all 36 grid slots, right-aligned to the grid panel edge.
        String usedTxt = used + " из " + totalSlots;
        g.drawString(mc.font, usedTxt, gridX() + gridW() - mc.font.width(usedTxt) - 2, gridY() - 26, GRAY);

        // Pagination — сколько строк помещается по высоте, scrollRow ограничиваем по ним.
        rowsTotal = rows();
        // At a 144 px grid height, rowsVisible = 5. With 9 rows the clamp below keeps scrollRow at
        // most 4, which also covers a shrink after a resize.
        rowsVisible = Math.max(1, gridH() / CELL);
        if (scrollRow > Math.max(0, rowsTotal - rowsVisible)) scrollRow = Math.max(0, rowsTotal - rowsVisible);

        // === grid frame ===
        int anim = Math.min(openTicks, 30);
        // background panel
        g.fill(gridX() - 3, gridY() - 3, gridX() + gridW() + 1, gridY() + gridH() + 1, 0xC00E1114);
        // fully transparent fill
        g.fill(gridX() - 3, gridY() - 3, gridX() + gridW() + 1, gridY() + gridH() + 1, 0x00000000);
        // border
        g.fill(gridX() - 3, gridY() - 3, gridX() + gridW() + 2, gridY() - 2, BORDER);
        g.fill(gridX() - 3, gridY() + gridH() + 1, gridX() + gridW() + 2, gridY() + gridH() + 2, BORDER);
        g.fill(gridX() - 3, gridY() - 3, gridX() - 2, gridY() + gridH() + 2, BORDER);
        g.fill(gridX() + gridW() + 1, gridY() - 3, gridX() + gridW() + 2, gridY() + gridH() + 2, BORDER);
        // top accent strip
        g.fill(gridX() - 2, gridY() - 2, gridX() + gridW(), gridY() - 1, STONE);

        // === cells ===
        // первые 6 строк въезжают сверху с задержкой по строкам
        for (int r = 0; r < rowsVisible; r++) {
            int stagger = 0;
            // Row r starts sliding at anim = 3r and moves from 14 px low to 0 over 8 frames. For
            // row 2, anim 6 gives offset 14 and anim 10 gives (1-0.5)*14 = 7. Rows not yet started
            // are skipped entirely; rows 6 and beyond never move.
            if (r < 6) { int t = anim - r*3; if (t < 0) continue; double p = Math.min(1.0, t/8.0); stagger = (int)((1-p) * 14); }
            for (int c = 0; c < COLS; c++) {
                // Flat index into cellSlots: scrollRow 2, row 1, column 3 gives 8 + 4 + 3 = 15.
                // Indices past the list end leave the cell undrawn.
                int idx = scrollRow * COLS + r * COLS + c;
                if (idx >= totalSlots) continue;
                Slot s = slots.get(idx);
                int cx = gridX() + c * CELL;
                int cy = gridY() + r * CELL + stagger;
                // Uses the animated cy and a 24 px box, while focus comes from isSlotHovered at
                // the resting position; the two differ only while a row is sliding.
                boolean hov = mouseX >= cx && mouseX < cx + CELL - 2 && mouseY >= cy && mouseY < cy + CELL - 2;
                boolean focus = isSlotHovered(s, mouseX, mouseY, slots);
                // bg normal / hover
                g.blit(hov ? SLOT_HOVER : SLOT_NORMAL, cx, cy, 18, 18, 0, 0, 18, 18, 18, 18);
                ItemStack st = s.getItem();
                if (!st.isEmpty()) {
                    g.renderItem(st, cx + 1, cy + 1);
                    if (st.getCount() > 1) {
                        String txt = String.valueOf(st.getCount());
                        g.pose().pushPose();
                        // Raised to z 200 so the count draws over the 3D item model rendered at
                        // the same position.
                        g.pose().translate(0, 0, 200);
                        g.drawString(mc.font, txt, cx + 17 - mc.font.width(txt), cy + 9, WHITE, true);
                        g.pose().popPose();
                    }
                    // rarity border
                    Rarity rr = st.getRarity();
                    // Common items get no frame. The 1 px coloured frame is drawn at z 150, above
                    // the item but below the count text; the default branch covers any other
                    // rarity.
                    if (rr != Rarity.COMMON) {
                        g.pose().pushPose(); g.pose().translate(0, 0, 150);
                        int border = switch (rr) {
                            case UNCOMMON -> 0xFF6EE66E;
                            case RARE -> 0xFF6EA8E6;
                            case EPIC -> 0xFFC86EE6;
                            default -> 0xFF6EE66E;
                        };
                        g.fill(cx, cy, cx + 18, cy + 1, border);
                        g.fill(cx, cy + 17, cx + 18, cy + 18, border);
                        g.fill(cx, cy, cx + 1, cy + 18, border);
                        g.fill(cx + 17, cy, cx + 18, cy + 18, border);
                        g.pose().popPose();
                    }
                }
                // focused border
                if (focus) {
                    // The 18 px focus texture is stretched to 20 px and offset by 1, so it
                    // surrounds the slot background.
                    g.blit(SLOT_FOCUS, cx - 1, cy - 1, 20, 20, 0, 0, 18, 18, 18, 18);
                }
            }
        }
        // scrollbar — simple pill
        int sbX = gridX() + COLS * CELL + 5; int sbY = gridY(); int sbH = gridH();
        // The track spans the full grid height. A thumb is drawn only when some rows are hidden.
        g.fill(sbX, sbY, sbX + 5, sbY + sbH, 0x802A2A34);
        if (rowsTotal > rowsVisible) {
            // Thumb height is proportional with a 12 px minimum: 144 × 5 / 9 = 80.
            int tH = Math.max(12, sbH * rowsVisible / rowsTotal);
            // Thumb position scales with scrollRow over the scroll range; with a 144 px track, an
            // 80 px thumb and scrollRow 4 of 4, it sits 64 px down, flush with the bottom.
            int tY = sbY + (sbH - tH) * scrollRow / Math.max(1, rowsTotal - rowsVisible);
            g.fill(sbX, tY, sbX + 5, tY + tH, 0xFF6E7480);
        }
    }

    private boolean isSlotHovered(Slot s, int mouseX, int mouseY, List<Slot> slots) {
        // The slot's list position gives its row and column; the row is then made relative to the
        // scroll offset, and rows outside the viewport never count as hovered.
        int idx = slots.indexOf(s);
        int r = idx / COLS - scrollRow, c = idx % COLS;
        if (r < 0 || r >= rowsVisible) return false;
        int cx = gridX() + c * CELL, cy = gridY() + r * CELL;
        // The same 24 px box as the render hover test, but without the entry-animation offset.
        return mouseX >= cx && mouseX < cx + CELL - 2 && mouseY >= cy && mouseY < cy + CELL - 2;
    }

    private ItemStack hoveredStack(int mouseX, int mouseY, List<Slot> slots) {
        // Returns null when no cell is hovered, but returns an empty stack when an empty cell is
        // hovered; both callers treat the two cases the same.
        for (Slot s : slots) if (isSlotHovered(s, mouseX, mouseY, slots)) return s.getItem();
        return null;
    }

    private static String categoryOf(ItemStack st) {
        Item i = st.getItem();
        // Armor is checked first, then swords, tools and blocks; an armor slot outside the four
        // named ones gets the generic armor label.
        if (i instanceof ArmorItem a) return switch (a.getEquipmentSlot()) {
            case HEAD -> "Шлем"; case CHEST -> "Нагрудник"; case LEGS -> "Поножи"; case FEET -> "Ботинки"; default -> "Броня";
        };
        if (i instanceof SwordItem) return "Меч";
        if (i instanceof DiggerItem) return "Инструмент";
        if (i instanceof BlockItem) return "Блоки";
        return "Предметы";
    }

    // ===== Item card =====

    private void renderItemCard(GuiGraphics g, int mouseX, int mouseY, int sw) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // Fallback chain: hovered stack, then the remembered card stack, then the selected hotbar
        // stack. Once selectedStack is set, it stays non-null and the hotbar fallback is never
        // reached again.
        ItemStack stack = hoveredStack(mouseX, mouseY, cellSlots());
        if (stack == null || stack.isEmpty()) stack = selectedStack != null ? selectedStack : mc.player.getInventory().getSelected();
        if (stack != null && !stack.isEmpty()) selectedStack = stack.copy();
        boolean empty = stack == null || stack.isEmpty();

        int cardX = cardX();
        int cardY = 46;
        // The card is the smaller of 42% of screen width and the space left before a 12 px right
        // margin; at sw 480 that is min(201, 324) = 201.
        int cardW = Math.min(cardW(sw), sw - cardX - 12);
        int cardH = this.height - cardY - 66;

        g.fill(cardX, cardY, cardX + cardW, cardY + cardH, 0xC00E1114);
        g.fill(cardX, cardY, cardX + cardW, cardY + 1, BORDER);
        g.fill(cardX, cardY + cardH - 1, cardX + cardW, cardY + cardH, BORDER);
        g.fill(cardX, cardY, cardX + 1, cardY + cardH, BORDER);
        g.fill(cardX + cardW - 1, cardY, cardX + cardW, cardY + cardH, BORDER);
        // top accent strip
        g.fill(cardX + 1, cardY + 1, cardX + cardW - 1, cardY + 2, STONE);

        // "ИСПОЛЬЗУЕТСЯ" badge
        if (!empty && mc.player != null) {
            boolean eq = false;
            for (EquipmentSlot es : EquipmentSlot.values()) {
                if (es.getType() != EquipmentSlot.Type.HUMANOID_ARMOR) continue;
                // Compares item and components but not count against the four humanoid armor
                // slots, so an identical unworn copy in the grid also shows the badge.
                if (ItemStack.isSameItemSameComponents(mc.player.getItemBySlot(es), stack)) { eq = true; break; }
            }
            if (eq) {
                // The badge straddles the card's top border, from cardY-6 to cardY+6.
                int bw = mc.font.width("ИСПОЛЬЗУЕТСЯ") + 8;
                g.fill(cardX + 8, cardY - 6, cardX + 8 + bw, cardY + 6, 0xB0172A20);
                g.fill(cardX + 8, cardY - 6, cardX + 8 + bw, cardY - 5, 0xFF2E5A40);
                g.fill(cardX + 8, cardY + 5, cardX + 8 + bw, cardY + 6, 0xFF2E5A40);
                g.drawString(mc.font, "ИСПОЛЬЗУЕТСЯ", cardX + 12, cardY - 2, 0xFF6EE66E);
            }
        }

        // Preview square
        int px = cardX + 8, py = cardY + 14;
        // Half the card width, clamped to 90–130 px; a 201 px card gives 100.
        int psize = Math.max(90, Math.min(130, cardW / 2));
        g.fill(px, py, px + psize, py + psize, 0xA0080A0C);
        // pedestal shadow at bottom
        int ecx = px + psize/2, ecy = py + psize - 8;
        g.fill(ecx - 12, ecy, ecx + 12, ecy + 2, 0x90000000);
        g.fill(ecx - 8, ecy - 1, ecx + 8, ecy, 0x60000000);
        if (!empty) {
            g.pose().pushPose();
            // Driven by the wall clock rather than partialTicks: one full turn every 8 s, and a ±3
            // px vertical bob on a 3 s period.
            float angle = (System.currentTimeMillis() % 8000L) / 8000f * 360f;
            float dy = (float) Math.sin((System.currentTimeMillis() % 3000L) / 3000.0 * Math.PI * 2) * 3f;
            // Transforms apply in reverse order to the item: shift its 16 px model to be centred
            // on the origin, tilt 18° and spin, scale ×3.2, then move it to the preview centre, 10
            // px low plus the bob.
            g.pose().translate(px + psize/2f, py + psize/2f + 10 + dy, 0);
            g.pose().scale(3.2f, 3.2f, 1f);
            g.pose().mulPose(new Quaternionf().rotationYXZ((float)Math.toRadians(angle), (float)Math.toRadians(18), 0f));
            g.pose().translate(-8, -8, 0);
            g.renderItem(stack, 0, 0);
            g.pose().popPose();
        }
        if (empty) {
            g.drawCenteredString(mc.font, "Выберите предмет", px + psize/2, py + psize/2 - 4, DIM);
            g.drawCenteredString(mc.font, "НЕТ ДАННЫХ", cardX + cardW/2, cardY + cardH - 24, 0xFF3A3A4A);
            // With nothing to show, the card keeps only its frame, the placeholder texts and the
            // empty pedestal; all text rows below are skipped.
            return;
        }

        // === card text section ===
        int tx = cardX + 10;
        int ty = py + psize + 12;

        // count badge + name
        Font font = mc.font;
        int nameX = tx;
        if (stack.getCount() > 1) {
            String cnt = String.valueOf(stack.getCount());
            // The badge is at least 16 px wide, and the item name starts 8 px to its right.
            int bw = Math.max(16, font.width(cnt) + 6);
            // bg
            g.fill(tx, ty, tx + bw, ty + 14, 0xC0161A1E);
            g.fill(tx, ty, tx + bw, ty + 1, BORDER);
            g.fill(tx, ty + 13, tx + bw, ty + 14, BORDER);
            g.fill(tx, ty, tx + 1, ty + 14, BORDER);
            g.fill(tx + bw - 1, ty, tx + bw, ty + 14, BORDER);
            g.drawCenteredString(font, cnt, tx + bw/2, ty + 3, WHITE);
            nameX = tx + bw + 8;
        }
        g.drawString(font, stack.getHoverName(), nameX, ty, WHITE);

        // Rows advance by fixed steps (13, 14 and 16 px) whether or not the lore is present.
        ty += 13;
        // rarity row with gem icon + label
        int gemY = ty;
        ResourceLocation gem = rarityGemOf(stack);
        if (gem != null) g.blit(gem, tx, gemY, 8, 8, 0, 0, 8, 8, 8, 8);
        // McdTooltips supplies the label text; it is drawn 11 px right of the gem column in brass.
        g.drawString(font, McdTooltips.rarityLabel(stack), tx + 11, gemY, BRASS);

        ty += 14;
        // lore
        String lore = McdTooltips.loreOf(stack);
        if (lore != null) g.drawString(font, lore, tx, ty, DIM);
        ty += 16;
        // enchants / НЕ ЗАЧАРОВАНО
        ItemEnchantments ench = stack.get(DataComponents.ENCHANTMENTS);
        // Only the ENCHANTMENTS data component is read. A missing or empty set falls to the "not
        // enchanted" line.
        if (ench != null && !ench.entrySet().isEmpty()) {
            g.drawString(font, Component.literal("ЭФФЕКТЫ").withStyle(ChatFormatting.BOLD), tx, ty, BRASS);
            ty += 12;
            for (Object2IntMap.Entry<Holder<Enchantment>> e : ench.entrySet()) {
                Component name = Enchantment.getFullname(e.getKey(), e.getIntValue());
                String t = name.getString();
                // Names longer than 28 characters are cut to 28 plus "..", so a line fits the
                // card.
                if (t.length() > 28) t = t.substring(0, 28) + "..";
                g.drawString(font, t, tx, ty, 0xFFB0B0D0);
                ty += 11;
                // Stops listing once the next line would start within 12 px of the card bottom, so
                // extra enchantments are left out.
                if (ty > cardY + cardH - 12) break;
            }
        } else {
            g.drawString(font, "НЕ ЗАЧАРОВАНО", tx, ty, DIM);
        }
    }

    private static ResourceLocation rarityGemOf(ItemStack st) {
        // Every rarity maps to a texture, with UNCOMMON using the "rarity_special" file; COMMON
        // and any other value use the common gem.
        return switch (st.getRarity()) {
            case EPIC -> rl("rarity_epic");
            case RARE -> rl("rarity_rare");
            case UNCOMMON -> rl("rarity_special");
            default -> rl("rarity_common");
        };
    }

    // ===== Bottom buttons =====

    private void renderBottomButtons(GuiGraphics g, int sw, int sh) {
        Minecraft mc = Minecraft.getInstance();
        int bh = 18, by = sh - 60;
        int sortW = 110, uneqW = 64, otherW = 116;
        // Buttons are laid out right to left with 6 px gaps: at sw 480, sort spans 356–466,
        // unequip 286–350 and the third button 164–280, all on the chat panel's top line at sh-60.
        int sortX = sw - 14 - sortW, uneqX = sortX - 6 - uneqW, otherX = uneqX - 6 - otherW;

        // Hover bounds are inclusive on both ends, unlike the grid cells; mouseClicked acts on
        // these flags.
        hoverSort = lastMouseX >= sortX && lastMouseX <= sortX + sortW && lastMouseY >= by && lastMouseY <= by + bh;
        hoverUnequip = lastMouseX >= uneqX && lastMouseX <= uneqX + uneqW && lastMouseY >= by && lastMouseY <= by + bh;
        hoverOther = lastMouseX >= otherX && lastMouseX <= otherX + otherW && lastMouseY >= by && lastMouseY <= by + bh;

        drawActionBtn(g, mc.font, sortX, by, sortW, bh, "СОРТИРОВАТЬ", hoverSort);
        drawActionBtn(g, mc.font, uneqX, by, uneqW, bh, "СНЯТЬ", hoverUnequip);
        drawActionBtn(g, mc.font, otherX, by, otherW, bh, "Другие действия", hoverOther);
    }

    private static void drawActionBtn(GuiGraphics g, Font font, int x, int y, int w, int h, String label, boolean hover) {
        int bg = hover ? 0xB02A2E36 : 0x801A1D22;
        g.fill(x, y, x + w, y + h, bg);
        int bord = hover ? STONE : BORDER;
        g.fill(x, y, x + w, y + 1, bord);
        g.fill(x, y + h - 1, x + w, y + h, bord);
        g.fill(x, y, x + 1, y + h, bord);
        g.fill(x + w - 1, y, x + w, y + h, bord);
        // The label is centred horizontally and placed 5 px down, which centres it in the 18 px
        // height used here.
        g.drawCenteredString(font, Component.literal(label), x + w/2, y + 5, hover ? WHITE : GRAY);
    }

    // ===== INPUT =====

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Before the check passes, vanilla click handling, including its slot logic, applies
        // unchanged.
        if (!BadgeState.helloReceived()) return super.mouseClicked(mouseX, mouseY, button);
        Minecraft mc = Minecraft.getInstance();
        // bottom buttons
        if (button == 0) {
            // Only the left button reaches the action buttons and tabs. The third button consumes
            // the click with no further effect.
            if (hoverSort) { sortNow(); return true; }
            if (hoverUnequip) { unequipArmor(); return true; }
            if (hoverOther) { return true; }
            // tab clicks
            if (hoverTab > 0) {
                switch (hoverTab) {
                    case 1 -> { mc.setScreen(new QuestScreen()); return true; }
                    default -> { }
                }
            }
        }
        // cells — эмулируем vanilla clickAction через slotClicked.
        Slot hit = cellAt(mouseX, mouseY);
        if (hit != null) {
            // The slot's position in menu.slots is passed as the slot id, as vanilla slot clicks
            // expect.
            int slotId = this.menu.slots.indexOf(hit);
            if (slotId >= 0) {
                ClickType type;
                // Shift = quick-move, иначе PICKUP (ПКМ с предметом на курсоре = PICKUP кнопкой 1, как ПКМ в ванили).
                if (hasShiftDown()) type = ClickType.QUICK_MOVE;
                else type = ClickType.PICKUP;
                this.slotClicked(hit, slotId, button, type);
                return true;
            }
        }
        // Клик вне сетки и кнопок поглощается; экран закрывается только по ESC.
        if (button == 0 && hoverTab < 0) { /* ignore */ }
        // Every click is reported as handled, so the vanilla handler never sees clicks while the
        // custom layout is active.
        return true;
    }

    private Slot cellAt(double mouseX, double mouseY) {
        List<Slot> slots = cellSlots();
        // Checked first because the int cast truncates toward zero, so a point just left of or
        // above the grid would otherwise map to column or row 0.
        if (mouseX < gridX() || mouseY < gridY()) return null;
        // Integer division by CELL assigns the 2 px gaps to the cell before them: x = gridX+53 and
        // y = gridY+30 give column 2, row 1. Rows use the resting positions, not the animation
        // offset.
        int c = (int) ((mouseX - gridX()) / CELL);
        int r = (int) ((mouseY - gridY()) / CELL);
        // Rejects the 16 px strip between the fourth column and the panel edge and any row beyond
        // rowsVisible.
        if (c < 0 || c >= COLS || r < 0 || r >= rowsVisible) return null;
        int idx = scrollRow * COLS + r * COLS + c;
        if (idx >= slots.size()) return null;
        return slots.get(idx);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!BadgeState.helloReceived()) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        int maxRow = Math.max(0, rowsTotal - rowsVisible);
        // Each wheel event moves one row whatever its magnitude; wheel-up (positive scrollY) moves
        // toward row 0, and the result is clamped to 0..maxRow.
        scrollRow = Math.max(0, Math.min(maxRow, scrollRow - (int) Math.signum(scrollY)));
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drags are consumed, so vanilla drag-spreading across slots does not run.
        if (!BadgeState.helloReceived()) return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        // Перетаскивание не используется — клики идут через PICKUP/QUICK_MOVE.
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releases are consumed as well, so vanilla release handling never runs while the custom
        // layout is active.
        if (!BadgeState.helloReceived()) return super.mouseReleased(mouseX, mouseY, button);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!BadgeState.helloReceived()) return super.keyPressed(keyCode, scanCode, modifiers);
        // ESC / inventory key → vanilla keyPressed закроет экран через super.
        if (keyCode == GLFW.GLFW_KEY_F) { sortNow(); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void sortNow() {
        Minecraft mc = Minecraft.getInstance();
        // Without a local player there is no connection to send on, so nothing is sent and no
        // sound plays.
        if (mc.player == null) return;
        // Sends a singleton payload with no arguments; the client only plays the click sound and
        // never changes the inventory itself.
        PacketDistributor.sendToServer(SortInventoryPayload.INSTANCE);
        UiSound.click();
    }

    private void unequipArmor() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // Like sortNow, this only sends a no-argument payload and plays the click sound.
        PacketDistributor.sendToServer(UnequipArmorPayload.INSTANCE);
        UiSound.click();
    }

    /**
     * Returning false keeps the game running in single player while the screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
