// Stand-in for the game and its mod loader: loads the mod as a dedicated server or as a client and drives it from standard input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.lwjgl.glfw.GLFW;

public final class Host {
    /** The mod's entry point, as its @Mod annotation names it to the loader. */
    private static final String MOD_CLASS = "com.pelviria.PelviRia";

    private Host() {}

    public static void main(String[] args) throws Exception {
        boolean client = args.length > 0 && args[0].equals("client");
        if (args.length == 0 || !(client || args[0].equals("server"))) {
            System.out.println("usage: server [player names...] | client");
            return;
        }
        Path gameDir = Files.createDirectories(Path.of(System.getProperty("game.dir", "run")));
        IEventBus modBus = loadMod(client ? Dist.CLIENT : Dist.DEDICATED_SERVER, gameDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        if (client) runClient(modBus, in);
        else runServer(args, in);
    }

    /** What the loader does: the side and game directory, the mod constructed on its own bus beside its companion mods, registries filled, payloads registered. */
    public static IEventBus loadMod(Dist dist, Path gameDir) throws ReflectiveOperationException {
        FMLLoader.setup(dist, gameDir);
        IEventBus modBus = BusBuilder.builder().build();
        Class.forName(MOD_CLASS).getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer("pelviria"));
        CompanionMods.init();
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        return modBus;
    }

    /** The client's own registration events, once the game window exists. */
    public static void registerClient(IEventBus modBus) {
        Minecraft mc = Minecraft.getInstance();
        modBus.post(new RegisterKeyMappingsEvent(mc.options));
        modBus.post(new EntityRenderersEvent.AddLayers(mc.getEntityRenderDispatcher().getSkinMap()));
        modBus.post(new RegisterMenuScreensEvent());
    }

