/*
 * Tracks a client-side spectate session and drives its camera from shared static state.
 * updateSession stores the target and admin level, and the scroll, key, tick and GUI handlers read
 * that state. Scrolling sets a zoom goal that onClientTick eases the current distance toward. At
 * admin level 6 or above, C toggles a free camera that the tick handler moves with the movement
 * keys and keeps within 35 units of the target. Each tick also pins the local player to the
 * target, and the render handler draws a centered caption naming the target; when nothing is being
 * spectated, the tick resets zoom to 4 and turns the free camera off.
 */
package com.pelviria;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Static-only holder: the private constructor blocks instances, and every handler shares the
 * static fields below.
 */
@OnlyIn(Dist.CLIENT)
public final class SpectatorCameraHandler {

    private SpectatorCameraHandler() {
    }

    /**
     * Set only by updateSession, and cleared locally by the Shift exit in onClientTick.
     */
    private static boolean active = false;
    /**
     * Entity id of the target; 0 means unset, and getTargetEntity then skips the id lookup.
     */
    private static int targetId = 0;
    private static String targetName = "";
    /**
     * First lookup key in getTargetEntity; null skips straight to the id.
     */
    private static UUID targetUuid = null;
    /**
     * Level from the last session update; 0 makes getAdminLevel fall back to the player's profile.
     */
    private static int adminLevel = 0;
    private static boolean panelExpanded = false;

    /**
     * Distance in use, read through getCurrentDistance and moved 35% of the way to targetDistance
     * each tick.
     */
    private static float currentDistance = 4.0f;
    /**
     * Zoom goal set by scrolling and clamped to 1..25; both distances start at 4 and reset to 4.
     */
    private static float targetDistance = 4.0f;

    private static boolean freeCam = false;
    /**
     * Free-camera position after the latest tick; the prev fields hold the position from before
     * that tick's move, and both are exposed through the getters.
     */
    private static double freeCamX = 0.0;
    private static double freeCamY = 0.0;
    private static double freeCamZ = 0.0;
    private static double prevFreeCamX = 0.0;
    private static double prevFreeCamY = 0.0;
    private static double prevFreeCamZ = 0.0;
    /**
     * Farthest the free camera may get from its anchor; onClientTick pulls it back onto this
     * sphere.
     */
    private static final double MAX_FREECAM_RADIUS = 35.0;

    /**
     * Replaces the whole session state in one call. A null name becomes empty, so the caption
     * falls back to the entity's name. Ending the session turns off the free camera and snaps both
     * distances to 4 at once instead of easing them.
     */
    public static void updateSession(boolean isSpectating, int id, String name, UUID uuid, int level) {
        active = isSpectating;
        targetId = id;
        targetName = name != null ? name : "";
        targetUuid = uuid;
        adminLevel = level;
        if (!active) {
            freeCam = false;
            targetDistance = 4.0f;
            currentDistance = 4.0f;
        }
    }

