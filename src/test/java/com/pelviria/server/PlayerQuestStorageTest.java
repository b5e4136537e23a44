package com.pelviria.server;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.pelviria.TestServer;

class PlayerQuestStorageTest {
    @Test
    void rewardsOnceAndResetsPerQuestPlayerOrAll() {
        TestServer.get();
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        assertTrue(PlayerQuestStorage.markRewarded(a, 1));
        assertFalse(PlayerQuestStorage.markRewarded(a, 1));
        PlayerQuestStorage.markRewarded(a, 2);
        PlayerQuestStorage.markRewarded(b, 1);
        PlayerQuestStorage.load();
        assertEquals(Set.of(1, 2), PlayerQuestStorage.getRewarded(a));

        PlayerQuestStorage.resetQuest(a, 1);
        assertEquals(Set.of(2), PlayerQuestStorage.getRewarded(a));
        assertTrue(PlayerQuestStorage.markRewarded(a, 1));
        PlayerQuestStorage.reset(a);
        assertTrue(PlayerQuestStorage.getRewarded(a).isEmpty());
        assertTrue(PlayerQuestStorage.isRewarded(b, 1));
        PlayerQuestStorage.resetAllPlayers();
        PlayerQuestStorage.load();
        assertFalse(PlayerQuestStorage.isRewarded(b, 1));
    }
}
