/*
 * Tests the voice chat plugin's filter with streamer mode and the filter on: a received static
 * sound is silenced at once and replayed on a separate channel after the configured delay. The
 * test collects the plugin's handlers in a map and initializes the plugin against a client API
 * object. It waits for the voice model to be ready, then feeds sound events to the handlers
 * directly. The finally block turns both settings off again and puts the delay back to 600 ms.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import de.maxhenkel.voicechat.api.VoicechatClientApi;
import de.maxhenkel.voicechat.api.audiochannel.ClientAudioChannel;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;

class VoiceFilterTest {
    @Test
    void receivedSoundIsMutedAndReplayedAfterTheDelay() throws Exception {
        TestClient.get();
        MdConfig.setStreamerModeEnabled(true);
        MdConfig.setVoiceFilterEnabled(true);
        MdConfig.setVoiceFilterDelayMs(300);
        try {
            // Keeps each handler by its event class, so the test can call it the way the voice
            // chat mod would when a sound arrives.
            Map<Class<?>, Consumer<Object>> handlers = new HashMap<>();
            MdVoicechatPlugin plugin = new MdVoicechatPlugin();
            plugin.registerEvents(new EventRegistration() {
                @SuppressWarnings("unchecked")
                public <T> void registerEvent(Class<T> type, Consumer<T> handler) {
                    handlers.put(type, (Consumer<Object>) handler);
                }
            });
            VoicechatClientApi api = new VoicechatClientApi();
            plugin.initialize(api);
            // Sounds are fed in only after the model reports ready; await fails the test if that
            // takes more than ten seconds.
            await(VoiceModelManager::isReady);

            UUID speaker = UUID.randomUUID();
            short[] audio = new short[960];
            // A ramp of samples (0, 31, 62, ... up to 29729, so no short overflow) is content that
            // a zeroed or reordered buffer can't match. The event gets a clone, so the original
            // array stays intact for comparison.
            for (int i = 0; i < audio.length; i++) audio[i] = (short) (i * 31);
            var sound = new ClientReceiveSoundEvent.StaticSound(api, speaker, audio.clone());
            long sent = System.nanoTime();
            handlers.get(ClientReceiveSoundEvent.StaticSound.class).accept(sound);
            // An empty raw audio array shows that the handler muted the incoming sound.
            assertEquals(0, sound.getRawAudio().length);

            await(() -> !api.channels.isEmpty() && !api.channels.get(0).played.isEmpty());
            // The replay must arrive no sooner than the 300 ms delay, counted from just before the
            // handler was called.
            assertTrue(System.nanoTime() - sent >= 300_000_000L);
            ClientAudioChannel ch = api.channels.get(0);
            assertArrayEquals(audio, ch.played.get(0));
            // The replay channel id is the speaker's id with each half XORed with a fixed
            // constant, which gives each speaker one derived channel.
            assertEquals(new UUID(speaker.getMostSignificantBits() ^ 0x4D445646494C54L,
                    speaker.getLeastSignificantBits() ^ 0x564F494345424C50L), ch.id);

            // The replayed sound coming back on the derived channel is left as it is.
            var replayed = new ClientReceiveSoundEvent.StaticSound(api, ch.id, audio);
            // The same array is passed, not a clone, so assertSame proves the handler neither
            // replaced nor emptied it.
            handlers.get(ClientReceiveSoundEvent.StaticSound.class).accept(replayed);
            assertSame(audio, replayed.getRawAudio());
        } finally {
            MdConfig.setStreamerModeEnabled(false);
            MdConfig.setVoiceFilterEnabled(false);
            MdConfig.setVoiceFilterDelayMs(600);
        }
    }

    /**
     * Polls every 5 ms for up to ten seconds (10_000_000_000 ns), then asserts the condition once
     * more, so a timeout fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) Thread.sleep(5);
        assertTrue(done.getAsBoolean());
    }
}
