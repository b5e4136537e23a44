/*
 * Alters the client tab list render through three call redirects: the head-column condition, the
 * game mode used for each row, and the displayed name. Once BadgeState reports the server hello,
 * heads are drawn even on unencrypted connections, and each name gets one prefix glyph from the
 * pelviria:badges font, picked in the order staff, ULTIMATE, Plus, then plain player. Spectators
 * are reported to the renderer as survival, and their names have italic turned off.
 */
package com.pelviria.mixin;

import com.pelviria.BadgeState;
import com.pelviria.plus.PlusState;

import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Adds badge glyphs to the tab player list via the pelviria:badges font. */
@Mixin(value = PlayerTabOverlay.class, remap = false)
public abstract class PlayerTabOverlayMixin {

    /**
     * Staff are recognised only by this exact RGB name colour found anywhere in the name's
     * component tree, not by any permission data.
     */
    private static final int STAFF_NAME_COLOUR = 0xFF5555;
    /**
     * Private-use code points that are meant to be drawn with BADGE_FONT; in a normal font they
     * have no useful glyph.
     */
    private static final String STAFF_GLYPH = Character.toString((char) 0xE000);
    private static final String PLAYER_GLYPH = Character.toString((char) 0xE001);
    private static final String PLUS_GLYPH = Character.toString((char) 0xE002);
    private static final String ULTIMATE_GLYPH = Character.toString((char) 0xE003);
    private static final ResourceLocation BADGE_FONT = ResourceLocation.fromNamespaceAndPath("pelviria", "badges");

    @Redirect(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/network/Connection;isEncrypted()Z"))
    private boolean adminbadges$showHeadColumn(Connection connection) {
        // Vanilla uses the encryption flag to decide whether to draw player heads; after the
        // hello, heads are drawn on unencrypted connections too.
        return connection.isEncrypted() || BadgeState.helloReceived();
    }

    @Redirect(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/multiplayer/PlayerInfo;getGameMode()Lnet/minecraft/world/level/GameType;"))
    private GameType adminbadges$maskSpectatorInTab(PlayerInfo info) {
        GameType gameMode = info.getGameMode();
        // Only render sees SURVIVAL, so spectator rows are drawn like other players' rows; the
        // player's stored mode is unchanged.
        return gameMode == GameType.SPECTATOR ? GameType.SURVIVAL : gameMode;
    }

    @Redirect(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/components/PlayerTabOverlay;getNameForDisplay(Lnet/minecraft/client/multiplayer/PlayerInfo;)Lnet/minecraft/network/chat/Component;"))
    private Component adminbadges$badgeName(PlayerTabOverlay overlay, PlayerInfo info) {
        Component name = overlay.getNameForDisplay(info);
        // This reads the real game mode, not the redirected one, so spectators are still detected;
        // wrapping the name in an empty parent with italic set false overrides any italic the name
        // inherits.
        if (info.getGameMode() == GameType.SPECTATOR) {
            name = Component.empty().append(name).withStyle(style -> style.withItalic(false));
        }
        // Without the hello, names go back unbadged, apart from the italic reset.
        if (!BadgeState.helloReceived()) {
            return name;
        }
        // The staff colour wins over rank, and a null profile skips both rank checks. Example: a
        // red-named ULTIMATE player gets STAFF_GLYPH, and an unranked one gets PLAYER_GLYPH.
        String glyph = isStaffName(name) ? STAFF_GLYPH
                : (info.getProfile() != null && PlusState.hasUltimate(info.getProfile().getId())) ? ULTIMATE_GLYPH
                : (info.getProfile() != null && PlusState.hasPlus(info.getProfile().getId())) ? PLUS_GLYPH
                : PLAYER_GLYPH;
        // The badge is a sibling of the name under an empty root, so the name's style does not
        // reach it; the explicit white sets its own colour.
        MutableComponent badge = Component.literal(glyph)
                .withStyle(Style.EMPTY.withFont(BADGE_FONT).withColor(0xFFFFFF));
        return Component.empty().append(badge).append(name);
    }

    /**
     * Depth-first: checks the component's own style colour, then each sibling in order, stopping
     * at the first match. A null component counts as not staff.
     */
    private static boolean isStaffName(Component component) {
        if (component == null) {
            return false;
        }
        Style style = component.getStyle();
        // getValue is the plain RGB value, so it must equal 0xFF5555 exactly; a near shade is not
        // treated as staff.
        if (style.getColor() != null && style.getColor().getValue() == STAFF_NAME_COLOUR) {
            return true;
        }
        for (Component sibling : component.getSiblings()) {
            if (isStaffName(sibling)) {
                return true;
            }
        }
        return false;
    }
}
