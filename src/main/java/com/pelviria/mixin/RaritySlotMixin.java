/*
 * After each container slot is drawn, and only once the server hello has been seen, outlines the
 * 16×16 area of a non-empty slot in a colour chosen by the item's rarity. Common items, and any
 * rarity without a listed colour, get no frame.
 */
package com.pelviria.mixin;

import com.pelviria.BadgeState;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws a rarity-coloured frame around non-common item slots. */
@Mixin(AbstractContainerScreen.class)
public abstract class RaritySlotMixin {

    @Inject(method = "renderSlot", at = @At("TAIL"))
    private void pelviria$rarityFrame(GuiGraphics gui, Slot slot, CallbackInfo ci) {
        if (!BadgeState.helloReceived()) {
            return; // off the server, leave vanilla slots alone
        }
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) {
            return;
        }
        int color = rarityColor(stack);
        // Zero is the no-frame marker; every real colour carries a full alpha byte, so none of
        // them can equal zero.
        if (color == 0) {
            return; // common — no frame
        }
        int x = slot.x;
        int y = slot.y;
        // One-pixel outline (top, bottom, left, right) at z 150.
        gui.fill(RenderType.gui(), x, y, x + 16, y + 1, 150, color);
        // The four one-pixel strips overlap at the corners. Example: a slot at (8, 18) gets rows y
        // 18 and 33 and columns x 8 and 23.
        gui.fill(RenderType.gui(), x, y + 15, x + 16, y + 16, 150, color);
        gui.fill(RenderType.gui(), x, y, x + 1, y + 16, 150, color);
        gui.fill(RenderType.gui(), x + 15, y, x + 16, y + 16, 150, color);
    }

    /**
     * Colours are ARGB with alpha 0xFF, in the form gui.fill takes.
     */
    private static int rarityColor(ItemStack stack) {
        return switch (stack.getRarity()) {
            case EPIC -> 0xFFC86EE6;      // purple
            case RARE -> 0xFF6EA8E6;      // blue
            case UNCOMMON -> 0xFF6EE66E;  // green
            default -> 0;
        };
    }
}
