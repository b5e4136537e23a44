package com.pelviria;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.lwjgl.glfw.GLFW;
import standin.Host;

/** The tests' client: the game instance over the test server's game directory, with the mod's client half started as the loader starts it. */
public final class TestClient {
    /**
     * Built once per JVM and shared by every client test; it stays null until the first get().
     */
    private static Minecraft mc;

    private TestClient() {}

    /**
     * The order matters. The server starts first so GAME_DIR and MOD_BUS exist, and the recognizer
     * files are placed before the client side is set up, so they already exist when the client
     * first looks.
     */
    public static synchronized Minecraft get() {
        if (mc == null) {
            TestServer.get();
            installRecognizer(TestServer.GAME_DIR);
            // From here on this JVM is the client too: the client half of the mod joins the same bus.
            FMLLoader.setup(Dist.CLIENT, TestServer.GAME_DIR);
            mc = Minecraft.getInstance();
            PelviRiaClient.init(TestServer.MOD_BUS, new ModContainer("pelviria"));
            // Posting the registration event after PelviRiaClient.init lets the client's listeners
            // on MOD_BUS take part in it.
            TestServer.MOD_BUS.post(new RegisterPayloadHandlersEvent());
            Host.registerClient(TestServer.MOD_BUS);
        }
        return mc;
    }

    /** The speech recognizer's stand-in jar under both names VoiceModelManager checks, and the model files, so nothing is downloaded. */
    public static void installRecognizer(Path gameDir) {
        try {
            // An unset sherpa.jar property makes Path.of throw on null, which surfaces as the
            // IllegalStateException below.
            Path jar = Path.of(System.getProperty("sherpa.jar"));
            for (String name : new String[] {"JVM_JAR", "NATIVE_JAR"}) {
                Path p = voicePath(gameDir, name);
                Files.createDirectories(p.getParent());
                // REPLACE_EXISTING lets this run again over the same directory without failing on
                // files that were already copied.
                Files.copy(jar, p, StandardCopyOption.REPLACE_EXISTING);
            }
            Path model = Files.createDirectories(voicePath(gameDir, "MODEL_DIR"));
            // Written empty: this relies on the files existing, not on their content.
            Files.write(model.resolve("encoder.int8.onnx"), new byte[0]);
            Files.write(model.resolve("tokens.txt"), new byte[0]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads VoiceModelManager's static path field and moves it from GAME_DIR onto gameDir. For
     * example, GAME_DIR/a/b becomes gameDir/a/b.
     */
    private static Path voicePath(Path gameDir, String field) throws ReflectiveOperationException {
        Field f = VoiceModelManager.class.getDeclaredField(field);
        f.setAccessible(true);
        return gameDir.resolve(TestServer.GAME_DIR.relativize((Path) f.get(null)));
    }

    /** A fresh level, connection and local player, as after joining; no hello yet and no screen open. */
    public static LocalPlayer join() {
        get().setScreen(null);
        ClientPacketListener connection = new ClientPacketListener();
        mc.level = new ClientLevel(connection);
        mc.player = new LocalPlayer(mc.level, connection, new GameProfile(UUID.randomUUID(), "Steve"));
        // The player is added to its own level so that entity lookups in that level find it.
        mc.level.addEntity(mc.player);
        BadgeState.reset();
        return mc.player;
    }

    /** The vertices drawn into the buffers, the player's body in its skin aside. */
    public static int verticesBesideSkin(MultiBufferSource.BufferSource buffers, AbstractClientPlayer player) {
        // Compared by identity, so this relies on entityTranslucent giving back the same instance
        // for the same texture as the one the renderer used.
        RenderType skin = RenderType.entityTranslucent(player.getSkin().texture());
        return buffers.buffers.entrySet().stream().filter(e -> e.getKey() != skin).mapToInt(e -> e.getValue().vertices.size()).sum();
    }

    public static void press(int key) {
        // Press only, with no release; the window, scancode and modifiers are all 0.
        mc.keyboardHandler.keyPress(0, key, 0, GLFW.GLFW_PRESS, 0);
    }

    /** Draws the open screen with the mouse away and gives back the strings it drew. */
    public static List<GuiGraphics.Text> draw() {
        GuiGraphics g = new GuiGraphics(mc);
        // A mouse at (-1, -1) is outside every widget, so nothing is drawn as hovered.
        mc.screen.render(g, -1, -1, 0);
        return g.strings;
    }

    /** Points the mouse at the text (the screens work out hovering while drawing), then clicks there. */
    public static void click(GuiGraphics.Text at) {
        // Adding 1 on each axis puts the point just inside the text's top-left corner rather than
        // on its edge.
        int x = (int) at.x() + 1, y = (int) at.y() + 1;
        mc.screen.render(new GuiGraphics(mc), x, y, 0);
        if (!mc.screen.mouseClicked(x, y, 0)) throw new AssertionError("click on " + at.text() + " not taken");
    }

    /** Clicks the first drawn text that starts with the label; gives back the strings drawn before the click. */
    public static List<String> click(String label) {
        List<GuiGraphics.Text> drawn = draw();
        // The first match in draw order wins, so a label that is a prefix of another text can pick
        // whichever is drawn first.
        click(drawn.stream().filter(t -> t.text().startsWith(label)).findFirst()
                .orElseThrow(() -> new AssertionError(label + " not drawn")));
        return drawn.stream().map(GuiGraphics.Text::text).toList();
    }

    /** Draws one frame of the HUD and gives back what it showed. */
    public static List<GuiGraphics.Text> hud() {
        GuiGraphics g = new GuiGraphics(mc);
        mc.gui.render(g, DeltaTracker.ZERO);
        return g.strings;
    }

    public static Item item(String id) {
        ResourceLocation rl = ResourceLocation.parse(id);
        // Unknown ids are registered on the spot as a plain item; a second call with the same id
        // gives back that registered item.
        return BuiltInRegistries.ITEM.containsKey(rl) ? BuiltInRegistries.ITEM.get(rl)
                : BuiltInRegistries.ITEM.register(rl, new Item(new Item.Properties()));
    }
}
