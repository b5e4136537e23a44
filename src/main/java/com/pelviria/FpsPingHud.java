/*
 * Shows FPS and ping in the top-right corner once the hello flag is set and
 * ReplayModCompat.isInReplay() is false. The tick handler sends a PingPayload every 40 ticks and
 * stores the send time. onPong turns the reply into a round-trip time in lastPing, which the
 * render handler prefers over the tab-list latency. The three counters are static and shared by
 * these handlers, and reset returns them to their starting values.
 */
package com.pelviria;

import com.pelviria.network.PingPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * FPS | Ping в правом верху.
 * Показывается только после получения пакета от мода (BadgeState).
 */
public final class FpsPingHud {

    private static final ResourceLocation FPS_ICON = ResourceLocation.fromNamespaceAndPath("pelviria", "textures/gui/fps_icon.png");
    private static final ResourceLocation PING_ICON = ResourceLocation.fromNamespaceAndPath("pelviria", "textures/gui/ping_icon.png");
    private static final int TEXT_COLOR = 0xFFC8C8D8; // светло-серый для дефолта
    private static final int PROBE_INTERVAL_TICKS = 40;

    /**
     * Starting at the interval makes the first eligible tick send a probe at once: ++ gives 41,
     * which passes the check.
     */
    private static int ticksSinceProbe = PROBE_INTERVAL_TICKS;
    private static long probeStartMillis = -1;
    private static int lastPing = -1;

    private FpsPingHud() {}

    public static void onPong(long timestampMillis) {
        // Acts only while a probe is outstanding, and clearing the start time turns a duplicate
        // pong into a no-op. The delay is measured from the locally stored start: a probe sent at
        // 1000 ms and answered at 1065 ms gives 65.
        if (probeStartMillis > 0) {
            lastPing = (int) (System.currentTimeMillis() - probeStartMillis);
            probeStartMillis = -1;
        }
    }

    public static void reset() {
        ticksSinceProbe = PROBE_INTERVAL_TICKS;
        probeStartMillis = -1;
        lastPing = -1;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !BadgeState.helloReceived() || ReplayModCompat.isInReplay()) return;
        if (++ticksSinceProbe >= PROBE_INTERVAL_TICKS) {
            ticksSinceProbe = 0;
            // The counter is reset even when there is no connection, so the next attempt waits
            // another full interval.
            if (mc.getConnection() != null && mc.player.connection != null) {
                probeStartMillis = System.currentTimeMillis();
                PacketDistributor.sendToServer(new PingPayload(probeStartMillis));
            }
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        if (mc.options.hideGui) return;
        if (mc.screen != null) return;
        if (!BadgeState.helloReceived() || ReplayModCompat.isInReplay()) return;
        if (!MdConfig.fpsHudEnabled()) return;

        GuiGraphics gui = event.getGuiGraphics();

        int fps = mc.getFps();
        int ping = lastPing;
        // Until a pong arrives, the latency from the player list is used; if that is missing too,
        // the text shows "--".
        if (ping < 0 && mc.getConnection() != null && mc.getConnection().getPlayerInfo(mc.player.getUUID()) != null) {
            ping = mc.getConnection().getPlayerInfo(mc.player.getUUID()).getLatency();
        }
        String fpsText = String.valueOf(fps);
        String pingText = (ping >= 0) ? (ping + "ms") : "--";
        int fpsW = mc.font.width(fpsText);
        int pingW = mc.font.width(pingText);
        // 11 is the 8-pixel icon plus a 3-pixel gap; 8 separates the FPS text from the second
        // icon, which is followed by its own 8 and 3.
        int totalW = 11 + fpsW + 8 + 8 + 3 + pingW;
        // Рисуем виджет в масштабе GUI scale 4, сохраняя положение справа.
        double curScale = Math.max(1.0, mc.getWindow().getGuiScale());
        double target4x = Math.max(1.0, mc.getWindow().calculateScale(4, mc.isEnforceUnicode()));
        // Converts from the current GUI scale to the scale that setting 4 would give; a current
        // scale of 2 and a target of 4 yield s = 2, which doubles the widget.
        float s = (float) (target4x / curScale);
        // Width is taken in the scaled space, so x still lands 4 units from the right edge once
        // the pose is scaled by s; a width of 480 at s = 2 gives 240.
        int scaledWidth = (int) Math.ceil(mc.getWindow().getGuiScaledWidth() / s);
        int x = scaledWidth - totalW - 4;
        int y = 4;

        gui.pose().pushPose();
        if (Math.abs(s - 1f) > 0.001f) {
            gui.pose().scale(s, s, 1f);
        }

        gui.blit(FPS_ICON, x, y, 8, 8, 0, 0, 8, 8, 8, 8);
        gui.drawString(mc.font, fpsText, x + 11, y, TEXT_COLOR, true);

        int px = x + 11 + fpsW + 8;
        gui.blit(PING_ICON, px, y, 8, 8, 0, 0, 8, 8, 8, 8);
        int pingColor = TEXT_COLOR;
        // Below 80 ms is green, 80 to 199 yellow, and 200 and up red; "--" keeps the default grey.
        if (ping >= 0) {
            if (ping < 80) pingColor = 0xFF6EE66E;       // зелёный
            else if (ping < 200) pingColor = 0xFFE6C86E; // жёлтый
            else pingColor = 0xFFE66E6E;                 // красный
        }
        gui.drawString(mc.font, pingText, px + 11, y, pingColor, true);
        gui.pose().popPose();
    }
}
