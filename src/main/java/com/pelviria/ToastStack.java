/*
 * Keeps a queue of short-lived notification cards on the client and draws them as a column in the
 * top-right corner of the GUI. The public helpers build a timestamped Card and hand it to push,
 * which caps the queue at four and plays a click for every type except REWARD. On each client
 * tick, expired cards are removed. On each GUI render, the rest are drawn with an age-based slide
 * and fade. Both handlers share the same static queue, and the render pass also skips cards past
 * their duration, so a card is never drawn between expiry and the next tick.
 */
package com.pelviria;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Client-side toast notifications — stacked in the top-right corner of the screen.
 *
 * ToastStack maintains a FIFO queue of up to MAX_CARDS active toasts, each
 * with its own enter animation (slide-in from right + fade) and exit
 * animation (slide-out + fade), auto-dismissing after DURATION_MS.
 *
 * Call sites use the static API:
 *   ToastStack.info(  "Title", "Line 2")
 *   ToastStack.quest( "Quest updated", task description)
 *   ToastStack.reward("Quest complete", reward summary)
 *   ToastStack.warn(  "Something wrong", detail)
 */
public final class ToastStack {

    public enum Type { INFO, QUEST, REWARD, WARN }

    /**
     * With the timing constants below, a card slides in over its first 320 ms, stays fully opaque
     * until 5620 ms, slides out until 6000 ms, and is then removed.
     */
    private static final class Card {
        final Type type;
        final String title;
        final String line2;
        final long createdAt;
        static final long DURATION_MS = 6000L;
        static final long SLIDE_IN_MS  = 320L;
        static final long SLIDE_OUT_MS = 380L;

        Card(Type type, String title, String line2) {
            this.type = type;
            this.title = title;
            this.line2 = line2;
            // Ages are always measured against System.currentTimeMillis in both tick and render,
            // so this stamp must come from the same clock.
            this.createdAt = System.currentTimeMillis();
        }

        boolean isExpired(long now) {
            return now - createdAt >= DURATION_MS;
        }
    }

    /**
     * Queue order is draw order: the oldest card sits at idx 0, the top slot.
     */
    private static final Queue<Card> cards = new ArrayDeque<>();
    private static final int MAX_CARDS = 4;

    private static final ResourceLocation CLIPBOARD_ICON =
            ResourceLocation.fromNamespaceAndPath("pelviria", "textures/gui/clipboard.png");
    private static final ResourceLocation GEAR_ICON =
            ResourceLocation.fromNamespaceAndPath("pelviria", "textures/gui/gear.png");

    // Theme colours
    private static final int BG       = 0xE8101319;
    private static final int BORDER   = 0xC0383C4A;
    private static final int BRASS    = 0xFFC8A45C;
    private static final int WHITE    = 0xFFFFFFFF;
    private static final int GRAY     = 0xFF9E9EB0;
    private static final int GREEN    = 0xFF2ECC71;
    private static final int RED      = 0xFFE74C3C;
    private static final int CYAN     = 0xFF5DADE2;

    private ToastStack() {}

    // ──────────────────────────────────────────────────────────────
    // Public API
    // ──────────────────────────────────────────────────────────────

    public static void info(String title, String line) {
        push(new Card(Type.INFO, title, line));
    }

    public static void quest(String title, String task) {
        push(new Card(Type.QUEST, title, task));
    }

    public static void reward(String title, String line) {
        push(new Card(Type.REWARD, title, line));
    }

    public static void warn(String title, String line) {
        push(new Card(Type.WARN, title, line));
    }

    private static void push(Card card) {
        // Every add passes through here, so the queue never holds more than MAX_CARDS; a fifth
        // toast evicts the oldest even if that card is still sliding in.
        if (cards.size() >= MAX_CARDS) {
            cards.poll(); // drop oldest
        }
        cards.add(card);
        // Reward toasts arrive silently from this class.
        if (card.type != Type.REWARD) {
            play(MdSounds.UI_CLICK.get());
        }
    }

    /** Clear all visible toasts. */
    public static void reset() {
        cards.clear();
    }

