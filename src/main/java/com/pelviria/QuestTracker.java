/*
 * Credits quest tasks on the client by watching the player's inventory each tick and turning count
 * changes into craft or place events. onClientTick snapshots the inventory plus the carried stack
 * and diffs it against lastCounts. Gains go to onItemGained; losses go to onItemPlaced only while
 * a right-click has opened a place window for that item. Craft credit also comes from items that
 * newly appear on nearby depot or ejector block entities, and from right-clicking certain items
 * onto stripped blocks or brass casing. Both creditCraft and onItemPlaced end in trackTasks, which
 * advances at most one task per unlocked story quest and in the active timed quest. All state is
 * static and shared by these handlers; reset clears it so the next tick takes a fresh baseline.
 */
package com.pelviria;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Auto-tracks quest progress by counting item gain/loss deltas in player inventory.
 * Gain  → crafting / items appearing on depots and ejectors
 * Loss  → placing blocks (right-click)
 * Only advances tasks in order respecting trigger types (craft vs place).
 */
public final class QuestTracker {

    private QuestTracker() {
    }

    /* ── state ── */
    private static final Map<String, Integer> lastCounts = new HashMap<>();
    /**
     * Pairs with lastCounts, the per-item totals seen on the previous tick. While false, the next
     * tick only records a baseline, so items already held at start or after reset are never
     * credited as gains.
     */
    private static boolean initialized = false;

    /* items with a pending placement grace window (right-click on block) */
    private static final Map<String, Integer> pendingPlaceItems = new HashMap<>();
    /**
     * Windows are stored as absolute expiry ticks and removed only once the current tick is
     * greater. A right-click at tick 1000 lets a count drop be read as placement through tick
     * 1060, about three seconds at 20 ticks per second.
     */
    private static final int PENDING_WINDOW_TICKS = 60;

    /* items with a pending craft grace window */
    private static final Map<String, Integer> pendingCraftItems = new HashMap<>();
    /**
     * Same scheme for crafts: a window opened at tick 1000 credits gains of that item through tick
     * 1100.
     */
    private static final int CRAFT_WINDOW_TICKS = 100;

  // Depot watcher
    private static final Map<BlockPos, String> lastDepotItems = new HashMap<>();
    /**
     * Together with the check in onClientTick, this limits depot scans to every other tick.
     */
    private static int lastDepotScanTick = 0;
    /**
     * A depot credit at tick T blocks the special-item rule in onItemGained through tick T+40, so
     * taking that item off the depot is not counted a second time.
     */
    private static int lastDepotCreditTick = 0;
  // Tick of the last casing credited from an in-world right-click
    private static int lastInWorldCasingTick = 0;

    /** Opens a craft grace window for the item so its next inventory gain is credited as a craft. */
    public static void openCraftWindow(String itemId, int resultCount) {
        // Does nothing unless BadgeState.helloReceived() and QuestState.enabled() both hold; the
        // same guard opens both event handlers.
        if (!BadgeState.helloReceived() || !QuestState.enabled()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.player.level() == null) return;
        int currentTick = (int) mc.player.level().getGameTime();
        // Reopening a window for the same item replaces its expiry rather than adding a second
        // one.
        pendingCraftItems.put(itemId, currentTick + CRAFT_WINDOW_TICKS);
    }

    /** Clears a pending craft window for the item. */
    public static void markGroundPickup(String itemId) {
        // With the window gone, the next gain of this item falls through to the special-item rule
        // in onItemGained instead of being credited unconditionally.
        pendingCraftItems.remove(itemId);
    }

    /**
     * Zeroing the tick markers means the first tick after reset scans depots at once and the 40
     * and 60 tick suppression gaps do not apply to positive game times.
     */
    public static void reset() {
        lastCounts.clear();
        lastDepotItems.clear();
        pendingPlaceItems.clear();
        pendingCraftItems.clear();
        initialized = false;
        lastDepotScanTick = 0;
        lastDepotCreditTick = 0;
        lastInWorldCasingTick = 0;
    }

