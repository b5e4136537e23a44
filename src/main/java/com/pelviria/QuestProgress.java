package com.pelviria;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;

/**
 * Клиентский трек прогресса заданий. Каждое задание это набор задач; задача выполнена, когда её
 * счётчик достиг цели. Задание выполнено, когда выполнены все её задачи. Прогресс увеличиваешь через
 * {@link #increment}, опрашиваешь через {@link #isComplete}, вознаграждение отмечаешь через
 * {@link #isRewarded} / {@link #markRewarded}. Хранится в JSON-файле в папке игры отдельно для
 * каждого игрока, чтобы квесты переживали перезапуск игры.
 */
public final class QuestProgress {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /** Ключ: "questId:taskIndex" → текущий счётчик. */
    private static final Map<String, Integer> COUNTS = new HashMap<>();
    /** Ключи questId, уже награждённые — не разрешаем двойную выдачу. */
    private static final Set<Integer> REWARDED = new HashSet<>();
    private static int activeTimedQuestId = 0;
    private static Path file;

    private static String currentUuid = null;

    private QuestProgress() {}

    public static void init() {
        ensurePlayerLoaded();
    }

    /**
     * Progress is kept per player UUID, or "global" before a player exists. The file is reloaded
     * only when that id changes, so switching accounts swaps the in-memory state.
     */
    public static synchronized void ensurePlayerLoaded() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        String uuid = mc.player != null ? mc.player.getStringUUID() : "global";
        if (uuid.equals(currentUuid) && file != null) return;
        
