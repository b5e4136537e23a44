/*
 * Intercepts incoming Simple Voice Chat audio on the client, mutes each packet, and replays it
 * after a configurable delay, so a speech recognizer has time to find banned words and swap the
 * matching audio for a tone. onReceiveSound copies each packet into a per-source SpeakerPipeline.
 * The pipeline queues the 48 kHz frame for timed playback and a 16 kHz downsample for recognition.
 * Two daemon threads share the SPEAKERS map: the ASR thread feeds chunks to the recognizer and
 * flags overlapping queued frames as bleeped, while the playback thread plays frames once they are
 * due and drops pipelines that have been idle for 15 seconds. Positions are counted in 16 kHz
 * samples on a per-source timeline, so frames and word timestamps can be compared directly.
 */
package com.pelviria;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.VoicechatClientApi;
import de.maxhenkel.voicechat.api.audiochannel.ClientAudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.ClientLocationalAudioChannel;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VoiceFilterEngine {
    private static final Logger LOGGER = LoggerFactory.getLogger("PelviRiaVoiceEngine");

    private static final int SAMPLE_RATE_48K = 48000;
    private static final int SAMPLE_RATE_16K = 16000;
    private static final double BLEEP_FREQ_HZ = 1000.0;
    /**
     * Peak of the bleep tone in 16-bit sample units, well below the 32767 maximum.
     */
    private static final double BLEEP_AMPLITUDE = 5200.0;
    /**
     * Twenty milliseconds, used as the minimum spacing between the play times of consecutive
     * frames from one source.
     */
    private static final long FRAME_NANOS = 20_000_000L;

    // Phonetic variants the recognizer produces for banned words.
    private static final Pattern VOICE_PHONETIC_PATTERN = Pattern.compile(
            "(?iuU)\\b(?:\u043f[\u0438\u0435]\u043d\u0440[\u0430\u043e]\u0441\\p{L}*|\u043f[\u0438\u0435]\u0433\u0440[\u0430\u043e]\u043d[\u0441\u0437]\\p{L}*|\u043f[\u0435\u0438]\u0434\u0440[\u0430\u043e]\u0437\\p{L}*|\u043d[\u0435\u0438]\u0433\u043b[\u0438\u0435\u0430]\\b|\u043d[\u0435\u0438]\u0440+\u043e\u0440\\p{L}*)");

    /**
     * Set by setClientApi or, failing that, taken from the first sound event; read without locking
     * by the playback thread in playOut.
     */
    private static volatile VoicechatClientApi clientApi;

    /**
     * Returns false on null or empty text; otherwise true if the chat filter's word list or the
     * phonetic pattern finds a match anywhere in the text, since find is used rather than a
     * whole-string match.
     */
    private static boolean isVoiceBanned(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        return StreamerChatFilter.containsBannedWord(text) || VOICE_PHONETIC_PATTERN.matcher(text).find();
    }

    /**
     * Ids of the engine's own replay channels; onReceiveSound returns early for them, so replayed
     * audio is not intercepted and delayed a second time.
     */
    private static final Set<UUID> FILTERED_PLAYBACK_IDS = ConcurrentHashMap.newKeySet();
    /**
     * One pipeline per source id, created on its first packet in onReceiveSound and removed by
     * playbackLoop once idle.
     */
    private static final Map<UUID, SpeakerPipeline> SPEAKERS = new ConcurrentHashMap<>();
    private static volatile boolean workersStarted = false;
    /**
     * Monitor that lets onReceiveSound wake the ASR thread as soon as audio is queued, instead of
     * leaving it to wait out its 25 ms timeout.
     */
    private static final Object ASR_SIGNAL = new Object();

    private VoiceFilterEngine() {
    }

    /**
     * Besides storing the API, this starts the worker threads at most once and asks the model
     * manager to load the recognizer if the feature is enabled.
     */
    public static void setClientApi(VoicechatClientApi api) {
        VoiceFilterEngine.clientApi = api;
        ensureWorkersStarted();
        VoiceModelManager.ensureLoadedIfEnabled();
    }

    /**
     * Synchronized, so concurrent callers cannot start duplicate threads; both threads are
     * daemons, so their endless loops do not keep the JVM alive.
     */
    private static synchronized void ensureWorkersStarted() {
        if (workersStarted) {
            return;
        }
        workersStarted = true;
        var playbackThread = new Thread(VoiceFilterEngine::playbackLoop, "PelviRia-VoicePlayback");
        playbackThread.setDaemon(true);
        playbackThread.start();

        var asrThread = new Thread(VoiceFilterEngine::asrLoop, "PelviRia-VoiceASR");
        asrThread.setDaemon(true);
        asrThread.start();
    }

    /**
     * Each early return leaves the event's audio untouched, so packets play unfiltered and without
     * delay whenever the filter is off, a replay is running, or the model or API is missing.
     */
    public static void onReceiveSound(ClientReceiveSoundEvent event) {
        if (event == null || FILTERED_PLAYBACK_IDS.contains(event.getId())) {
            return;
        }
        if (clientApi == null && event.getVoicechat() != null) {
            clientApi = event.getVoicechat();
            ensureWorkersStarted();
        }
        if (!MdConfig.streamerModeEnabled() || !MdConfig.voiceFilterEnabled()) {
            return;
        }
        if (ReplayModCompat.isInReplay()) {
            return;
        }

        VoiceModelManager.ensureLoadedIfEnabled();
        // Until the model is ready the original audio passes through untouched.
        if (!VoiceModelManager.isReady() || clientApi == null) {
            return;
        }
        short[] raw = event.getRawAudio();
        if (raw == null || raw.length == 0) {
            return;
        }

        // Silence the original and replay it later through the delayed pipeline.
        short[] copy = Arrays.copyOf(raw, raw.length);
        // Replacing the event's audio with an empty array mutes the original packet; the pipeline
        // keeps its own copy to replay later.
        event.setRawAudio(new short[0]);
        ensureWorkersStarted();

        UUID sourceId = event.getId();
        // computeIfAbsent creates the pipeline on a source's first packet, and the constructor
        // derives and registers the playback id at that moment.
        SpeakerPipeline pipeline = SPEAKERS.computeIfAbsent(sourceId, SpeakerPipeline::new);
        pipeline.updateMetadata(event);
        // The delay is read for every packet, so a config change applies to newly arriving audio.
        pipeline.enqueueIncoming(copy, MdConfig.voiceFilterDelayMs());
        synchronized (ASR_SIGNAL) {
            ASR_SIGNAL.notifyAll();
        }
    }

    /**
     * XORs both halves of the source UUID with fixed constants, giving each source a stable replay
     * id that differs from its own. Because XOR is reversible, distinct sources get distinct ids.
     * The id is registered before it is returned.
     */
    private static UUID derivePlaybackId(UUID sourceId) {
        var derived = new UUID(
                sourceId.getMostSignificantBits() ^ 0x4D445646494C54L,
                sourceId.getLeastSignificantBits() ^ 0x564F494345424C50L
        );
        FILTERED_PLAYBACK_IDS.add(derived);
        return derived;
    }

    /**
     * On each pass, plays every speaker's due frames. It then closes and removes any speaker whose
     * last packet was more than 15 s ago and whose two queues are both empty. It sleeps 4 ms while
     * any frames were pending and 25 ms otherwise. Catching Throwable keeps the thread alive, with
     * a 10 ms pause after an error.
     */
    private static void playbackLoop() {
        while (true) {
            try {
                long now = System.nanoTime();
                boolean hadAny = false;
                Iterator<Map.Entry<UUID, SpeakerPipeline>> it = SPEAKERS.entrySet().iterator();
                while (it.hasNext()) {
                    SpeakerPipeline sp = it.next().getValue();
                    if (!sp.delayQueue.isEmpty()) {
                        hadAny = true;
                        sp.drainReadyFrames(now);
                    }
                    if (now - sp.lastActivityNanos > 15_000_000_000L
                            && sp.delayQueue.isEmpty() && sp.asrQueue.isEmpty()) {
                        sp.close();
                        it.remove();
                    }
                }
                // Poll more often while frames are pending.
                LockSupport.parkNanos(hadAny ? 4_000_000L : 25_000_000L);
            } catch (Throwable t) {
                LOGGER.warn("[PelviRia VoiceFilter] Playback loop error: {}", t.getMessage());
                LockSupport.parkNanos(10_000_000L);
            }
        }
    }

    /**
     * Gives each pipeline a chance to run recognition, and waits on ASR_SIGNAL for at most 25 ms
     * only when no pipeline did any work. An interrupt restores the flag and ends the thread; any
     * other error is logged and the loop carries on.
     */
    private static void asrLoop() {
        while (true) {
            try {
                boolean processed = false;
                long now = System.nanoTime();
                for (SpeakerPipeline sp : SPEAKERS.values()) {
                    if (sp.processPendingAsr(now)) {
                        processed = true;
                    }
                }
                if (!processed) {
                    synchronized (ASR_SIGNAL) {
                        ASR_SIGNAL.wait(25);
                    }
                }
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
                break;
            } catch (Throwable t) {
                LOGGER.warn("[PelviRia VoiceFilter] ASR loop error: {}", t.getMessage());
            }
        }
    }

    /**
     * Per-source state: replay channel metadata, the playback and recognition queues, and the
     * recognizer stream with its window on the sample timeline. Enqueueing and metadata updates
     * run on the sound-event thread, recognition runs on the ASR thread, and draining and playback
     * run on the playback thread.
     */
    private static final class SpeakerPipeline {
        final UUID sourceId;
        final UUID playbackId;
        /**
         * Frames in arrival order; the playback thread only ever takes from the head.
         */
        final ConcurrentLinkedDeque<TimedFrame> delayQueue = new ConcurrentLinkedDeque<>();
        final ConcurrentLinkedQueue<AsrChunk> asrQueue = new ConcurrentLinkedQueue<>();

        /**
         * Refreshed on every packet; used for idle removal and for deciding when to flush the
         * decoder.
         */
        volatile long lastActivityNanos = System.nanoTime();
        /**
         * Running 16 kHz sample counter. Each packet takes the next len/3 samples, so gaps in
         * speech add nothing to the timeline.
         */
        long nextEnqueueSample16k = 0;

        /**
         * Scheduled play time of the previous frame; 0 means nothing has been scheduled yet.
         */
        long lastPlayAtNanos = 0L;
        long lastIncomingNanos = 0L;

        /**
         * Reset to null whenever the channel kind or entity changes, so the next playOut builds a
         * channel of the matching type.
         */
        ClientAudioChannel cachedChannel;
        ChannelKind channelKind = ChannelKind.STATIC;
        UUID entityId;
        boolean whispering;
        float distance = 48f;
        Position locationalPos;

        /**
         * Carried across frames so the tone stays continuous from one packet to the next.
         */
        double bleepPhase = 0.0;
        /**
         * Whether the previously played frame was tone; it decides which fade is applied.
         */
        boolean wasBleeping = false;

        /**
         * Opaque recognizer handle from VoiceModelManager, created lazily on the ASR thread and
         * released in close.
         */
        Object sherpaStream;
        /**
         * Timeline position where the current recognizer window began; word timestamps, in seconds
         * within the window, are added to it.
         */
        long asrEpochSample16k = 0;
        /**
         * Timeline end of the chunk most recently fed to the recognizer.
         */
        long asrCurrentSample16k = 0;
        /**
         * End of the latest bleeped range, or -1 for none. The ASR thread writes it;
         * enqueueIncoming reads and clears it, so frames queued after a match inside that range
         * are flagged at enqueue time.
         */
        volatile long lastTriggerEndSample16k = -1;
        
        String lastLoggedText = "";
        /**
         * Count of words in the current window already reported as bleeped. Results grow as audio
         * arrives, so the same words recur on every pass. This keeps logs and the text fallback
         * from repeating, and it is reset with the window.
         */
        int lastTriggeredWordCount = 0;
        /**
         * True while audio has been fed since the last reset or flush.
         */
        boolean hasUnflushedAudio = false;

        SpeakerPipeline(UUID sourceId) {
            this.sourceId = sourceId;
            this.playbackId = derivePlaybackId(sourceId);
        }

        /**
         * Synchronized with resolveChannel, so clearing cachedChannel cannot interleave with
         * creating one. Entity sounds keep the channel unless the entity changes, and whisper and
         * distance are refreshed each time.
         */
        synchronized void updateMetadata(ClientReceiveSoundEvent event) {
            lastActivityNanos = System.nanoTime();
            if (event instanceof ClientReceiveSoundEvent.EntitySound es) {
                if (channelKind != ChannelKind.ENTITY
                        || !es.getEntityId().equals(entityId)) {
                    channelKind = ChannelKind.ENTITY;
                    entityId = es.getEntityId();
                    cachedChannel = null;
                }
                whispering = es.isWhispering();
                distance = es.getDistance();
            } else if (event instanceof ClientReceiveSoundEvent.LocationalSound ls) {
                if (channelKind != ChannelKind.LOCATIONAL) {
                    channelKind = ChannelKind.LOCATIONAL;
                    cachedChannel = null;
                }
                locationalPos = ls.getPosition();
                distance = ls.getDistance();
            } else if (channelKind != ChannelKind.STATIC) {
                channelKind = ChannelKind.STATIC;
                cachedChannel = null;
            }
        }

        /**
         * Schedules a packet for delayed playback and queues its 16 kHz downsample for recognition.
         * Consecutive packets are spaced smoothly instead of each getting the full delay anew.
         */
        synchronized void enqueueIncoming(short[] audio48k, int delayMs) {
            long now = System.nanoTime();
            // A gap of 0 on the first packet means neither the bleep range nor the window is
            // reset.
            long delayNanos = delayMs * 1_000_000L;

            long gapNanos = (lastIncomingNanos == 0L) ? 0L : (now - lastIncomingNanos);
            
            // After a pause, frames no longer continue a previously bleeped range.
            if (gapNanos > 120_000_000L) {
                lastTriggerEndSample16k = -1;
            }
            
            // A pause over 350 ms asks the ASR thread to begin a fresh recognizer window at this
            // chunk.
            boolean resetWindow = gapNanos > 350_000_000L;
            lastIncomingNanos = now;

            long playAt;
            // Scheduling starts fresh when nothing has been scheduled or the previous play time
            // lies more than 120 ms before now plus the delay. Otherwise the frame goes 20 ms
            // after the previous one, within delay−40 ms to delay+60 ms from now. Example with a
            // 500 ms delay: the previous frame is due at T+500 and the next packet arrives at
            // T+15. Then 515−500 = 15 ≤ 120, so playAt = max(T+520, T+475) = T+520, under the cap
            // of T+575.
            if ((now - (lastPlayAtNanos - delayNanos)) > 120_000_000L || lastPlayAtNanos == 0L) {
                playAt = now + delayNanos;
            } else {
                playAt = Math.max(lastPlayAtNanos + FRAME_NANOS, now + delayNanos - 40_000_000L);
                long maxAllowed = now + delayNanos + 60_000_000L;
                if (playAt > maxAllowed) {
                    playAt = maxAllowed;
                }
            }
            lastPlayAtNanos = playAt;

            // Samples beyond a multiple of three are ignored; a 960-sample packet (20 ms at 48
            // kHz) maps to 320.
            int samples16k = audio48k.length / 3;
            long start16k = nextEnqueueSample16k;
            nextEnqueueSample16k += samples16k;

            TimedFrame frame = new TimedFrame(start16k, start16k + samples16k, playAt, audio48k);
            
            // Frame starts inside an already bleeped range.
            if (start16k < lastTriggerEndSample16k) {
                frame.bleeped = true;
            }
            
            delayQueue.addLast(frame);

            // Downsample 48 kHz to 16 kHz by averaging triples, normalized to [-1, 1].
            float[] pcm16k = new float[samples16k];
            for (int i = 0; i < samples16k; i++) {
                int j = i * 3;
                // 98304 is 3 × 32768, so dividing both averages the triple and scales it; three
                // samples of 32767 give about 0.99997.
                pcm16k[i] = (audio48k[j] + audio48k[j + 1] + audio48k[j + 2]) / 98304.0f;
            }
            asrQueue.add(new AsrChunk(start16k, pcm16k, resetWindow));
        }

        /**
         * Runs only on the ASR thread and returns true when it did any work, which keeps asrLoop
         * from waiting.
         */
        boolean processPendingAsr(long now) throws Exception {
            AsrChunk first = asrQueue.poll();
            
            // No new audio: after a short silence, pad with zeros to flush the decoder.
            if (first == null) {
                // Flushes only after 120 ms without packets; 450 ms of zeros (7200 samples) pushes
                // trailing audio through the decoder.
                if (hasUnflushedAudio && sherpaStream != null && now - lastActivityNanos >= 120_000_000L) {
                    hasUnflushedAudio = false;
                    float[] pad = new float[SAMPLE_RATE_16K * 450 / 1000];
                    VoiceModelManager.acceptWaveform(sherpaStream, pad);
                    while (VoiceModelManager.isReady(sherpaStream)) {
                        VoiceModelManager.decode(sherpaStream);
                    }
                    VoiceModelManager.StreamResult flushed = VoiceModelManager.getResult(sherpaStream);
                    if (flushed != null && !flushed.text.isEmpty()) {
                        LOGGER.info("[PelviRia VoiceFilter] Sherpa final: '{}'", flushed.text);
                    }
                    // The final result is still inspected, so words near the end of an utterance
                    // can be bleeped while their frames are queued.
                    inspectStreamResult(flushed);
                    
                    VoiceModelManager.reset(sherpaStream);
                    // After the reset, the next window starts where the fed audio ended.
                    asrEpochSample16k = asrCurrentSample16k;
                    lastLoggedText = "";
                    lastTriggeredWordCount = 0;
                    return true;
                }
                return false;
            }

            if (!VoiceModelManager.isReady()) {
                return false;
            }
            if (sherpaStream == null) {
                sherpaStream = VoiceModelManager.createStream();
                if (sherpaStream == null) {
                    return false;
                }
                // The first window is anchored at the first chunk's timeline position.
                asrEpochSample16k = first.startSample16k;
            }

            AsrChunk cur = first;
            while (cur != null) {
                // A window reset after a pause clears the stream only if it holds audio; otherwise
                // just the epoch moves to this chunk.
                if (cur.resetWindow && hasUnflushedAudio) {
                    VoiceModelManager.reset(sherpaStream);
                    asrEpochSample16k = cur.startSample16k;
                    lastLoggedText = "";
                    lastTriggeredWordCount = 0;
                    hasUnflushedAudio = false;
                } else if (cur.resetWindow) {
                    asrEpochSample16k = cur.startSample16k;
                }

                hasUnflushedAudio = true;
                asrCurrentSample16k = cur.startSample16k + cur.pcm16k.length;
                
                VoiceModelManager.acceptWaveform(sherpaStream, cur.pcm16k);
                while (VoiceModelManager.isReady(sherpaStream)) {
                    VoiceModelManager.decode(sherpaStream);
                }
                
                VoiceModelManager.StreamResult curRes = VoiceModelManager.getResult(sherpaStream);
                // Results are inspected after every chunk, so matches are flagged while the frames
                // are still in the delay queue.
                inspectStreamResult(curRes);
                
                // At a recognizer endpoint the window closes, and the next one starts at the
                // current timeline end.
                if (VoiceModelManager.isEndpoint(sherpaStream)) {
                    if (curRes != null && !curRes.text.isEmpty()) {
                        LOGGER.info("[PelviRia VoiceFilter] Sherpa endpoint: '{}'", curRes.text);
                    }
                    VoiceModelManager.reset(sherpaStream);
                    asrEpochSample16k = asrCurrentSample16k;
                    lastLoggedText = "";
                    lastTriggeredWordCount = 0;
                    hasUnflushedAudio = false;
                }
                
                cur = asrQueue.poll();
            }
            return true;
        }

        /**
         * Groups the result's tokens into timed words, then looks for banned words in three
         * passes: single words, runs of adjacent words joined, and finally the whole text. Each
         * hit marks an extended sample range for bleeping.
         */
        private void inspectStreamResult(VoiceModelManager.StreamResult res) {
            if (res == null || res.text.isEmpty()) {
                return;
            }

            if (!res.text.equals(lastLoggedText)) {
                lastLoggedText = res.text;
                LOGGER.debug("[PelviRia VoiceFilter] Sherpa ASR: '{}'", res.text);
            }

            // Group tokens into words with start/end times (seconds in the current window).
            List<String>  words  = new ArrayList<>();
            List<Float>   starts = new ArrayList<>();
            List<Float>   ends   = new ArrayList<>();
            int n;
            boolean matchedWithTimestamps = false;
            StringBuilder curWord = new StringBuilder();
            float curStart = 0f, curLast = 0f;
            boolean hasCur = false;
            for (int i = 0; i < res.tokens.length; i++) {
                String tok = res.tokens[i];
                if (tok == null || tok.isEmpty()) {
                    continue;
                }
                // A token without its own timestamp reuses the previous token's time.
                float ts = (i < res.timestamps.length) ? res.timestamps[i] : curLast;
                // A token starting with the SentencePiece marker or a space opens a new word;
                // other tokens continue the current one.
                boolean newWord = tok.startsWith("\u2581") || tok.startsWith(" ");
                String clean = tok.replace("\u2581", "").trim();
                if (newWord && hasCur && curWord.length() > 0) {
                    words.add(curWord.toString());
                    starts.add(curStart);
                    // A finished word ends at the later of 0.15 s past its last token and the time
                    // of the token that starts the next word.
                    ends.add(Math.max(curLast + 0.15f, ts));
                    curWord.setLength(0);
                    hasCur = false;
                }
                if (!clean.isEmpty()) {
                    if (!hasCur) {
                        curStart = ts;
                        hasCur = true;
                    }
                    curWord.append(clean);
                    curLast = ts;
                }
            }
            if (hasCur && curWord.length() > 0) {
                words.add(curWord.toString());
                starts.add(curStart);
                // The final word is given 0.25 s past its last token.
                ends.add(curLast + 0.25f);
            }

            // === 1. Single words matched with timestamps ===
            n = words.size();
            for (int i = 0; i < n; i++) {
                String w = words.get(i);
                if (isVoiceBanned(w)) {
                    // 450ms back and 60ms forward
                    long start16k = asrEpochSample16k + Math.round(starts.get(i) * SAMPLE_RATE_16K) - (SAMPLE_RATE_16K * 450 / 1000);
                    long end16k   = asrEpochSample16k + Math.round(ends.get(i) * SAMPLE_RATE_16K) + (SAMPLE_RATE_16K * 60 / 1000);
                    int hits = bleepRange(start16k, end16k);
                    // Frames are marked on every pass, but only words beyond those already
                    // reported get logged and advance the counter.
                    if (hits > 0 && i >= lastTriggeredWordCount) {
                        lastTriggeredWordCount = i + 1;
                        LOGGER.info("[PelviRia VoiceFilter] Bleeped '{}' ({}s..{}s), hits={}",
                                w,
                                String.format(Locale.ROOT, "%.2f", starts.get(i)),
                                String.format(Locale.ROOT, "%.2f", ends.get(i)),
                                hits);
                    }
                    matchedWithTimestamps = true;
                }
            }

            // === 2. Adjacent words joined together ===
            for (int i = 0; i < n; i++) {
                // A word that matches alone is skipped here as a starting word.
                if (isVoiceBanned(words.get(i))) {
                    continue; // already handled above
                }
                StringBuilder sb = new StringBuilder(words.get(i));
                // Joins the starting word with up to three following words, stopping at the last
                // word.
                int maxJ = Math.min(n - 1, i + 3); // up to 4 words
                for (int j = i + 1; j <= maxJ; j++) {
                    if (starts.get(j) - ends.get(j - 1) > 0.45f) {
                        break; // pause between words, do not join
                    }
                    sb.append(words.get(j));
                    String joined = sb.toString();
                    if (isVoiceBanned(joined)) {
                        long start16k = asrEpochSample16k + Math.round(starts.get(i) * SAMPLE_RATE_16K) - (SAMPLE_RATE_16K * 450 / 1000);
                        long end16k   = asrEpochSample16k + Math.round(ends.get(j) * SAMPLE_RATE_16K) + (SAMPLE_RATE_16K * 60 / 1000);
                        int hits = bleepRange(start16k, end16k);
                        if (hits > 0 && j >= lastTriggeredWordCount) {
                            lastTriggeredWordCount = j + 1;
                            LOGGER.info("[PelviRia VoiceFilter] Bleeped joined '{}' ({}s..{}s), hits={}",
                                    joined,
                                    String.format(Locale.ROOT, "%.2f", starts.get(i)),
                                    String.format(Locale.ROOT, "%.2f", ends.get(j)),
                                    hits);
                        }
                        matchedWithTimestamps = true;
                        // Stops at the first joined match for this starting word.
                        break;
                    }
                }
            }

            // === 3. Fallback on the whole stream text ===
            if (!matchedWithTimestamps && n > lastTriggeredWordCount) {
                if (isVoiceBanned(res.text)) {
                    lastTriggeredWordCount = n;
                    // Assume the word was in the last 650ms of audio.
                    int hits = bleepRange(asrCurrentSample16k - (SAMPLE_RATE_16K * 650 / 1000), asrCurrentSample16k + (SAMPLE_RATE_16K * 40 / 1000));
                    LOGGER.info("[PelviRia VoiceFilter] Bleeped from stream text: '{}', hits={}", res.text, hits);
                }
            }
        }

        /**
         * Raises lastTriggerEndSample16k to the range end and flags every queued frame that
         * overlaps the inclusive range. A frame ending exactly at start16k counts. Frames already
         * played are no longer in the queue and cannot be flagged. The return value is the number
         * of frames flagged.
         */
        private int bleepRange(long start16k, long end16k) {
            if (end16k > lastTriggerEndSample16k) {
                lastTriggerEndSample16k = end16k;
            }
            int hits = 0;
            for (TimedFrame f : delayQueue) {
                if (f.endSample16k >= start16k && f.startSample16k <= end16k) {
                    f.bleeped = true;
                    hits++;
                }
            }
            return hits;
        }

        /**
         * Plays frames from the head only while the head is due; a frame not yet due holds back
         * everything behind it.
         */
        void drainReadyFrames(long now) {
            TimedFrame frame;
            while ((frame = delayQueue.peekFirst()) != null && now >= frame.playAtNanos) {
                delayQueue.pollFirst();
                playOut(applyBleepIfNeeded(frame.audio, frame.bleeped));
            }
        }

        /**
         * Replaces bleeped frames with a sine tone; short linear fades at the transitions
         * avoid clicks.
         */
        private short[] applyBleepIfNeeded(short[] orig, boolean bleep) {
            if (!bleep) {
                if (wasBleeping) {
                    // After a bleep, the first 240 samples (5 ms at 48 kHz) of real audio ramp up
                    // from silence, changing the frame in place.
                    int fade = Math.min(240, orig.length);
                    for (int i = 0; i < fade; i++) {
                        orig[i] = (short) (orig[i] * (i / (double) fade));
                    }
                    wasBleeping = false;
                }
                return orig;
            }

            short[] tone = new short[orig.length];
            // 2π × 1000 / 48000, about 0.131 radians per sample.
            double phaseStep = 2 * Math.PI * BLEEP_FREQ_HZ / SAMPLE_RATE_48K;
            // The fade-in is applied only to the first tone frame of a run, because later frames
            // continue the phase.
            int fadeIn = !wasBleeping ? Math.min(240, orig.length) : 0;
            for (int i = 0; i < tone.length; i++) {
                double env = 1.0;
                if (fadeIn > 0 && i < fadeIn) {
                    env = i / (double) fadeIn;
                }
                tone[i] = (short) (Math.sin(bleepPhase) * BLEEP_AMPLITUDE * env);
                bleepPhase += phaseStep;
                // Wrap after 1000 full periods.
                if (bleepPhase > 6283.185307179586) {
                    bleepPhase -= 6283.185307179586;
                }
            }
            wasBleeping = true;
            return tone;
        }

        /**
         * Reads the volatile API once. Any error drops this packet silently, so the playback loop
         * keeps running.
         */
        private void playOut(short[] audio48k) {
            VoicechatClientApi api = clientApi;
            if (api == null) {
                return;
            }
            try {
                var ch = resolveChannel(api);
                if (ch == null) {
                    return;
                }
                if (ch instanceof ClientLocationalAudioChannel lch) {
                    // Follow the source's current position.
                    Position pos = resolveCurrentPosition(api);
                    if (pos != null) {
                        lch.setLocation(pos);
                    }
                    // Whispered speech is heard over at most 12 units.
                    lch.setDistance(whispering ? Math.min(distance, 12f) : distance);
                }
                ch.play(audio48k);
            } catch (Throwable ignored) {
            }
        }

        /**
         * For entity sounds, this looks up the player in the client level and uses its eye height,
         * caching the result. Otherwise, or if the lookup fails, it returns the last known
         * position, which may be null.
         */
        private Position resolveCurrentPosition(VoicechatClientApi api) {
            if (channelKind == ChannelKind.ENTITY && entityId != null) {
                try {
                    Minecraft mc = Minecraft.getInstance();
                    ClientLevel lvl = (mc != null) ? mc.level : null;
                    if (lvl != null) {
                        Entity found = lvl.getPlayerByUUID(entityId);
                        if (found != null) {
                            Position p = api.createPosition(found.getX(), found.getEyeY(), found.getZ());
                            locationalPos = p;
                            return p;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            return locationalPos;
        }

        /**
         * Creates a locational channel only when the kind is entity or locational and a position
         * is known; otherwise it creates a static one. The channel stays cached until
         * updateMetadata clears it.
         */
        private synchronized ClientAudioChannel resolveChannel(VoicechatClientApi api) {
            if (cachedChannel != null) {
                return cachedChannel;
            }
            Position pos = resolveCurrentPosition(api);
            cachedChannel = (channelKind == ChannelKind.ENTITY || channelKind == ChannelKind.LOCATIONAL) && pos != null
                    ? api.createLocationalAudioChannel(playbackId, pos)
                    : api.createStaticAudioChannel(playbackId);
            return cachedChannel;
        }

        /**
         * Called by the playback thread on removal; releases the recognizer stream and drops any
         * pending audio.
         */
        void close() {
            VoiceModelManager.releaseStream(sherpaStream);
            sherpaStream = null;
            delayQueue.clear();
            asrQueue.clear();
        }
    }

    private enum ChannelKind {
        ENTITY, LOCATIONAL, STATIC
    }

    /**
     * One packet with its 16 kHz timeline range and due time. bleeped is volatile because the ASR
     * thread sets it while the playback thread reads it.
     */
    private static final class TimedFrame {
        final long startSample16k;
        final long endSample16k;
        final long playAtNanos;
        final short[] audio;
        volatile boolean bleeped;

        TimedFrame(long startSample16k, long endSample16k, long playAtNanos, short[] audio) {
            this.startSample16k = startSample16k;
            this.endSample16k = endSample16k;
            this.playAtNanos = playAtNanos;
            this.audio = audio;
        }
    }

    /**
     * One downsampled packet for the recognizer; resetWindow marks a preceding pause of more than
     * 350 ms.
     */
    private static final class AsrChunk {
        final long startSample16k;
        final float[] pcm16k;
        final boolean resetWindow;

        AsrChunk(long startSample16k, float[] pcm16k, boolean resetWindow) {
            this.startSample16k = startSample16k;
            this.pcm16k = pcm16k;
            this.resetWindow = resetWindow;
        }
    }
}