  /* ── main tick logic ── */

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (!BadgeState.helloReceived() || !QuestState.enabled()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        // Called before any diffing, so quest progress for the current player is in place before
        // anything is credited.
        QuestProgress.ensurePlayerLoaded();

    // Scan nearby Depots
        int currentTick = (int) mc.player.level().getGameTime();
        // lastDepotScanTick starts at 0, so with a positive game time the first tick scans at
        // once.
        if (currentTick - lastDepotScanTick >= 2) {
            lastDepotScanTick = currentTick;
            scanNearbyDepots(mc, currentTick);
        }

    // Expire pending grace windows
        if (!pendingPlaceItems.isEmpty()) {
            // Expiry runs before the diff below, so an item whose window has just lapsed is not
            // credited on this tick; a window expiring exactly at the current tick still applies.
            pendingPlaceItems.entrySet().removeIf(e -> currentTick > e.getValue());
        }
        if (!pendingCraftItems.isEmpty()) {
            pendingCraftItems.entrySet().removeIf(e -> currentTick > e.getValue());
        }

    /* snapshot current inventory + carried item */
        Map<String, Integer> current = new HashMap<>();
        // Counts are summed per item id across all slots, so an item split over several stacks is
        // compared as one total.
        for (int i = 0; i < mc.player.getInventory().getContainerSize(); i++) {
            ItemStack stack = mc.player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                current.merge(id, stack.getCount(), Integer::sum);
            }
        }
    // Include carried item so moving items between hotbar & inventory doesn't false-trigger.
        if (mc.player.containerMenu != null) {
            ItemStack carried = mc.player.containerMenu.getCarried();
            if (!carried.isEmpty()) {
                String id = BuiltInRegistries.ITEM.getKey(carried.getItem()).toString();
                current.merge(id, carried.getCount(), Integer::sum);
            }
        }

        // The first tick after start or reset only stores the snapshot and returns without
        // crediting anything.
        if (!initialized) {
            lastCounts.clear();
            lastCounts.putAll(current);
            initialized = true;
            return;
        }

        /* detect changes */
        for (Map.Entry<String, Integer> entry : current.entrySet()) {
            String itemId = entry.getKey();
            int now = entry.getValue();
            // An item absent last tick counts from 0, so a stack going from 3 to 7 gives
            // onItemGained(id, 4) and a brand-new stack of 5 gives a gain of 5.
            int before = lastCounts.getOrDefault(itemId, 0);

            if (now > before) {
                onItemGained(itemId, now - before);
            } else if (now < before) {
                // A drop is treated as placement only inside a right-click window, and the window
                // is removed after one credit. A drop from 10 to 9 within the window calls
                // onItemPlaced(id, 1); later drops of that item are ignored until another
                // right-click.
                if (pendingPlaceItems.containsKey(itemId)) {
                    onItemPlaced(itemId, before - now);
                    pendingPlaceItems.remove(itemId);
                }
            }
        }

    // Items fully consumed (now == 0) and no longer in the map at all
        for (Map.Entry<String, Integer> entry : lastCounts.entrySet()) {
            // An item used up entirely has no entry in the snapshot, so the loop above never sees
            // it; here its whole previous count is credited, for example the last 1 of a stack.
            String itemId = entry.getKey();
            if (!current.containsKey(itemId) && pendingPlaceItems.containsKey(itemId)) {
                onItemPlaced(itemId, entry.getValue());
                pendingPlaceItems.remove(itemId);
            }
        }

