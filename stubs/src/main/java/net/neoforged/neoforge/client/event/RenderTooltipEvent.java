// Stand-in for NeoForge 21.1's net.neoforged.neoforge.client.event.RenderTooltipEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

import java.util.List;

import com.mojang.datafixers.util.Either;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class RenderTooltipEvent extends Event {
    private final ItemStack itemStack;

    protected RenderTooltipEvent(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() { return itemStack; }

    public static class GatherComponents extends RenderTooltipEvent {
        private final List<Either<FormattedText, TooltipComponent>> tooltipElements;

        public GatherComponents(ItemStack itemStack, List<Either<FormattedText, TooltipComponent>> tooltipElements) {
            super(itemStack);
            this.tooltipElements = tooltipElements;
        }

        public List<Either<FormattedText, TooltipComponent>> getTooltipElements() { return tooltipElements; }
    }

    /**
     * The colours set here are stored but never read, unlike NeoForge, where getters return them
     * and the renderer draws them.
     */
    public static class Color extends RenderTooltipEvent {
        private int background;
        private int borderStart;
        private int borderEnd;

        public Color(ItemStack itemStack, int background, int borderStart, int borderEnd) {
            super(itemStack);
            this.background = background;
            this.borderStart = borderStart;
            this.borderEnd = borderEnd;
        }

        public void setBackground(int background) { this.background = background; }

        public void setBorderStart(int borderStart) { this.borderStart = borderStart; }

        public void setBorderEnd(int borderEnd) { this.borderEnd = borderEnd; }
    }
}
