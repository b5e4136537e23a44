// Stand-in for Minecraft 1.21.1's net.minecraft.client.Minecraft: only what the mod calls.
package net.minecraft.client;

import java.io.File;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import com.mojang.blaze3d.platform.Window;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options;
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    private final Window window = new Window();
    private final TextureManager textureManager = new TextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();
    private final ChatListener chatListener = new ChatListener(this);
    private final PackRepository resourcePackRepository;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** The game's thread: the one the instance was made on, which runs the ticks and the queued tasks. */
    private final Thread gameThread = Thread.currentThread();

    private Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        this.options = new Options(gameDirectory);
        this.resourcePackRepository = new PackRepository(getResourcePackDirectory());
    }

    public static Minecraft getInstance() {
        // Made on first call; the game sets it once at startup.
        if (instance == null) instance = new Minecraft(FMLPaths.GAMEDIR.get().toFile());
        return instance;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public Window getWindow() { return window; }

    public TextureManager getTextureManager() { return textureManager; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public SoundManager getSoundManager() { return soundManager; }

    public ChatListener getChatListener() { return chatListener; }

    public PackRepository getResourcePackRepository() { return resourcePackRepository; }

    public Path getResourcePackDirectory() { return gameDirectory.toPath().resolve("resourcepacks"); }

    /** Applies the GUI scale option to the window, as a resize does. */
    public void resizeDisplay() {
        window.setGuiScale(window.calculateScale(options.guiScale().get(), isEnforceUnicode()));
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void updateMaxMipLevel(int level) { }

    /**
     * Fixed at 60; the game gives its measured frame rate.
     */
    public int getFps() { return 60; }

    /** Whether F3 shows only the reduced details: the option asks for it (no server does here). */
    public boolean showOnlyReducedInfo() { return options.reducedDebugInfo().get(); }

    /**
     * Fixed false; the game is true while its integrated server runs.
     */
    public boolean hasSingleplayerServer() { return false; }

    /** The client plays on a remote server. */
    public boolean isLocalServer() { return false; }

    /** Leaves the world: closes the connection (dropping what it queued), logs out, and shows the next screen. */
    public void disconnect(Screen nextScreen) {
        ClientPacketListener connection = getConnection();
        if (connection != null) {
            tasks.clear();
            connection.close();
        }
        if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        level = null;
        player = null;
        setScreen(nextScreen);
    }

    public void disconnect() { disconnect(null); }

    public boolean isEnforceUnicode() { return false; }

    /**
     * Always the player; the game returns the entity the camera follows, as when spectating.
     */
    public Entity getCameraEntity() { return player; }

    public void execute(Runnable task) { tasks.add(task); }

    public boolean isSameThread() { return Thread.currentThread() == gameThread; }

    /** Fires ScreenEvent.Opening (which may swap the screen) and Closing, then initialises the new screen. */
    public void setScreen(Screen newScreen) {
        if (newScreen != null) {
            ScreenEvent.Opening opening = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen, newScreen));
            if (opening.isCanceled()) return;
            newScreen = opening.getNewScreen();
        }
        if (screen != null && screen != newScreen) NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(screen));
        // A null screen stays null; the game opens the title screen instead when no level is
        // loaded.
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** One client tick: queued tasks, the open screen or else the key bindings, then ClientTickEvent.Post. */
    public void tick() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        if (screen != null) screen.tick();
        else if (player != null) handleKeybinds();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** The inventory, chat and command keys pressed in the world open their screens. */
    private void handleKeybinds() {
        if (options.keyInventory.consumeClick()) setScreen(new InventoryScreen(player));
        else if (options.keyChat.consumeClick()) setScreen(new ChatScreen(""));
        else if (options.keyCommand.consumeClick()) setScreen(new ChatScreen("/"));
    }
}
