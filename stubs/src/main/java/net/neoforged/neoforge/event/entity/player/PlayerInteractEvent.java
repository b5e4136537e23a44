// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.PlayerInteractEvent: only what the mod calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, BlockPos pos) {
        super(player);
        this.pos = pos;
    }

    public BlockPos getPos() { return pos; }

    public Level getLevel() { return getEntity().level(); }

    /**
     * Always the selected slot; NeoForge's uses the event's hand, possibly the offhand.
     */
    public ItemStack getItemStack() { return getEntity().getInventory().getSelected(); }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickBlock(Player player, BlockPos pos) { super(player, pos); }
    }
}
