/*
 * Tests the server's record of rewarded quests per player: marking counts once, survives a reload
 * from disk, and can be cleared for one quest, one player or everyone. A second test checks that a
 * file that fails to parse is moved aside as a .bad sibling before the next save writes a new
 * file.
 */
package com.pelviria.server;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.pelviria.TestServer;

import net.neoforged.fml.loading.FMLPaths;

class PlayerQuestStorageTest {
    @Test
    void rewardsOnceAndResetsPerQuestPlayerOrAll() {
        // Starting the test server first loads the mod over the shared game directory that holds
        // the config folder.
        TestServer.get();
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        assertTrue(PlayerQuestStorage.markRewarded(a, 1));
        // A second mark of the same quest returns false, which is what limits a reward to once.
        assertFalse(PlayerQuestStorage.markRewarded(a, 1));
        PlayerQuestStorage.markRewarded(a, 2);
        PlayerQuestStorage.markRewarded(b, 1);
        // After a reload from disk both of a's quests must still be there, so each mark has been
        // saved.
        PlayerQuestStorage.load();
        assertEquals(Set.of(1, 2), PlayerQuestStorage.getRewarded(a));

        PlayerQuestStorage.resetQuest(a, 1);
        assertEquals(Set.of(2), PlayerQuestStorage.getRewarded(a));
        assertTrue(PlayerQuestStorage.markRewarded(a, 1));
        PlayerQuestStorage.reset(a);
        assertTrue(PlayerQuestStorage.getRewarded(a).isEmpty());
        assertTrue(PlayerQuestStorage.isRewarded(b, 1));
        // After resetAllPlayers and a reload, b's quest is gone as well, which shows the reset
        // reached the file.
        PlayerQuestStorage.resetAllPlayers();
        PlayerQuestStorage.load();
        assertFalse(PlayerQuestStorage.isRewarded(b, 1));
    }

    @Test
    void anUnreadableFileIsKeptAsideNotOverwrittenByTheNextSave() throws Exception {
        TestServer.get();
        Path file = FMLPaths.CONFIGDIR.get().resolve("mdquests").resolve("player_quests.json");
        Files.createDirectories(file.getParent());
        // Cut off after the first array element, this JSON can't be parsed, and the later save
        // must leave its exact text in the .bad file.
        String partial = "{\"" + UUID.randomUUID() + "\": [1,";
        Files.writeString(file, partial);
        PlayerQuestStorage.load();
        PlayerQuestStorage.markRewarded(UUID.randomUUID(), 1);
        assertEquals(partial, Files.readString(file.resolveSibling("player_quests.json.bad")));
    }
}
