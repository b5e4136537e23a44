/*
 * Draws the whole shop in render(), which both paints each frame and rebuilds the list of
 * clickable rectangles; mouseClicked then tests a left click against the rectangles of the last
 * frame, plays a click sound and runs the first match. Actions switch the slot tab, set the static
 * preview accessory, or send a BuyAccessoryPacket asking the server to equip or remove. Equipped
 * state is read from ClientAccessoryHandler.ACCESSORY_CACHE for the local player's UUID, so labels
 * change only once that cache changes. While the player model is drawn, isRenderingShopPreview is
 * raised so code reading getPreviewAccessory can tell the preview draw apart.
 */
package com.gallerel.client.screen;

import com.gallerel.accessory.AccessoryConfig;
import com.gallerel.accessory.AccessoryDefinition;
import com.gallerel.accessory.AccessoryRegistry;
import com.gallerel.accessory.AccessorySlot;
import com.gallerel.network.BuyAccessoryPacket;
import com.gallerel.network.ClientAccessoryHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Магазин аксессуаров: слева вкладки-слоты, в центре список аксессуаров слота,
 * справа — игрок с выбранным аксессуаром (превью) и кнопка «Надеть» / «Снять».
 * Надевание и снятие решает сервер: он отвечает SyncAccessoriesPacket, и состояние
 * берётся из кеша ClientAccessoryHandler.
 */
public class AccessoryShopScreen extends Screen {

    // ─── Палитра ────────────────────────────────────────────────────────────
    private static final int BRASS       = 0xFFC8A45C;
    private static final int WHITE       = 0xFFFFFFFF;
    private static final int GRAY        = 0xFF9EA3B5;
    private static final int DIM         = 0xFF5D6273;
    private static final int GREEN       = 0xFF55FF55;
    private static final int RED         = 0xFFE07A7A;
    /**
     * Colours are ARGB; the panel and card backgrounds have alpha below 0xFF, so what lies behind
     * shows through, the card far more than the panel.
     */
    private static final int PANEL_BG    = 0xD8101319;
    private static final int CARD_BG     = 0x50101319;
    private static final int BORDER      = 0xC0383C4A;

    /**
     * Width of the slot tab column; the accessory list starts TAB_W + 4 pixels right of the panel
     * edge.
     */
    private static final int TAB_W = 80;
    /**
     * Row pitch for both tabs and list rows; each hit box covers ROW_H pixels starting 2 above the
     * text baseline row.
     */
    private static final int ROW_H = 14;

    /**
     * True only while this screen draws the local player; AccessoryLayer then shows the preview
     * and keeps the walk/turn blends still.
     */
    public static boolean isRenderingShopPreview = false;
    /**
     * Static so getPreviewAccessory works without a screen instance; it is set only by a list
     * click and cleared only by the constructor, so it stays set after the shop closes until the
     * next one opens.
     */
    private static AccessoryDefinition previewAccessory;

    /**
     * Per instance, so every newly opened shop starts on the first slot tab.
     */
    private AccessorySlot currentSlot = AccessorySlot.values()[0];

    /** Кликабельные области последнего кадра. */
    private record Hit(int x1, int y1, int x2, int y2, Runnable action) {}
    /**
     * Cleared and refilled on every render, so clicks match the layout last drawn; the order added
     * (tabs, list rows, button) decides which box wins when boxes overlap.
     */
    private final List<Hit> hits = new ArrayList<>();

    public AccessoryShopScreen() {
        super(Component.literal("Магазин аксессуаров"));
        // Новый магазин открывается без превью.
        previewAccessory = null;
    }

    /** Аксессуар, выбранный в магазине, или null. */
    public static AccessoryDefinition getPreviewAccessory() {
        return previewAccessory;
    }

