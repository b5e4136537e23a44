// Stand-in for the two companion mods the settings screen's server tab talks to (namespaces mdcore and mdfix, not this project): the core's `mdcore` command and the fix mod's settings payload.
package standin;

import com.minedash.mdfix.config.MDFixConfig;
import com.minedash.mdfix.network.SyncMDFixConfigPayload;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import ru.minedash.core.config.MdCoreConfig;

public final class CompanionMods {
    private static final String[] SETTINGS = {"nether", "end", "kineticsleep", "contraption", "factory", "explosion", "sable"};

    private CompanionMods() {}

    /** Both mods are on both sides: the payload is registered to the server, `mdcore <setting> <true|false>` at operator level 2. */
    public static void init() {
        new RegisterPayloadHandlersEvent().registrar("1").playToServer(SyncMDFixConfigPayload.TYPE, SyncMDFixConfigPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    MDFixConfig.setMaxBlocksPerShip(payload.maxBlocksPerShip());
                    MDFixConfig.setMaxShipsPerPlayer(payload.maxShipsPerPlayer());
                    MDFixConfig.setAllowOnlyOwnerDisassemble(payload.allowOnlyOwnerDisassemble());
                    MDFixConfig.setFixPropellerLaunchGlitch(payload.fixPropellerLaunchGlitch());
                    MDFixConfig.setPropellerGraceTicks(payload.propellerGraceTicks());
                    System.out.println("[MDFix] applied from " + context.player().getName().getString() + ": " + payload);
                }));
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event -> {
            LiteralArgumentBuilder<CommandSourceStack> mdcore = Commands.literal("mdcore").requires(s -> s.hasPermission(2));
            for (String setting : SETTINGS) {
                mdcore.then(Commands.literal(setting).then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> mdcore(c, setting))));
            }
            event.getDispatcher().register(mdcore);
        });
    }

    /** Nether and end take whether they are open; the rest whether the optimization is on. */
    private static int mdcore(CommandContext<CommandSourceStack> c, String setting) {
        boolean on = BoolArgumentType.getBool(c, "value");
        switch (setting) {
            case "nether" -> MdCoreConfig.disableNether = !on;
            case "end" -> MdCoreConfig.disableEnd = !on;
            case "kineticsleep" -> MdCoreConfig.kineticSleepEnabled = on;
            case "contraption" -> MdCoreConfig.contraptionFastPhysicsEnabled = on;
            case "factory" -> MdCoreConfig.activeFactoryOptimizationEnabled = on;
            case "explosion" -> MdCoreConfig.explosionOptimizationEnabled = on;
            default -> MdCoreConfig.sableOptimizationEnabled = on;
        }
        MdCoreConfig.save();
        c.getSource().sendSuccess(() -> Component.literal("[MineDash Core] " + setting + ": " + on), true);
        return 1;
    }
}
