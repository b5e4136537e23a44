// Stand-in for Minecraft 1.21.1's net.minecraft.commands.Commands: the server's command dispatcher.
package net.minecraft.commands;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** The game's own commands the host needs: give and item replace (items the stand-in registers), kill and say at operator level 2, op at 3. */
    public Commands() {
        // Here the player is a plain name and the item a bare id; Minecraft takes selectors and
        // items with components, and refuses counts over a hundred stacks.
        dispatcher.register(literal("give").requires(s -> s.hasPermission(2)).then(argument("player", StringArgumentType.word())
                .then(argument("item", StringArgumentType.word()).executes(c -> give(c, 1))
                        .then(argument("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        dispatcher.register(literal("say").requires(s -> s.hasPermission(2)).then(argument("message", StringArgumentType.greedyString())
                .executes(c -> {
                    // A system message here, where Minecraft broadcasts a signed chat message of
                    // the say type.
                    c.getSource().getServer().getPlayerList().broadcastSystemMessage(
                            Component.literal("[" + c.getSource().getTextName() + "] " + StringArgumentType.getString(c, "message")), false);
                    return 1;
                })));
        dispatcher.register(literal("item").requires(s -> s.hasPermission(2)).then(literal("replace").then(literal("entity")
                .then(argument("player", StringArgumentType.word()).then(argument("slot", StringArgumentType.word())
                        .then(literal("with").then(argument("item", StringArgumentType.word()).executes(Commands::replaceArmor))))))));
        dispatcher.register(literal("kill").requires(s -> s.hasPermission(2)).then(argument("player", StringArgumentType.word()).executes(c -> {
            ServerPlayer player = player(c);
            if (player == null) {
                c.getSource().sendFailure(Component.literal("No player was found"));
                return 0;
            }
            c.getSource().sendSuccess(() -> Component.literal("Killed " + player.getGameProfile().getName()), true);
            // Here the player is respawned at once; Minecraft kills the entity, so a player sees
            // the death screen.
            c.getSource().getServer().getPlayerList().respawn(player, false);
            return 1;
        })));
        dispatcher.register(literal("op").requires(s -> s.hasPermission(3)).then(argument("player", StringArgumentType.word()).executes(c -> {
            var players = c.getSource().getServer().getPlayerList();
            ServerPlayer player = player(c);
            // Only an online player can be opped here; Minecraft also takes a known offline
            // profile.
            if (player == null || players.isOp(player.getGameProfile())) {
                c.getSource().sendFailure(Component.literal(player == null ? "No player was found" : "Nothing changed. The player already is an operator"));
                return 0;
            }
            players.op(player.getGameProfile());
            c.getSource().sendSuccess(() -> Component.literal("Made " + player.getGameProfile().getName() + " a server operator"), true);
            return 1;
        })));
    }

    /** The online player the command's "player" argument names, or null. */
    private static ServerPlayer player(CommandContext<CommandSourceStack> c) {
        return c.getSource().getServer().getPlayerList().getPlayerByName(StringArgumentType.getString(c, "player"));
    }

    /** The id the command's "item" argument names, or null when no item is registered under it. */
    private static ResourceLocation itemId(CommandContext<CommandSourceStack> c) {
        ResourceLocation id = ResourceLocation.tryParse(StringArgumentType.getString(c, "item"));
        return id != null && BuiltInRegistries.ITEM.containsKey(id) ? id : null;
    }

    /** What does not fit in the inventory is dropped; the changed slots go to the client. */
    private static int give(CommandContext<CommandSourceStack> c, int count) {
        ServerPlayer player = player(c);
        ResourceLocation id = itemId(c);
        if (player == null || id == null) {
            c.getSource().sendFailure(Component.literal(player == null ? "No player was found" : "Unknown item"));
            return 0;
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), count);
        player.getInventory().add(stack);
        player.drop(stack, false);
        player.containerMenu.broadcastChanges();
        c.getSource().sendSuccess(() -> Component.literal("Gave " + count + " [" + id + "] to " + player.getGameProfile().getName()), true);
        return 1;
    }

    /** Only the armour slots, armor.feet to armor.head (inventory 36 to 39); the changed slot goes to the client. */
    private static int replaceArmor(CommandContext<CommandSourceStack> c) {
        ServerPlayer player = player(c);
        ResourceLocation id = itemId(c);
        // Any other slot name fails here; Minecraft accepts every slot name, such as
        // weapon.mainhand.
        int slot = List.of("armor.feet", "armor.legs", "armor.chest", "armor.head").indexOf(StringArgumentType.getString(c, "slot"));
        if (player == null || slot < 0 || id == null) {
            c.getSource().sendFailure(Component.literal(player == null ? "No player was found" : slot < 0 ? "Unknown slot" : "Unknown item"));
            return 0;
        }
        player.getInventory().setItem(Inventory.INVENTORY_SIZE + slot, new ItemStack(BuiltInRegistries.ITEM.get(id)));
        player.containerMenu.broadcastChanges();
        c.getSource().sendSuccess(() -> Component.literal("Replaced a slot on " + player.getGameProfile().getName() + " with [" + id + "]"), true);
        return 1;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a command line with or without its leading slash; a syntax error goes back to the source. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }
}
