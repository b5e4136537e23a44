/*
 * A daemon thread polls the backend's internal plus endpoint every 60 seconds, starting 3 seconds
 * after start, and triggerAsyncIfStale can queue an extra run on that same thread. Each run reads
 * the base URL and token by reflection, fetches and parses the JSON, and passes the entries to
 * PlusManager.syncFromSite. Only when that reports a change is broadcastSync queued onto the
 * server thread. It sends the full active list and the Ultimate-only list to each player whose
 * connection has the matching channel. triggerAsyncIfStale does nothing until start has created
 * the scheduler, or after stop.
 */
package com.pelviria.plus;

import com.google.gson.Gson;
import com.pelviria.network.SyncPlusPayload;
import com.pelviria.network.SyncUltimatePayload;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Periodically fetches active subscriptions from the backend (/api/internal/plus)
 * and merges them into {@link PlusManager}'s JSON store; on change, pushes the active UUID lists
 * to connected clients via {@link SyncPlusPayload} and {@link SyncUltimatePayload}.
 */
public final class PlusSiteSync {
    private static final Gson GSON = new Gson();
    private static final HttpClient HTTP = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(6))
        .build();

    /**
     * start replaces this and stop clears it, both under the class lock; triggerAsyncIfStale
     * copies it to a local first, so a concurrent stop cannot null it between the check and
     * execute.
     */
    private static ScheduledExecutorService scheduler;
    /**
     * Set at the beginning of every attempt, even one that fails, so a failing backend still
     * throttles triggerAsyncIfStale.
     */
    private static volatile long lastSyncAt = 0L;

    private static final class ApiResponse {
        boolean ok;
        List<PlusManager.SitePlusEntry> entries;
    }

    private PlusSiteSync() {}

    public static synchronized void start(MinecraftServer server) {
        // Stopping first means calling start again leaves only one polling thread.
        stop();
        scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "pelviria-plus-sync");
            // Daemon, so this thread does not keep the JVM alive at shutdown.
            t.setDaemon(true);
            return t;
        });
        // syncNow catches every Throwable, so one failed run does not cancel the later fixed-rate
        // runs.
        scheduler.scheduleAtFixedRate(() -> syncNow(server), 3, 60, TimeUnit.SECONDS);
    }

    public static synchronized void stop() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    /** If the last sync was over 10 seconds ago, schedule one immediately. */
    public static void triggerAsyncIfStale(MinecraftServer server) {
        if (server == null) return;
        // Example: last attempt at 100000 ms and now 105000 ms gives 5000 < 10000, so nothing is
        // queued.
        if (System.currentTimeMillis() - lastSyncAt < 10000L) return;
        ScheduledExecutorService s = scheduler;
        if (s == null || s.isShutdown()) return;
        s.execute(() -> syncNow(server));
    }

    public static void syncNow(MinecraftServer server) {
        if (server == null) return;
        lastSyncAt = System.currentTimeMillis();
        try {
            String[] cfg = readAuthConfig();
            String url = cfg[0];
            String token = cfg[1];
            // With no token, no request is sent.
            if (token == null || token.isEmpty()) return;

            // Trailing slashes are stripped, so a base URL ending in "/" or "//" still yields a
            // single slash before api/internal/plus.
            HttpRequest req = HttpRequest.newBuilder(URI.create(url.replaceAll("/+$", "") + "/api/internal/plus"))
                .timeout(Duration.ofSeconds(8))
                .header("X-Internal-Token", token)
                .GET()
                .build();
            HttpResponse<String> res = HTTP.send(req, HttpResponse.BodyHandlers.ofString());
            if (res.statusCode() != 200 || res.body() == null || res.body().isEmpty()) return;

            ApiResponse json = GSON.fromJson(res.body(), ApiResponse.class);
            if (json == null || !json.ok) return;

            // The broadcast runs only when syncFromSite stored at least one new or changed entry,
            // and it is handed to the server thread rather than run on the sync thread.
            if (PlusManager.syncFromSite(json.entries)) {
                server.execute(() -> broadcastSync(server));
            }
        } catch (Throwable t) {
            System.err.println("[pelviria] PlusSiteSync error: " + t.getMessage());
        }
    }

    private static void broadcastSync(MinecraftServer server) {
        if (server == null || server.getPlayerList() == null) return;
        // getActiveUuids covers both tiers and also prunes expired entries before the list is
        // built.
        SyncPlusPayload msg = new SyncPlusPayload(PlusManager.getActiveUuids());
        SyncUltimatePayload msgUltimate = new SyncUltimatePayload(PlusManager.getActiveUltimateUuids());
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            try {
                // Clients that did not register this payload type are skipped.
                if (player.connection != null && player.connection.hasChannel(SyncPlusPayload.TYPE)) {
                    PacketDistributor.sendToPlayer(player, msg, new CustomPacketPayload[0]);
                }
                if (player.connection != null && player.connection.hasChannel(SyncUltimatePayload.TYPE)) {
                    PacketDistributor.sendToPlayer(player, msgUltimate, new CustomPacketPayload[0]);
                }
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Returns {url, token}. Each lookup is tried separately, so a missing backendUrl method still
     * lets the token be read, and a missing class leaves the token empty, which makes syncNow
     * return early.
     */
    private static String[] readAuthConfig() {
        String url = "https://backend.example";
        String token = "";
        try {
            Class<?> c = Class.forName("com.minedash.auth.AuthConfig");
            try {
                Object v = c.getMethod("backendUrl").invoke(null);
                if (v instanceof String s && !s.isBlank()) url = s.trim();
            } catch (Throwable ignored) {}
            try {
                Object obj = c.getField("INTERNAL_TOKEN").get(null);
                if (obj != null) {
                    // The token holder is read through its get() method, and only a String result
                    // is kept, after trimming.
                    Object v = obj.getClass().getMethod("get").invoke(obj);
                    if (v instanceof String s) token = s.trim();
                }
            } catch (Throwable ignored) {}
        } catch (Throwable ignored) {}
        return new String[] { url, token };
    }
}