    /**
     * A positive pushed level wins. Otherwise the level comes from the local player's cached
     * profile, and 0 is returned when there is no player or no profile, which keeps the free
     * camera locked.
     */
    public static int getAdminLevel() {
        if (adminLevel > 0) {
            return adminLevel;
        }
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.player != null) {
            com.pelviria.network.PlayerProfilePayload profile = Profiles.get(mc.player.getUUID());
            if (profile != null) {
                return profile.adminLevel();
            }
        }
        return 0;
    }

    /**
     * Also true without a session when vanilla spectator mode has the camera on another entity, so
     * every handler here works for plain spectating too.
     */
    public static boolean isSpectatingOther() {
        if (active) return true;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        return mc.player != null && mc.player.isSpectator() && mc.getCameraEntity() != null && mc.getCameraEntity() != mc.player;
    }

    /**
     * Lookup order is player by UUID, then any entity by id, then the current camera entity if it
     * is not the local player. Each step falls through when its key is unset or the entity is not
     * loaded on the client. Returns null with no level loaded or when nothing resolves.
     */
    public static Entity getTargetEntity() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.level == null) return null;
        if (targetUuid != null) {
            Entity e = mc.level.getPlayerByUUID(targetUuid);
            if (e != null) return e;
        }
        if (targetId != 0) {
            Entity e = mc.level.getEntity(targetId);
            if (e != null) return e;
        }
        if (mc.getCameraEntity() != null && mc.getCameraEntity() != mc.player) {
            return mc.getCameraEntity();
        }
        return null;
    }

    public static float getCurrentDistance() { return currentDistance; }
    /**
     * Gated by isSpectatingOther, so a flag still set after spectating ends reads false until the
     * tick resets it.
     */
    public static boolean isFreeCam() { return isSpectatingOther() && freeCam; }
    public static double getFreeCamX() { return freeCamX; }
    public static double getFreeCamY() { return freeCamY; }
    public static double getFreeCamZ() { return freeCamZ; }
    public static double getPrevFreeCamX() { return prevFreeCamX; }
    public static double getPrevFreeCamY() { return prevFreeCamY; }
    public static double getPrevFreeCamZ() { return prevFreeCamZ; }

    /**
     * Each scroll unit moves the goal by 0.75, and a positive delta brings the camera closer.
     * Example: a goal of 4 with delta +2 becomes 2.5; repeated scrolling stops at 1 or 25.
     */
    public static void zoom(float scrollDelta) {
        if (freeCam) return; // No zoom in freecam mode
        targetDistance -= scrollDelta * 0.75f;
        targetDistance = Mth.clamp(targetDistance, 1.0f, 25.0f);
    }

    /** Колесо мыши приближает и отдаляет камеру, пока идёт наблюдение. */
    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        if (isSpectatingOther()) zoom((float) event.getScrollDeltaY());
    }

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // Acts only on the initial press, not on repeats or release, and not while any screen such
        // as chat is open, so typing C in chat does not toggle.
        if (event.getKey() == GLFW.GLFW_KEY_C && event.getAction() == GLFW.GLFW_PRESS) {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            if (mc.screen != null) return;
            if (!isSpectatingOther()) return;

            // Below level 6 the key does nothing, not even the click sound.
            if (getAdminLevel() >= 6) {
                freeCam = !freeCam;
                if (freeCam) {
                    // Turning on starts at the target's eye height, or at the local player's eyes
                    // if no target resolves. The prev fields are then set equal to the start
                    // position, so previous and current begin at the same point instead of a stale
                    // one.
                    Entity target = getTargetEntity();
                    if (target != null) {
                        freeCamX = target.getX();
                        freeCamY = target.getY() + target.getEyeHeight();
                        freeCamZ = target.getZ();
                    } else if (mc.player != null) {
                        freeCamX = mc.player.getX();
                        freeCamY = mc.player.getEyeY();
                        freeCamZ = mc.player.getZ();
                    }
                    prevFreeCamX = freeCamX;
                    prevFreeCamY = freeCamY;
                    prevFreeCamZ = freeCamZ;
                }
                UiSound.click();
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Easing example: with current 4 and goal 10, one tick gives 4 + 6 × 0.35 = 6.1, and the
        // next gives 6.1 + 3.9 × 0.35 ≈ 7.47.
        if (isSpectatingOther()) {
            // Smooth third person zoom
            currentDistance += (targetDistance - currentDistance) * 0.35f;

            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            if (mc.player == null) return;

            // Check if user wants to force exit spectate (Shift key)
            if (mc.options.keyShift.isDown() && active && !freeCam) {
                // Clearing the flag first keeps later ticks from sending the command again. The
                // !freeCam guard is there because in free camera Shift means descend.
                active = false;
                mc.player.connection.sendCommand("reoff");
                return;
            }

            Entity target = getTargetEntity();
            if (target != null) {
                // Keep the player at the target's position
                mc.player.setPos(target.getX(), target.getY(), target.getZ());
                // Velocity is cleared along with the pin, so the player carries no motion from the
                // previous tick.
                mc.player.setDeltaMovement(0, 0, 0);
            }

            if (freeCam) {
                // Free flying camera logic
                prevFreeCamX = freeCamX;
                prevFreeCamY = freeCamY;
                prevFreeCamZ = freeCamZ;

                // The look vector follows Minecraft's yaw and pitch: yaw 0 faces +Z and positive
                // pitch looks down, hence the negated sine. Example: yaw 90°, pitch 0 gives a look
                // of (-1, 0, 0).
                float yaw = (float) Math.toRadians(mc.player.getYRot());
                float pitch = (float) Math.toRadians(mc.player.getXRot());

                double lookX = -Math.sin(yaw) * Math.cos(pitch);
                double lookY = -Math.sin(pitch);
                double lookZ = Math.cos(yaw) * Math.cos(pitch);

                // Horizontal right vector, perpendicular to the look direction; yaw 0 (facing +Z)
                // gives (-1, 0).
                double rightX = -Math.cos(yaw);
                double rightZ = -Math.sin(yaw);

                // Step per tick is 0.45, or 1.2 with sprint held. Opposite keys cancel, and
                // combined keys add, so at level pitch forward plus right moves about 0.64.
                double speed = mc.options.keySprint.isDown() ? 1.2 : 0.45;

                double dx = 0, dy = 0, dz = 0;

                if (mc.options.keyUp.isDown()) {
                    dx += lookX * speed;
                    dy += lookY * speed;
                    dz += lookZ * speed;
                }
                if (mc.options.keyDown.isDown()) {
                    dx -= lookX * speed;
                    dy -= lookY * speed;
                    dz -= lookZ * speed;
                }
                if (mc.options.keyRight.isDown()) {
                    dx += rightX * speed;
                    dz += rightZ * speed;
                }
                if (mc.options.keyLeft.isDown()) {
                    dx -= rightX * speed;
                    dz -= rightZ * speed;
                }
                // Jump and Shift move straight up and down whatever the pitch is.
                if (mc.options.keyJump.isDown()) {
                    dy += speed;
                }
                if (mc.options.keyShift.isDown()) {
                    dy -= speed;
                }

                freeCamX += dx;
                freeCamY += dy;
                freeCamZ += dz;

                // Keep the free camera within a fixed radius of the anchor
                double anchorX = target != null ? target.getX() : mc.player.getX();
                double anchorY = target != null ? target.getY() + target.getEyeHeight() : mc.player.getEyeY();
                double anchorZ = target != null ? target.getZ() : mc.player.getZ();

                double diffX = freeCamX - anchorX;
                double diffY = freeCamY - anchorY;
                double diffZ = freeCamZ - anchorZ;
                double dist = Math.sqrt(diffX * diffX + diffY * diffY + diffZ * diffZ);

                // Clamping scales the offset back onto the sphere and keeps its direction.
                // Example: an offset of (40, 0, 30) has length 50, so the scale is 0.7 and the
                // result is (28, 0, 21), length 35. Because the anchor follows the target, the
                // camera is dragged along when the target moves.
                if (dist > MAX_FREECAM_RADIUS) {
                    double scale = MAX_FREECAM_RADIUS / dist;
                    freeCamX = anchorX + diffX * scale;
                    freeCamY = anchorY + diffY * scale;
                    freeCamZ = anchorZ + diffZ * scale;
                }
            }
        } else {
            // This runs on every tick without spectating, so a new session starts in orbit mode at
            // distance 4.
            targetDistance = 4.0f;
            currentDistance = 4.0f;
            freeCam = false;
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (!isSpectatingOther()) return;

        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // Drawing is skipped while the HUD is hidden or any screen is open.
        if (mc.options.hideGui || mc.screen != null) return;

        GuiGraphics gui = event.getGuiGraphics();
        // Falls back to the resolved entity's name, and then to a fixed placeholder label.
        String displayName = targetName;
        if (displayName == null || displayName.isEmpty()) {
            Entity t = getTargetEntity();
            displayName = t != null ? t.getName().getString() : "\u0418\u0433\u0440\u043e\u043a";
        }

        // Built with legacy § color codes; the hint names the reoff command and the Shift exit
        // that onClientTick handles.
        String text = "\u00a77\u0421\u043b\u0435\u0436\u043a\u0430: \u00a7f" + displayName + " \u00a78| \u00a7c/reoff (\u0438\u043b\u0438 Shift)";
        int w = mc.font.width(text);
        int sw = mc.getWindow().getGuiScaledWidth();
        // Centered horizontally, 10 GUI pixels from the top, with a translucent box padded 6 to
        // each side and 3 vertically. Example: text 200 wide on a 480-wide scaled screen starts at
        // x 140, and the box spans 134..346.
        int x = (sw - w) / 2;
        int y = 10;

        gui.fill(x - 6, y - 3, x + w + 6, y + mc.font.lineHeight + 3, 0xCC111115);
        gui.drawString(mc.font, text, x, y, 0xFFFFFFFF, true);
    }
}