    // ──────────────────────────────────────────────────────────────
    // Render + tick — attach to NeoForge events
    // ──────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (cards.isEmpty()) return;
        long now = System.currentTimeMillis();
        // Tick and render use separate now readings, which is why rendering repeats the expiry
        // check itself.
        cards.removeIf(c -> c.isExpired(now));
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (cards.isEmpty()) return;
        // Drawing waits until BadgeState.helloReceived() is true, but cards keep ageing meanwhile,
        // so early toasts can expire unseen.
        if (!BadgeState.helloReceived()) return;
        // Keep toasts out of replays
        if (ReplayModCompat.isInReplay()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        if (mc.options.hideGui) return;

        GuiGraphics gui = event.getGuiGraphics();
        var font = mc.font;

        final int toastW = 168;
        final int toastH = 26;
        final int gap    = 4;
        // The right edge sits 8 px inside the scaled GUI width, and x is derived from it so the
        // card's right edge lines up there.
        final int right  = gui.guiWidth() - 8;

        long now = System.currentTimeMillis();
        int idx = 0;
        for (Card c : cards) {
            long age = now - c.createdAt;
            // Skipping without incrementing idx lets the next live card take this slot, leaving no
            // gap.
            if (age >= Card.DURATION_MS) continue;

            int alpha;
            int slideX; // horizontal offset off-screen (0 = fully visible)

            if (age < Card.SLIDE_IN_MS) {
                // Example: at age 160 ms, t = 0.5 and easeOut gives 0.875, so slideX = (int)(0.125
                // * 180) = 22 px and alpha = 223.
                double t = (double) age / Card.SLIDE_IN_MS;
                double ease = easeOut(t);
                slideX = (int) ((1.0 - ease) * (toastW + 12));
                alpha = (int) (ease * 0xFF);
            } else if (age > Card.DURATION_MS - Card.SLIDE_OUT_MS) {
                // Example: at age 5810 ms, t = 190 / 380 = 0.5 and easeInQuad gives 0.25, so
                // slideX = 45 px and alpha = 191.
                double t = (double) (age - (Card.DURATION_MS - Card.SLIDE_OUT_MS)) / Card.SLIDE_OUT_MS;
                double ease = easeInQuad(Math.min(1.0, t));
                slideX = (int) (ease * (toastW + 12));
                alpha = (int) ((1.0 - ease) * 0xFF);
            } else {
                slideX = 0;
                alpha = 0xFF;
            }

            int x = right - toastW + slideX;
            // Each slot is 30 px tall (26 plus a 4 px gap), starting 22 px from the top, so idx 2
            // is drawn at y = 82.
            int y = 22 + idx * (toastH + gap);
            // On a short screen, cards that would run past the bottom margin are not drawn, but
            // they stay queued.
            if (y > gui.guiHeight() - toastH - 4) break; // too many, stop drawing

            int accent = accentOf(c.type);

            // Outer border (1px)
            gui.fill(x - 1, y - 1, x + toastW + 1, y + toastH + 1,
                    withAlpha(BORDER, alpha));
            // Body
            gui.fill(x, y, x + toastW, y + toastH, withAlpha(BG, alpha));
            // Inner top highlight
            gui.fill(x + 2, y, x + toastW - 1, y + 1, withAlpha(0x35FFFFFF, alpha));
            // Left accent bar (2px wide)
            gui.fill(x, y, x + 2, y + toastH, withAlpha(accent, alpha));

            // Icon
            ResourceLocation icon =
                    (c.type == Type.QUEST || c.type == Type.REWARD) ? CLIPBOARD_ICON : GEAR_ICON;
            // The full 16x16 texture is scaled down to 12x12, vertically centred in the 26 px
            // card.
            gui.blit(icon, x + 6, y + 7, 12, 12, 0, 0, 16, 16, 16, 16);

            // Text
            gui.drawString(font, trim(font, c.title, toastW - 24),
                    x + 22, y + 4, withAlpha(WHITE, alpha));
            if (c.line2 != null && !c.line2.isEmpty()) {
                // Only reward cards get a light green second line; every other type uses gray.
                int line2Color = (c.type == Type.QUEST) ? GRAY
                           : (c.type == Type.REWARD) ? 0xFF8AE8AA
                           : GRAY;
                gui.drawString(font, trim(font, c.line2, toastW - 24),
                        x + 22, y + 14, withAlpha(line2Color, alpha));
            }

            idx++;
        }
    }

    private static int accentOf(Type t) {
        return switch (t) {
            case INFO   -> CYAN;
            case QUEST  -> BRASS;
            case REWARD -> GREEN;
            case WARN   -> RED;
        };
    }

    private static String trim(Font font, String s, int maxW) {
        // Strings that fit are returned untouched. Otherwise characters are dropped from the end
        // until the text plus ".." fits, stopping at the empty string, which yields just "..".
        if (font.width(s) <= maxW) return s;
        while (s.length() > 0 && font.width(s + "..") > maxW) s = s.substring(0, s.length() - 1);
        return s + "..";
    }

    private static double easeInQuad(double t) { return t * t; }
    private static double easeOut(double t) {
        // easeOutCubic
        double inv = 1 - t;
        return 1 - inv * inv * inv;
    }

    private static int withAlpha(int rgb, int alpha) {
        // At full alpha the colour keeps its own alpha byte, so BG stays at E8. Partial alpha
        // replaces that byte, e.g. withAlpha(BG, 0x80) = 0x80101319. Zero or less returns 0, fully
        // transparent.
        if (alpha >= 0xFF) return rgb;
        if (alpha <= 0) return 0;
        return (alpha << 24) | (rgb & 0x00FFFFFF);
    }

    private static void play(SoundEvent sound) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getSoundManager() == null) return;
        // forUI plays the sound as a UI sound at pitch 1.0, matching the other UI feedback sounds.
        mc.getSoundManager().play(SimpleSoundInstance.forUI(sound, 1.0F));
    }
}
