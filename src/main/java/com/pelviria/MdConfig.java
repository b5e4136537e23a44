/*
 * Keeps six client settings in static fields, reads them once from a properties file in the game's
 * config folder, and rewrites that file after every change. Every getter and setter calls load()
 * first, so the first access of any kind triggers the read. load() marks itself done before any
 * I/O, so a missing or broken file leaves the field defaults in place and is never read again.
 * Each setter changes one field and then save() writes all six keys. The delay and volume values
 * pass through their clamps both when read from the file and when set.
 */
package com.pelviria;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.client.Minecraft;

public final class MdConfig {
    /**
     * Resolved once at class initialisation from the running client's game directory, giving
     * <gameDirectory>/config/pelviria-client.properties.
     */
    private static final Path FILE = Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve("pelviria-client.properties");
    private static final String KEY_FPS_HUD = "fpsHud";
    private static final String KEY_QUEST_HUD = "questHud";
    private static final String KEY_STREAMER_MODE = "streamerMode";
    private static final String KEY_VOICE_FILTER = "voiceFilter";
    private static final String KEY_VOICE_FILTER_DELAY_MS = "voiceFilterDelayMs";
    private static final String KEY_ETCHED_RADIO_VOLUME = "etchedRadioVolume";
    /**
     * These defaults match the fallback strings in load(), so a missing file and a missing key
     * give the same values.
     */
    private static boolean fpsHud = true;
    private static boolean questHud = true;
    private static boolean streamerMode = false;
    private static boolean voiceFilter = false;
    private static int voiceFilterDelayMs = 600;
    private static float etchedRadioVolume = 1.0f;
    /**
     * Guards load() so the file is read at most once per run.
     */
    private static boolean loaded = false;

    private MdConfig() {
    }

    static synchronized void load() {
        if (loaded) {
            return;
        }
        // Set before the existence check and the read, so a missing file or a failed parse still
        // counts as loaded and no later call retries.
        loaded = true;
        if (!Files.exists(FILE)) {
            return;
        }
        Properties properties = new Properties();
        // Any exception, including NumberFormatException from a bad number, ends the read. Fields
        // assigned before the failing line keep their new values. For example,
        // voiceFilterDelayMs=abc keeps the four booleans read from the file while the delay and
        // volume stay 600 and 1.0.
        try (InputStream stream = Files.newInputStream(FILE)) {
            properties.load(stream);
            // Boolean.parseBoolean yields true only for "true" in any case, so a stored value like
            // "yes" reads as false.
            fpsHud = Boolean.parseBoolean(properties.getProperty(KEY_FPS_HUD, "true"));
            questHud = Boolean.parseBoolean(properties.getProperty(KEY_QUEST_HUD, "true"));
            streamerMode = Boolean.parseBoolean(properties.getProperty(KEY_STREAMER_MODE, "false"));
            voiceFilter = Boolean.parseBoolean(properties.getProperty(KEY_VOICE_FILTER, "false"));
            // Out-of-range values are pulled into 300..1600, so 2000 loads as 1600 and 100 loads
            // as 300.
            voiceFilterDelayMs = clampDelay(Integer.parseInt(properties.getProperty(KEY_VOICE_FILTER_DELAY_MS, "600")));
            etchedRadioVolume = clampVolume(Float.parseFloat(properties.getProperty(KEY_ETCHED_RADIO_VOLUME, "1.0")));
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes every setting, not just the changed one, replacing the whole file. If writing fails,
     * the in-memory value has already changed and stays changed for this run.
     */
    private static synchronized void save() {
        Properties properties = new Properties();
        properties.setProperty(KEY_FPS_HUD, String.valueOf(fpsHud));
        properties.setProperty(KEY_QUEST_HUD, String.valueOf(questHud));
        properties.setProperty(KEY_STREAMER_MODE, String.valueOf(streamerMode));
        properties.setProperty(KEY_VOICE_FILTER, String.valueOf(voiceFilter));
        properties.setProperty(KEY_VOICE_FILTER_DELAY_MS, String.valueOf(voiceFilterDelayMs));
        properties.setProperty(KEY_ETCHED_RADIO_VOLUME, String.valueOf(etchedRadioVolume));
        try {
            // Creates the config folder if needed, since Files.newOutputStream does not create
            // parent directories.
            Files.createDirectories(FILE.getParent());
            try (OutputStream stream = Files.newOutputStream(FILE)) {
                properties.store(stream, "MineDash Visuals client settings");
            }
        } catch (IOException ignored) {
        }
    }

    public static boolean fpsHudEnabled() {
        load();
        return fpsHud;
    }

    public static boolean questHudEnabled() {
        load();
        return questHud;
    }

    /**
     * The load() call comes first so the save below writes the file's other settings, not the
     * untouched defaults.
     */
    public static void setFpsHudEnabled(boolean fpsHud) {
        load();
        MdConfig.fpsHud = fpsHud;
        save();
    }

    public static void setQuestHudEnabled(boolean questHud) {
        load();
        MdConfig.questHud = questHud;
        save();
    }

    public static boolean streamerModeEnabled() {
        load();
        return streamerMode;
    }

    public static void setStreamerModeEnabled(boolean streamerMode) {
        load();
        MdConfig.streamerMode = streamerMode;
        save();
    }

    public static boolean voiceFilterEnabled() {
        load();
        return voiceFilter;
    }

    public static void setVoiceFilterEnabled(boolean voiceFilter) {
        load();
        MdConfig.voiceFilter = voiceFilter;
        save();
    }

    public static int voiceFilterDelayMs() {
        load();
        return voiceFilterDelayMs;
    }

    /**
     * The value is clamped before storing, so setVoiceFilterDelayMs(5000) stores 1600 and the
     * getter returns 1600.
     */
    public static void setVoiceFilterDelayMs(int delayMs) {
        load();
        voiceFilterDelayMs = clampDelay(delayMs);
        save();
    }

    /**
     * Limits the delay to 300..1600 inclusive.
     */
    private static int clampDelay(int delay) {
        return Math.max(300, Math.min(1600, delay));
    }

    public static float etchedRadioVolume() {
        load();
        return etchedRadioVolume;
    }

    public static void setEtchedRadioVolume(float volume) {
        load();
        etchedRadioVolume = clampVolume(volume);
        save();
    }

    private static float clampVolume(float volume) {
        // Handled separately because Math.min and Math.max return NaN when given NaN, which would
        // otherwise get stored.
        if (Float.isNaN(volume)) {
            return 1.0f;
        }
        // Limits the volume to 0..1, so 1.5f becomes 1.0f and negative infinity becomes 0.0f.
        return Math.max(0.0f, Math.min(1.0f, volume));
    }
}
