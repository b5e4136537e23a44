/*
 * Draws a profile card on the HUD while the crosshair rests on a player whose profile is cached in
 * Profiles. This happens only after hello, with no screen open and the GUI shown. The card sits at
 * the right edge, vertically centred, with skin face, name, rank coloured by admin level, playtime
 * and days since first seen.
 */
package com.pelviria;

import com.pelviria.network.PlayerProfilePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * При наведении прицела на игрока рисует карточку: голова скина, имя, ранг,
 * время в игре и сколько дней игрок с нами. Данные — из клиентского кэша
 * {@link Profiles}.
 */
public final class PlayerCardController {

    private static final int CARD_W = 130;
    private static final int CARD_H = 52;

    private PlayerCardController() {}

    /** Сброс состояния при смене мира. Сейчас ничего не делает. */
    public static void reset() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {}

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // Карточка игрока — только после hello от сервера.
        if (!BadgeState.helloReceived()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        if (mc.options.hideGui || mc.screen != null) return;

        if (!(mc.hitResult instanceof EntityHitResult hit)) return;
        if (!(hit.getEntity() instanceof Player target)) return;
        PlayerProfilePayload p = Profiles.get(target.getUUID());
        if (p == null) return;

        GuiGraphics g = event.getGuiGraphics();
        int screenW = g.guiWidth();
        int screenH = g.guiHeight();

        // Example: on a 480x270 GUI the card spans x 342 to 472 and y 109 to 161.
        int x = screenW - CARD_W - 8;
        int y = screenH / 2 - CARD_H / 2;

        // Рамка и фон карточки.
        g.fill(x - 2, y - 2, x + CARD_W + 2, y + CARD_H + 2, 0x901A1A24);
        g.fill(x, y, x + CARD_W, y + CARD_H, 0xE0202028);

        PlayerInfo info = mc.getConnection() != null
                ? mc.getConnection().getPlayerInfo(target.getUUID()) : null;
        if (info != null) {
            // Copies the 8x8 face region at (8, 8) of the 64x64 skin texture and draws it at
            // 16x16. Without PlayerInfo the head is left out.
            g.blit(info.getSkin().texture(), x + 6, y + 6, 16, 16, 8.0F, 8.0F, 8, 8, 64, 64);
        }

        int tx = x + 6 + 16 + 6;
        g.drawString(mc.font, p.name(), tx, y + 7, 0xFFFFFF);
        // Admin level 3 or above uses the first rank colour; lower levels use the second.
        boolean adm = p.adminLevel() >= 3;
        g.drawString(mc.font, p.rankName(), tx, y + 19, adm ? 0xFF5555 : 0x55FF55);

        String playtime = fmtPlaytime(p.playtimeMinutes());
        g.drawString(mc.font, playtime, x + 6, y + CARD_H - 22, 0xB0B0B0);
        String since = fmtSince(p.firstSeen());
        g.drawString(mc.font, since, x + 6, y + CARD_H - 11, 0x888888);
    }

    private static String fmtPlaytime(long minutes) {
        // Integer division truncates at each step: 59 gives 59 minutes, 125 gives 2 h 5 min, and
        // 1500 gives 1 day 1 h, dropping minutes once a day is reached.
        if (minutes < 60) return minutes + " мин в игре";
        if (minutes < 60 * 24) return (minutes / 60) + " ч " + (minutes % 60) + " мин в игре";
        long days = (minutes / 60) / 24;
        return days + " дн " + ((minutes / 60) % 24) + " ч в игре";
    }

    /** "с нами 30 дней / день / дня" по разности «now – firstSeen» в мс. */
    private static String fmtSince(long firstSeen) {
        long days = (System.currentTimeMillis() - firstSeen) / 86_400_000L;
        // Whole days are truncated from milliseconds, so under 24 hours, or a firstSeen in the
        // future, reports today.
        if (days <= 0) return "первый вход: сегодня";
        // Russian plural forms: 1, 21 and 101 take день; 2-4 and 22-24 take дня; 11-14, 12, 111
        // and all the rest take дней.
        if (days % 10 == 1 && days % 100 != 11) return "с нами " + days + " день";
        if (days % 10 >= 2 && days % 10 <= 4
                && (days % 100 < 10 || days % 100 >= 20)) return "с нами " + days + " дня";
        return "с нами " + days + " дней";
    }
}