        currentUuid = uuid;
        Path gameDir = mc.gameDirectory.toPath();
        file = gameDir.resolve("pelviria-quests-" + uuid + ".json");
        Path legacyFile = gameDir.resolve("pelviria-quests.json");
        // A one-time copy of the old shared file seeds a player's first per-player file; a failed
        // copy is ignored and the player simply starts empty.
        if (!Files.exists(file) && Files.exists(legacyFile)) {
            try { Files.copy(legacyFile, file); } catch (Exception ignored) {}
        }
        load();
    }

    /** Обнуляем весь прогресс (админ-сброс). */
    public static synchronized void reset() {
        ensurePlayerLoaded();
        COUNTS.clear();
        REWARDED.clear();
        activeTimedQuestId = 0;
        save();
    }

    public static synchronized int getActiveTimedQuest() {
        ensurePlayerLoaded();
        return activeTimedQuestId;
    }

    public static synchronized void setActiveTimedQuest(int questId) {
        ensurePlayerLoaded();
        activeTimedQuestId = questId;
        save();
    }

    public static synchronized boolean isTimedActive(int questId) {
        ensurePlayerLoaded();
        return activeTimedQuestId == questId;
    }

    public static synchronized void resetQuest(int questId) {
        ensurePlayerLoaded();
        String prefix = questId + ":";
        // Keys are "questId:taskIndex"; the trailing colon keeps quest 1 from also matching quest
        // 12.
        COUNTS.keySet().removeIf(k -> k.startsWith(prefix));
        REWARDED.remove(questId);
        save();
    }

    private static String key(int questId, int taskIndex) {
        return questId + ":" + taskIndex;
    }

    /** Текущий прогресс по задаче (0, если записи ещё нет). */
    public static synchronized int get(int questId, int taskIndex) {
        ensurePlayerLoaded();
        return COUNTS.getOrDefault(key(questId, taskIndex), 0);
    }

    /** Выполнена ли задача. */
    public static synchronized boolean isComplete(int questId, int taskIndex, int target) {
        return get(questId, taskIndex) >= target;
    }

    /**
     * Увеличивает счётчик задачи, не выходя за цель.
     *
     * @return {@code true} если задача стала выполнена именно этим вызовом.
     */
    public static synchronized boolean increment(int questId, int taskIndex, int target) {
        return add(questId, taskIndex, target, 1);
    }

    /**
     * Добавляет {@code amount} к счётчику задачи (зажатому по цели).
     *
     * @return {@code true} если задача выполнилась впервые этим зачислением.
     */
    public static synchronized boolean add(int questId, int taskIndex, int target, int amount) {
        // Zero or negative amounts never change or save anything, so counters cannot go down
        // through this path.
        if (amount <= 0) return false;
        ensurePlayerLoaded();
        String k = key(questId, taskIndex);
        int current = COUNTS.getOrDefault(k, 0);
        // A finished task is never re-saved and never reports completion again, so the completion
        // toast fires once per task.
        if (current >= target) return false; // уже выполнено — ничего не выдаём второй раз
        // Clamped to the target: at 8 of 10 and +5 the counter stores 10 and returns true.
        int next = Math.min(target, current + amount);
        COUNTS.put(k, next);
        save();
        return next >= target && current < target;
    }

    /** Было ли уже выдано вознаграждение по этому заданию. */
    public static synchronized boolean isRewarded(int questId) {
        ensurePlayerLoaded();
        return REWARDED.contains(questId);
    }

    /** Отмечаем задание награждённым, чтобы не зачислить вознаграждение второй раз. */
    public static synchronized void markRewarded(int questId) {
        ensurePlayerLoaded();
        REWARDED.add(questId);
        save();
    }

    /**
     * Накатывает список уже награждённых квестов с сервера: отмечает их награждёнными и выставляет
     * все их задачи выполненными. {@code rewardedIds} — список questId, уже получивших награду.
     */
    public static synchronized void syncFromServer(List<Integer> rewardedIds) {
        ensurePlayerLoaded();
        // Only adds; a quest missing from the server list is never un-rewarded here. Unknown quest
        // ids are still marked rewarded but get no counters.
        if (rewardedIds == null || rewardedIds.isEmpty()) return;
        REWARDED.addAll(rewardedIds);
        for (int qId : rewardedIds) {
            QuestData.Quest q = QuestData.byId(qId);
            if (q == null) continue;
            for (int i = 0; i < q.tasks().size(); i++) {
                COUNTS.put(key(qId, i), q.tasks().get(i).targetCount());
            }
        }
        save();
    }

    @SuppressWarnings("unchecked")
    private static void load() {
        if (file == null || !Files.exists(file)) {
            COUNTS.clear();
            REWARDED.clear();
            activeTimedQuestId = 0;
            return;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // Untyped Gson parsing yields numbers as doubles, hence the intValue conversions
            // below.
            Map<String, Object> loaded = GSON.fromJson(reader, Map.class);
            if (loaded != null) {
                COUNTS.clear();
                REWARDED.clear();
                activeTimedQuestId = 0;
                for (Map.Entry<String, Object> entry : loaded.entrySet()) {
                    // Keys starting with "_" are reserved for metadata; every other numeric entry
                    // is treated as a task counter.
                    if (entry.getKey().equals("_rewarded")) {
                        if (entry.getValue() instanceof List<?> list) {
                            for (Object o : list) {
                                if (o instanceof Number n) {
                                    REWARDED.add(n.intValue());
                                }
                            }
                        }
                    } else if (entry.getKey().equals("_active_timed")) {
                        if (entry.getValue() instanceof Number n) {
                            activeTimedQuestId = n.intValue();
                        }
                    } else if (entry.getValue() instanceof Number n) {
                        COUNTS.put(entry.getKey(), n.intValue());
                    }
                }
            }
        } catch (IOException | RuntimeException ignored) {
            COUNTS.clear();
            REWARDED.clear();
            activeTimedQuestId = 0;
        }
    }

    private static void save() {
        if (file == null) return;
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            // Counters and metadata share one flat JSON object, which is the layout load expects.
            Map<String, Object> data = new HashMap<>(COUNTS);
            data.put("_rewarded", new ArrayList<>(REWARDED));
            data.put("_active_timed", activeTimedQuestId);
            GSON.toJson(data, writer);
        } catch (IOException ignored) {
            // best effort
        }
    }
}
