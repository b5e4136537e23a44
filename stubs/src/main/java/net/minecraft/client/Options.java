// Stand-in for Minecraft 1.21.1's net.minecraft.client.Options: the options the mod uses, at the game's defaults; save() writes options.txt.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.ChatVisiblity;

public class Options {
    public boolean hideGui;
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, "key.categories.movement");
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    public final KeyMapping keyChat = new KeyMapping("key.chat", 84, "key.categories.multiplayer");
    public final KeyMapping keyCommand = new KeyMapping("key.command", 47, "key.categories.multiplayer");
    public final KeyMapping keyPlayerList = new KeyMapping("key.playerlist", 258, "key.categories.multiplayer");
    public KeyMapping[] keyMappings = {keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keyInventory, keyChat, keyCommand, keyPlayerList};
    public List<String> resourcePacks = new ArrayList<>();
    private final List<OptionInstance<?>> instances = new ArrayList<>();
    private final OptionInstance<Boolean> ambientOcclusion = option("ambientOcclusion", true);
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = option("attackIndicator", AttackIndicatorStatus.CROSSHAIR);
    private final OptionInstance<Boolean> autoJump = option("autoJump", false);
    private final OptionInstance<Integer> biomeBlendRadius = option("biomeBlendRadius", 2);
    private final OptionInstance<Boolean> bobView = option("bobView", true);
    private final OptionInstance<Boolean> chatColors = option("chatColors", true);
    private final OptionInstance<Double> chatDelay = option("chatDelay", 0.0);
    private final OptionInstance<Double> chatHeightFocused = option("chatHeightFocused", 1.0);
    private final OptionInstance<Boolean> chatLinks = option("chatLinks", true);
    private final OptionInstance<Boolean> chatLinksPrompt = option("chatLinksPrompt", true);
    private final OptionInstance<Double> chatOpacity = option("chatOpacity", 1.0);
    private final OptionInstance<Double> chatScale = option("chatScale", 1.0);
    private final OptionInstance<ChatVisiblity> chatVisibility = option("chatVisibility", ChatVisiblity.FULL);
    private final OptionInstance<Double> chatWidth = option("chatWidth", 1.0);
    private final OptionInstance<CloudStatus> cloudStatus = option("cloudStatus", CloudStatus.FANCY);
    private final OptionInstance<Boolean> directionalAudio = option("directionalAudio", false);
    private final OptionInstance<Boolean> discreteMouseScroll = option("discreteMouseScroll", false);
    private final OptionInstance<Boolean> enableVsync = option("enableVsync", true);
    private final OptionInstance<Double> entityDistanceScaling = option("entityDistanceScaling", 1.0);
    private final OptionInstance<Boolean> entityShadows = option("entityShadows", true);
    private final OptionInstance<Double> fovEffectScale = option("fovEffectScale", 1.0);
    private final OptionInstance<Integer> framerateLimit = option("framerateLimit", 120);
    private final OptionInstance<Double> gamma = option("gamma", 0.5);
    private final OptionInstance<GraphicsStatus> graphicsMode = option("graphicsMode", GraphicsStatus.FANCY);
    private final OptionInstance<Integer> guiScale = option("guiScale", 0);
    private final OptionInstance<Boolean> invertYMouse = option("invertYMouse", false);
    private final OptionInstance<Integer> menuBackgroundBlurriness = option("menuBackgroundBlurriness", 5);
    private final OptionInstance<Integer> mipmapLevels = option("mipmapLevels", 4);
    private final OptionInstance<Double> mouseWheelSensitivity = option("mouseWheelSensitivity", 1.0);
    private final OptionInstance<Boolean> onlyShowSecureChat = option("onlyShowSecureChat", false);
    private final OptionInstance<ParticleStatus> particles = option("particles", ParticleStatus.ALL);
    private final OptionInstance<PrioritizeChunkUpdates> prioritizeChunkUpdates = option("prioritizeChunkUpdates", PrioritizeChunkUpdates.NONE);
    private final OptionInstance<Boolean> rawMouseInput = option("rawMouseInput", true);
    private final OptionInstance<Boolean> reducedDebugInfo = option("reducedDebugInfo", false);
    private final OptionInstance<Integer> renderDistance = option("renderDistance", 12);
    private final OptionInstance<Double> screenEffectScale = option("screenEffectScale", 1.0);
    private final OptionInstance<Double> sensitivity = option("sensitivity", 0.5);
    private final OptionInstance<Boolean> showAutosaveIndicator = option("showAutosaveIndicator", true);
    private final OptionInstance<Boolean> showSubtitles = option("showSubtitles", false);
    private final OptionInstance<Integer> simulationDistance = option("simulationDistance", 12);
    private final OptionInstance<Boolean> toggleCrouch = option("toggleCrouch", false);
    private final OptionInstance<Boolean> toggleSprint = option("toggleSprint", false);
    private final OptionInstance<Boolean> touchscreen = option("touchscreen", false);
    private final Map<SoundSource, OptionInstance<Double>> soundSources = new EnumMap<>(SoundSource.class);
    private final File optionsFile;

    /**
     * Nothing is read from options.txt here, unlike the game, whose constructor loads the saved
     * values, so each option starts at the default given in its field.
     */
    Options(File gameDirectory) {
        this.optionsFile = new File(gameDirectory, "options.txt");
        for (SoundSource s : SoundSource.values()) soundSources.put(s, option("soundCategory_" + s.name().toLowerCase(), 1.0));
    }

    private <T> OptionInstance<T> option(String key, T value) {
        OptionInstance<T> o = new OptionInstance<>(key, value);
        instances.add(o);
        return o;
    }

    public OptionInstance<Boolean> ambientOcclusion() { return ambientOcclusion; }

    public OptionInstance<AttackIndicatorStatus> attackIndicator() { return attackIndicator; }

    public OptionInstance<Boolean> autoJump() { return autoJump; }

    public OptionInstance<Integer> biomeBlendRadius() { return biomeBlendRadius; }

    public OptionInstance<Boolean> bobView() { return bobView; }

    public OptionInstance<Boolean> chatColors() { return chatColors; }

    public OptionInstance<Double> chatDelay() { return chatDelay; }

    public OptionInstance<Double> chatHeightFocused() { return chatHeightFocused; }

    public OptionInstance<Boolean> chatLinks() { return chatLinks; }

    public OptionInstance<Boolean> chatLinksPrompt() { return chatLinksPrompt; }

    public OptionInstance<Double> chatOpacity() { return chatOpacity; }

    public OptionInstance<Double> chatScale() { return chatScale; }

    public OptionInstance<ChatVisiblity> chatVisibility() { return chatVisibility; }

    public OptionInstance<Double> chatWidth() { return chatWidth; }

    public OptionInstance<CloudStatus> cloudStatus() { return cloudStatus; }

    public OptionInstance<Boolean> directionalAudio() { return directionalAudio; }

    public OptionInstance<Boolean> discreteMouseScroll() { return discreteMouseScroll; }

    public OptionInstance<Boolean> enableVsync() { return enableVsync; }

    public OptionInstance<Double> entityDistanceScaling() { return entityDistanceScaling; }

    public OptionInstance<Boolean> entityShadows() { return entityShadows; }

    public OptionInstance<Double> fovEffectScale() { return fovEffectScale; }

    public OptionInstance<Integer> framerateLimit() { return framerateLimit; }

    public OptionInstance<Double> gamma() { return gamma; }

    public OptionInstance<GraphicsStatus> graphicsMode() { return graphicsMode; }

    public OptionInstance<Integer> guiScale() { return guiScale; }

    public OptionInstance<Boolean> invertYMouse() { return invertYMouse; }

    public OptionInstance<Integer> menuBackgroundBlurriness() { return menuBackgroundBlurriness; }

    public OptionInstance<Integer> mipmapLevels() { return mipmapLevels; }

    public OptionInstance<Double> mouseWheelSensitivity() { return mouseWheelSensitivity; }

    public OptionInstance<Boolean> onlyShowSecureChat() { return onlyShowSecureChat; }

    public OptionInstance<ParticleStatus> particles() { return particles; }

    public OptionInstance<PrioritizeChunkUpdates> prioritizeChunkUpdates() { return prioritizeChunkUpdates; }

    public OptionInstance<Boolean> rawMouseInput() { return rawMouseInput; }

    public OptionInstance<Boolean> reducedDebugInfo() { return reducedDebugInfo; }

    public OptionInstance<Integer> renderDistance() { return renderDistance; }

    public OptionInstance<Double> screenEffectScale() { return screenEffectScale; }

    public OptionInstance<Double> sensitivity() { return sensitivity; }

    public OptionInstance<Boolean> showAutosaveIndicator() { return showAutosaveIndicator; }

    public OptionInstance<Boolean> showSubtitles() { return showSubtitles; }

    public OptionInstance<Integer> simulationDistance() { return simulationDistance; }

    public OptionInstance<Boolean> toggleCrouch() { return toggleCrouch; }

    public OptionInstance<Boolean> toggleSprint() { return toggleSprint; }

    public OptionInstance<Boolean> touchscreen() { return touchscreen; }

    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) { return soundSources.get(source); }

    public float getSoundSourceVolume(SoundSource source) { return soundSources.get(source).get().floatValue(); }

    /** Keeps the repository's selection as the chosen packs and saves. */
    public void updateResourcePacks(PackRepository repository) {
        // Every selected id is kept and nothing is reloaded, unlike the game, which leaves out
        // fixed-position packs, also fills its list of incompatible packs, and reloads resources
        // when the list changed.
        resourcePacks = new ArrayList<>(repository.getSelectedIds());
        save();
    }

    /** Writes every option value, the chosen packs and the key bindings as "name:value" lines. */
    public void save() {
        List<String> lines = new ArrayList<>();
        // Enum values go out by constant name, such as attackIndicator:CROSSHAIR, where the game
        // writes its own numeric codes, so these lines differ from the game's file.
        for (OptionInstance<?> o : instances) lines.add(o.key + ":" + o.get());
        // The list is written in List.toString form, such as [vanilla, file/x], where the game
        // writes a JSON array; no version line is written either.
        lines.add("resourcePacks:" + resourcePacks);
        for (KeyMapping k : keyMappings) lines.add("key_" + k.getName() + ":" + k.getKey().getName());
        try {
            Files.createDirectories(optionsFile.toPath().getParent());
            Files.write(optionsFile.toPath(), lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