    /**
     * With no player, or no cache entry for the player's UUID, nothing counts as equipped.
     */
    private static boolean isEquipped(AccessoryDefinition def) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return false;
        List<String> ids = ClientAccessoryHandler.ACCESSORY_CACHE.get(mc.player.getUUID());
        return ids != null && ids.contains(def.getId());
    }

    private static String priceText(AccessoryDefinition def) {
        return def.isFree() ? "Бесплатно" : "Цена: " + def.getPrice();
    }

    private static void click() {
        // UI sound, so it plays at full volume regardless of the player's position, at pitch 1.0.
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(AccessoryRegistry.CLICK.get(), 1.0F));
    }

    /** Просит сервер надеть или снять аксессуар; при выключенном магазине ничего не шлёт. */
    private static void toggle(AccessoryDefinition def) {
        // The same packet serves equipping and removing: only the id is sent, and nothing changes
        // locally until the server's sync updates the cache.
        if (!AccessoryConfig.isShopEnabled()) return;
        PacketDistributor.sendToServer(new BuyAccessoryPacket(def.getId()));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        hits.clear();
        // The panel is capped at 400x220 and keeps an 8-pixel margin on small windows; e.g. a
        // 480x270 window gives w 400, h 220, x0 40, y0 25.
        int w = Math.min(this.width - 16, 400);
        int h = Math.min(this.height - 16, 220);
        int x0 = (this.width - w) / 2, y0 = (this.height - h) / 2;
        int x1 = x0 + w, y1 = y0 + h;
        // Darkens the whole screen here, since renderBackground is left empty.
        g.fill(0, 0, this.width, this.height, 0x5A000000);
        g.fill(x0, y0, x1, y1, PANEL_BG);
        g.hLine(x0, x1 - 1, y0 + 18, BORDER);

        g.drawString(this.font, this.title.getString(), x0 + 8, y0 + 5, BRASS);
        // Read every frame, so a config change shows while the shop is open.
        boolean enabled = AccessoryConfig.isShopEnabled();
        if (!enabled) {
            String off = "Магазин временно отключен";
            g.drawString(this.font, off, x1 - 8 - this.font.width(off), y0 + 5, RED);
        }

        // ── Вкладки-слоты ──
        int ty = y0 + 24;
        for (AccessorySlot slot : AccessorySlot.values()) {
            boolean sel = slot == currentSlot;
            if (sel) g.fill(x0 + 4, ty, x0 + 6, ty + ROW_H - 4, BRASS);
            g.drawString(this.font, slot.getDisplayName(), x0 + 10, ty + 1, sel ? BRASS : GRAY);
            // The lambda captures this iteration's slot, so each tab selects its own slot.
            hits.add(new Hit(x0 + 4, ty - 2, x0 + TAB_W, ty + ROW_H - 2, () -> currentSlot = slot));
            ty += ROW_H;
        }

        // ── Список аксессуаров слота ──
        int lx = x0 + TAB_W + 4, lw = 160;
        g.fill(lx, y0 + 22, lx + lw, y1 - 6, CARD_BG);
        // Fetched every frame for the current slot, so switching tabs needs no other refresh.
        List<AccessoryDefinition> items = AccessoryConfig.getBySlot(currentSlot);
        if (items.isEmpty()) {
            g.drawString(this.font, "Пока пусто", lx + 6, y0 + 28, DIM);
        }
        int ry = y0 + 26;
        for (AccessoryDefinition def : items) {
            // There is no scrolling: rows that would cross y1 - 6 are neither drawn nor clickable;
            // with h = 220, rows start at y0 + 26 and 13 fit.
            if (ry + ROW_H > y1 - 6) break;
            // The selection is matched by object identity, not by id.
            boolean sel = def == previewAccessory;
            if (sel) g.fill(lx, ry - 2, lx + lw, ry + ROW_H - 2, 0x30C8A45C);
            g.fill(lx + 4, ry + 1, lx + 10, ry + 7, def.getColor());
            g.drawString(this.font, def.getName(), lx + 14, ry, sel ? WHITE : GRAY);
            // Priority is equipped, then the status text of an item not for sale, then its price;
            // the colour follows the same order with green, dim and brass.
            String state = isEquipped(def) ? "Надето" : !def.isForSale() ? def.getStatusText() : priceText(def);
            int color = isEquipped(def) ? GREEN : def.isForSale() ? BRASS : DIM;
            g.drawString(this.font, state, lx + lw - 4 - this.font.width(state), ry, color);
            hits.add(new Hit(lx, ry - 2, lx + lw, ry + ROW_H - 2, () -> previewAccessory = def));
            ry += ROW_H;
        }

        // ── Превью: игрок с выбранным аксессуаром ──
        int px = lx + lw + 6;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            // The flag is cleared in finally, so a failing entity draw cannot leave later world
            // rendering thinking it draws the preview.
            isRenderingShopPreview = true;
            try {
                // The player is drawn in the box from px, y0 + 22 to x1 - 6, y0 + 122 at scale 40,
                // turning toward the mouse.
                InventoryScreen.renderEntityInInventoryFollowsMouse(g, px, y0 + 22, x1 - 6, y0 + 122, 40, 0.0625F,
                        mouseX, mouseY, mc.player);
            } finally {
                isRenderingShopPreview = false;
            }
        }

        AccessoryDefinition def = previewAccessory;
        int iy = y0 + 126;
        if (def == null) {
            g.drawString(this.font, "Выберите аксессуар", px, iy, DIM);
        } else {
            g.fill(px, iy + 1, px + 6, iy + 7, def.getColor());
            g.drawString(this.font, def.getName(), px + 10, iy, WHITE);
            iy += 12;
            // Description lines stop past y1 - 40 so they never reach the price drawn at y1 - 34.
            for (String line : wrap(def.getDescription(), x1 - 6 - px)) {
                if (iy > y1 - 40) break;
                g.drawString(this.font, line, px, iy, GRAY);
                iy += 10;
            }
            g.drawString(this.font, priceText(def), px, y1 - 34, BRASS);

            boolean equipped = isEquipped(def);
            // Снять можно и то, что уже не продаётся.
            if (def.isForSale() || equipped) {
                String label = equipped ? "Снять" : "Надеть";
                int bx = px, by = y1 - 22, bx2 = x1 - 6, by2 = y1 - 8;
                g.fill(bx, by, bx2, by2, enabled ? 0x40C8A45C : CARD_BG);
                g.drawCenteredString(this.font, label, (bx + bx2) / 2, by + 3, enabled ? WHITE : DIM);
                hits.add(new Hit(bx, by, bx2, by2, () -> toggle(def)));
            } else {
                g.drawString(this.font, def.getStatusText(), px, y1 - 20, DIM);
            }
        }
        super.render(g, mouseX, mouseY, partialTick);
    }

    // Фон рисуется в render().
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    /** Разбивает текст по словам на строки не шире maxW. */
    private List<String> wrap(String text, int maxW) {
        // A word is never split: a word wider than maxW still goes on its own line, because a
        // break happens only when the line already holds text. Empty text gives one empty word,
        // the line stays empty and the list is empty.
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : text.split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && this.font.width(next) > maxW) {
                lines.add(line);
                next = word;
            }
            line = next;
        }
        if (!line.isEmpty()) lines.add(line);
        return lines;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled; ranges are half-open, so a click on x2 or y2 misses.
        // Unmatched clicks go to Screen.
        if (button == 0) {
            for (Hit hit : hits) {
                if (mouseX >= hit.x1 && mouseX < hit.x2 && mouseY >= hit.y1 && mouseY < hit.y2) {
                    click();
                    hit.action.run();
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