        // The snapshot becomes the baseline for the next tick, so each change is reported once.
        lastCounts.clear();
        lastCounts.putAll(current);
    }

  /* ── craft tracking ── */

  /**
   * Items credited as crafted when gained, even without an open craft window.
   */
    private static boolean isSpecialCraft(String itemId) {
        // Gains of these ids count as crafts even with no window open: any id ending in "_casing",
        // "_mechanism" or "_sheet", any id starting "railways:track", and the listed exact ids.
        return itemId.endsWith("_casing")
                || itemId.endsWith("_mechanism")
                || itemId.equals("create:track")
                || itemId.startsWith("railways:track")
                || itemId.endsWith("_sheet")
                || itemId.equals("create:polished_rose_quartz")
                || itemId.equals("create:crushing_wheel")
                || itemId.equals("create:brass_ingot")
                || itemId.equals("create:andesite_alloy")
                || itemId.equals("create:electron_tube")
                || itemId.equals("bakery:dough")
                || itemId.equals("create:dough")
                || itemId.equals("simulated:honey_glue");
    }

    private static void onItemGained(String itemId, int amount) {
        if (amount <= 0) return;

        Minecraft mc = Minecraft.getInstance();
        // With no player the tick is 0, which affects only the suppression gaps below.
        int currentTick = (mc.player != null && mc.player.level() != null)
                ? (int) mc.player.level().getGameTime() : 0;

        // An open craft window wins and is not consumed, so every gain of that item before expiry
        // is credited. Otherwise a special item is credited only if more than 40 ticks have passed
        // since a depot credit and more than 60 since an in-world casing: with a depot credit at
        // tick 500, a gain at tick 530 is skipped and one at tick 541 is credited.
        if (pendingCraftItems.containsKey(itemId)) {
            creditCraft(itemId, amount);
        } else if (isSpecialCraft(itemId)
                && currentTick - lastDepotCreditTick > 40
                && currentTick - lastInWorldCasingTick > 60) {
      // No craft window — credit immediately, but only if nothing was just
      // credited from a Depot or from an in-world casing.
            creditCraft(itemId, amount);
        }
    }

    /** Scans chunks around the player for depot and ejector block entities via reflection and credits special items appearing on them. */
    private static void scanNearbyDepots(Minecraft mc, int currentTick) {
        if (mc.level == null || mc.player == null) return;
        BlockPos ppos = mc.player.blockPosition();
        // Shifting right by 4 turns block coordinates into chunk coordinates, 16 blocks per chunk;
        // the arithmetic shift floors negatives, so x = -1 maps to chunk -1.
        int cx = ppos.getX() >> 4, cz = ppos.getZ() >> 4;
        // Covers the 3 by 3 chunks centred on the player's chunk.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                LevelChunk chunk = mc.level.getChunk(cx + dx, cz + dz);
                if (chunk == null) continue;
                for (Map.Entry<BlockPos, BlockEntity> entry : chunk.getBlockEntities().entrySet()) {
                    BlockPos pos = entry.getKey();
                    BlockEntity be = entry.getValue();
                    if (be == null) continue;
                    String clsName = be.getClass().getName();
                    // Block entities are matched by class-name substring, so the depot and ejector
                    // classes are used with no compile-time dependency.
                    if (!clsName.contains("DepotBlockEntity") && !clsName.contains("EjectorBlockEntity")) continue;
                    try {
                        // Any failure, such as a missing getHeldItem, is caught below and that
                        // block entity is skipped for this scan.
                        Method method = be.getClass().getMethod("getHeldItem");
                        ItemStack stack = (ItemStack) method.invoke(be);
                        // An empty depot is recorded with these initial values, so a change from
                        // empty to holding an item counts as a change.
                        String currentId = "";
                        int count = 0;
                        if (stack != null && !stack.isEmpty()) {
                            currentId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                            count = stack.getCount();
                        }
                        String prevId = lastDepotItems.get(pos);
                        // The first sighting of a position only records what it holds, so items
                        // already on a depot when it comes into range are not credited.
                        if (prevId == null) {
                            lastDepotItems.put(pos, currentId);
                        } else if (!prevId.equals(currentId)) {
                            // Credit happens only when the held item id changes, so a stack
                            // resting on a depot counts once, and a new stack of the same id
                            // directly replacing it is not seen.
                            lastDepotItems.put(pos, currentId);
                            if (isSpecialCraft(currentId)) {
                                // The whole held stack counts, with at least 1; a depot holding 4
                                // brass ingots credits 4.
                                creditCraft(currentId, Math.max(1, count));
                                lastDepotCreditTick = currentTick;
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    // Trim stale entries
        if (lastDepotItems.size() > 64) {
            // Pruning starts only past 64 entries and drops positions more than 48 blocks away by
            // Manhattan distance; if a pruned depot comes back into range it is baselined afresh.
            lastDepotItems.entrySet().removeIf(e -> e.getKey().distManhattan(ppos) > 48);
        }
    }

    private static void creditCraft(String itemId, int amount) {
        if (amount <= 0) return;
        // Each unlocked story quest is offered the same amount independently, so one craft can
        // advance a task in several quests.
        for (QuestData.Quest quest : QuestData.story()) {
            if (!QuestData.isUnlocked(quest)) continue;
            trackTasks(quest, "craft", itemId, amount, false);
        }
        // Ids of 0 or below mean no timed quest is active.
        int activeTimedId = QuestProgress.getActiveTimedQuest();
        if (activeTimedId > 0) {
            QuestData.Quest timedQuest = QuestData.byId(activeTimedId);
            // The timed quest is tracked only while its type is "timed" and it is not yet
            // rewarded.
            if (timedQuest != null && "timed".equals(timedQuest.type())
                    && !QuestProgress.isRewarded(activeTimedId)) {
                trackTasks(timedQuest, "craft", itemId, amount, false);
            }
        }
    }

    /**
   * Special-case place matches: some task targets also accept related blocks.
   */
    private static boolean matchesPlaceTarget(String taskTarget, String placedItemId) {
        // Exact id matches always count; the branches below widen only the listed task targets,
        // and any other target matches nothing else.
        if (taskTarget.equals(placedItemId)) return true;

    // A shaft task also accepts basic kinetic components.
        if (taskTarget.equals("create:shaft")) {
            return placedItemId.equals("create:shaft")
                    || placedItemId.equals("create:cogwheel")
                    || placedItemId.equals("create:large_cogwheel")
                    || placedItemId.equals("create:andesite_casing")
                    || placedItemId.equals("create:gearbox")
                    || placedItemId.equals("create:clutch")
                    || placedItemId.equals("create:gearshift")
                    || placedItemId.equals("create:depot")
                    || placedItemId.equals("create:belt_connector")
                    || placedItemId.equals("create:chute")
                    || placedItemId.equals("create:mechanical_press")
                    || placedItemId.equals("create:mechanical_mixer");
        }
    // Either water wheel size counts.
        if (taskTarget.equals("create:water_wheel")) {
            return placedItemId.equals("create:water_wheel")
                    || placedItemId.equals("create:large_water_wheel");
        }
        // Track: any track variant counts.
        if (taskTarget.equals("create:track")) {
            return placedItemId.equals("create:track")
                    || placedItemId.startsWith("railways:track");
        }
        // Railway Casing: track placement also counts.
        if (taskTarget.equals("create:railway_casing")) {
            return placedItemId.equals("create:railway_casing")
                    || placedItemId.equals("create:track")
                    || placedItemId.startsWith("railways:track");
        }
        return false;
    }

    /** Called when items are confirmed placed after a right-click. */
    private static void onItemPlaced(String itemId, int amount) {
        // Mirrors creditCraft but matches "place" tasks through matchesPlaceTarget.
        if (amount <= 0) return;
        for (QuestData.Quest quest : QuestData.story()) {
            if (!QuestData.isUnlocked(quest)) continue;
            trackTasks(quest, "place", itemId, amount, true);
        }
        int activeTimedId = QuestProgress.getActiveTimedQuest();
        if (activeTimedId > 0) {
            QuestData.Quest timedQuest = QuestData.byId(activeTimedId);
            if (timedQuest != null && "timed".equals(timedQuest.type())
                    && !QuestProgress.isRewarded(activeTimedId)) {
                trackTasks(timedQuest, "place", itemId, amount, true);
            }
        }
    }

  /* ── shared task advancement ── */

    /**
   * Walk tasks in sequential order; advance the first incomplete task that matches.
   * {@code isPlace} controls which trigger type is accepted:
   * true  → only "place" tasks
   * false → only "craft" tasks
   */
    private static void trackTasks(QuestData.Quest quest, String triggerType, String itemId, int amount, boolean isPlace) {
        List<QuestData.Task> tasks = quest.tasks();
        for (int i = 0; i < tasks.size(); i++) {
            QuestData.Task task = tasks.get(i);
      /* ensure all previous tasks are done */
            boolean prevDone = true;
            // Each task checks every earlier task again, so a quest with n tasks costs up to about
            // n squared completion lookups per event.
            for (int p = 0; p < i; p++) {
                if (!QuestProgress.isComplete(quest.id(), p,
                        quest.tasks().get(p).targetCount())) {
                    prevDone = false;
                    break;
                }
            }
            // Combined with the skip below, only the first incomplete task is ever compared: if it
            // does not match, the next iteration finds it unfinished and returns. With tasks 0
            // done, 1 open and 2 open, an event matching only task 2 credits nothing.
            if (!prevDone) return;
            if (QuestProgress.isComplete(quest.id(), i, task.targetCount())) continue;

            // Place tasks use the widened matching; craft tasks need the exact item id.
            boolean matches = isPlace
                    ? (task.triggerType().equals("place") && matchesPlaceTarget(task.triggerTarget(), itemId))
                    : (task.triggerType().equals("craft") && task.triggerTarget().equals(itemId));

            if (matches) {
                boolean completed = QuestProgress.add(quest.id(), i, task.targetCount(), amount);
                if (completed) {
                    // Toasts use 1-based task numbers, so the first task shows as 1.
                    QuestToast.show(i + 1, task.name());
                    if (QuestData.isCompleted(quest)) {
                        QuestToast.questCompleted(quest.name());
                    }
                }
                // One event advances at most one task per quest; any amount beyond what that task
                // needs is not carried to the next task.
                return;
            }
        }
    }

  /* ── place detection (right-click) ── */

    /**
   * Handles the player right-clicking a block with an item in hand: credits in-world casing
   * crafts and opens a placement grace window for the held item.
   */
    @SubscribeEvent(priority = EventPriority.HIGH, receiveCanceled = true)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Registered at high priority and with receiveCanceled, so this runs even when another
        // handler cancels the click.
        if (!BadgeState.helloReceived() || !QuestState.enabled()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.player.level() == null) return;
        // Only the local player's clicks are tracked.
        if (event.getEntity() != null && event.getEntity() != mc.player) return;

        ItemStack held = event.getItemStack();
        if (held.isEmpty()) return;

        String itemId = BuiltInRegistries.ITEM.getKey(held.getItem()).toString();
        int currentTick = (int) mc.player.level().getGameTime();


    // Alloy / ingots applied to stripped wood make casings; a sturdy sheet on brass casing makes railway casing.
        Level level = event.getLevel();
        BlockPos pos = event.getPos();

        // Casings made in the world never pass through the inventory, so they are credited here
        // and the tick recorded, which blocks the special-item rule in onItemGained for the next
        // 60 ticks. Any block id containing "stripped_" qualifies.
        if (level != null && pos != null) {
            BlockState blockState = level.getBlockState(pos);
            String blockId = BuiltInRegistries.BLOCK.getKey(blockState.getBlock()).toString();

            if (blockId.contains("stripped_")) {
                if ("create:andesite_alloy".equals(itemId)) {
                    creditCraft("create:andesite_casing", 1);
                    lastInWorldCasingTick = currentTick;
                } else if ("minecraft:copper_ingot".equals(itemId) || "create:copper_ingot".equals(itemId)) {
                    creditCraft("create:copper_casing", 1);
                    lastInWorldCasingTick = currentTick;
                } else if ("create:brass_ingot".equals(itemId)) {
                    creditCraft("create:brass_casing", 1);
                    lastInWorldCasingTick = currentTick;
                }
            } else if (blockId.equals("create:brass_casing")
                    && "create:sturdy_sheet".equals(itemId)) {
                creditCraft("create:railway_casing", 1);
                lastInWorldCasingTick = currentTick;
            }
        }

        // A place window opens for every non-empty held item, including ones just used for a
        // casing, so a count drop on the coming ticks is credited as placement.
        pendingPlaceItems.put(itemId, currentTick + PENDING_WINDOW_TICKS);
        // In creative mode the held stack does not shrink, so one placement is credited at once;
        // the window stays open but sees no drop.
        if (mc.player.isCreative()) {
            onItemPlaced(itemId, 1);
        }
    }
}
