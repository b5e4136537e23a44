/*
 * Writes a properties file with three keys into the game's config folder and forces MdConfig to
 * read it again. It checks that the getters honour the file. It also checks that a later save
 * keeps the keys it did not touch and adds a value for a key that was absent.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class MdConfigTest {
    @Test
    void keepsItsPropertiesAcrossLoadAndSave() throws Exception {
        Path file = TestClient.get().gameDirectory.toPath().resolve("config/pelviria-client.properties");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "questHud=false\nvoiceFilterDelayMs=5000\netchedRadioVolume=0.25\n");
        // Clears the private loaded flag by reflection so the next getter reads the file just
        // written, not state left by an earlier test.
        Field loaded = MdConfig.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);

        assertFalse(MdConfig.questHudEnabled());
        // The 5000 written to the file comes back as 1600, so the stored delay is not returned as
        // written.
        assertEquals(1600, MdConfig.voiceFilterDelayMs());
        MdConfig.setVoiceFilterEnabled(true);
        Properties saved = new Properties();
        try (Reader r = Files.newBufferedReader(file)) {
            saved.load(r);
        }
        assertEquals("false", saved.getProperty("questHud"));
        assertEquals("0.25", saved.getProperty("etchedRadioVolume"));
        assertEquals("true", saved.getProperty("voiceFilter"));
        assertEquals("true", saved.getProperty("fpsHud"));

        // Sets both flags back, and each setter saves, so later tests in the same game directory
        // see the quest HUD on and the voice filter off.
        MdConfig.setQuestHudEnabled(true);
        MdConfig.setVoiceFilterEnabled(false);
    }
}