    /** The server with the admin mod's stand-in beside the mod; clients connect on the port of system property server.port (default 25565). */
    private static void runServer(String[] args, BufferedReader in) throws Exception {
        NetworkRegistry.onSend = (player, payload) -> System.out.println("-> " + player.getGameProfile().getName() + ": " + payload.type().id());
        MinecraftServer server = new MinecraftServer();
        AdminMod.init();
        server.start();
        for (int i = 1; i < args.length; i++) {
            server.getPlayerList().placeNewPlayer(new ServerPlayer(server, new GameProfile(UUIDUtil.createOfflinePlayerUUID(args[i]), args[i])));
        }
        int port = Integer.getInteger("server.port", 25565);
        server.getConnection().startTcpServerListener(port);
        System.out.println("Server started on port " + port + ". Type console commands; 'stop' stops it.");
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank()) continue;
            synchronized (server) {
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.trim());
            }
        }
        server.stop();
    }

    /** The client at the title screen; its connect button reaches the server (see ConnectScreen for the settings). */
    private static void runClient(IEventBus modBus, BufferedReader in) throws Exception {
        Minecraft mc = Minecraft.getInstance();
        registerClient(modBus);
        NetworkRegistry.onSendToServer = payload -> System.out.println("-> server: " + payload.type().id());
        mc.setScreen(new TitleScreen());
        show(mc);
        System.out.println("Lines: key <NAME>, hold <NAME>, release <NAME>, type <text>, click [<x> <y>], scroll <amount> [<x> <y>], look [<player>], tick [n], show, quit.");
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] w = line.trim().split(" ", 2);
            try {
                switch (w[0]) {
                    case "key" -> {
                        int key = keyCode(w[1].toUpperCase());
                        // Held through one tick, so the tick sees it down.
                        mc.keyboardHandler.keyPress(0, key, 0, GLFW.GLFW_PRESS, 0);
                        mc.tick();
                        mc.keyboardHandler.keyPress(0, key, 0, GLFW.GLFW_RELEASE, 0);
                    }
                    // Down across lines, until its release line.
                    case "hold" -> mc.keyboardHandler.keyPress(0, keyCode(w[1].toUpperCase()), 0, GLFW.GLFW_PRESS, 0);
                    case "release" -> mc.keyboardHandler.keyPress(0, keyCode(w[1].toUpperCase()), 0, GLFW.GLFW_RELEASE, 0);
                    // The crosshair on that player, as the game's pick sets it; nothing without a name or a world.
                    case "look" -> mc.hitResult = w.length == 1 || mc.level == null ? null : new EntityHitResult(mc.level.players().stream()
                            .filter(p -> p.getGameProfile().getName().equalsIgnoreCase(w[1])).findFirst()
                            .orElseThrow(() -> new IllegalArgumentException("no player " + w[1])));
                    case "type" -> w[1].chars().forEach(c -> mc.keyboardHandler.charTyped(0, c, 0));
                    case "click" -> {
                        moveMouse(args(w), 0);
                        if (mc.screen != null) {
                            mc.screen.render(new GuiGraphics(mc), (int) mouseX, (int) mouseY, 0);
                            mc.screen.mouseClicked(mouseX, mouseY, 0);
                        }
                    }
                    case "scroll" -> {
                        String[] a = args(w);
                        double amount = Double.parseDouble(a[0]);
                        moveMouse(a, 1);
                        if (mc.screen != null) {
                            mc.screen.render(new GuiGraphics(mc), (int) mouseX, (int) mouseY, 0);
                            mc.screen.mouseScrolled(mouseX, mouseY, 0, amount);
                        } else NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(amount));
                    }
                    case "tick" -> {
                        for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) mc.tick();
                    }
                    case "show" -> show(mc);
                    case "" -> { }
                    default -> System.out.println("? " + line);
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                // A line the host cannot read: a word missing or not a number, or an unknown key.
                System.out.println("? " + line);
            }
        }
        mc.disconnect();
    }

    /** The mouse position: the last one a click or scroll line gave. */
    private static double mouseX, mouseY;

    /** The words after the line's first. */
    private static String[] args(String[] w) {
        return w.length > 1 ? w[1].split(" ") : new String[0];
    }

    /** Takes x and y from the words at {@code at} if the line gives them; the mouse stays where it was otherwise. */
    private static void moveMouse(String[] a, int at) {
        if (a.length == at) return;
        if (a.length != at + 2) throw new IllegalArgumentException("x and y expected");
        mouseX = Integer.parseInt(a[at]);
        mouseY = Integer.parseInt(a[at + 1]);
    }

    /** A letter, digit, F1-F12 or one of a few named keys, as GLFW numbers them. */
    private static int keyCode(String name) {
        if (name.length() == 1) return name.charAt(0);
        if (name.matches("F([1-9]|1[0-2])")) return GLFW.GLFW_KEY_F1 + Integer.parseInt(name.substring(1)) - 1;
        return switch (name) {
            case "ESCAPE", "ESC" -> GLFW.GLFW_KEY_ESCAPE;
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            case "TAB" -> GLFW.GLFW_KEY_TAB;
            case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
            case "SPACE" -> GLFW.GLFW_KEY_SPACE;
            case "SHIFT" -> GLFW.GLFW_KEY_LEFT_SHIFT;
            case "CTRL", "CONTROL" -> GLFW.GLFW_KEY_LEFT_CONTROL;
            case "ALT" -> GLFW.GLFW_KEY_LEFT_ALT;
            case "UP" -> GLFW.GLFW_KEY_UP;
            case "DOWN" -> GLFW.GLFW_KEY_DOWN;
            case "LEFT" -> GLFW.GLFW_KEY_LEFT;
            case "RIGHT" -> GLFW.GLFW_KEY_RIGHT;
            default -> throw new IllegalArgumentException("unknown key " + name);
        };
    }

    /** Prints the strings one frame of the HUD and of the open screen draws, then the textures of the models drawn with their vertex counts, then where the camera is. */
    private static void show(Minecraft mc) {
        // The level pass sets the camera up first; the frame is drawn as the next tick is due, so it shows where the last tick left things.
        if (mc.level != null) mc.gameRenderer.renderLevel(1.0F);
        GuiGraphics g = new GuiGraphics(mc);
        if (mc.player != null) mc.gui.render(g, DeltaTracker.ZERO);
        if (mc.screen != null) mc.screen.render(g, -1, -1, 0);
        System.out.println("[" + (mc.screen == null ? "world" : mc.screen.getClass().getSimpleName()) + "]");
        for (GuiGraphics.Text t : g.strings) System.out.println("  " + (int) t.x() + "," + (int) t.y() + "  " + t.text());
        g.bufferSource().buffers.forEach((type, buffer) -> {
            if (!buffer.vertices.isEmpty()) System.out.println("  model " + type.texture + "  " + buffer.vertices.size() + " vertices");
        });
        if (mc.level != null) {
            double[] at = mc.gameRenderer.getMainCamera().getPosition();
            System.out.println(String.format(Locale.ROOT, "  camera %.3f %.3f %.3f", at[0], at[1], at[2]));
        }
    }
}
