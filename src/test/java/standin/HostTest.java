/*
 * Starts standin.Host in child JVMs that share this test's classpath and mixin agent, types
 * commands at their standard input and reads their merged output on a background thread. One test
 * has a server answer console commands and checks what each of two players got on joining. The
 * other starts a server on a free port, connects a client and drives it with clicks, keys and
 * ticks, waiting through Running.until.
 */
package standin;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.pelviria.TestClient;

/** Each start as the README gives it: the host in a JVM of its own, typed at through standard input. */
class HostTest {
    /** A start that reads all its input, then ends; a server listens on any free port. */
    private static String start(Path gameDir, String input, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("-Dserver.port=0", "standin.Host"));
        cmd.addAll(List.of(args));
        Running host = Running.start(gameDir, cmd.toArray(String[]::new));
        host.type(input);
        // Closing standard input ends what is typed, which lets the host read all its input and
        // stop.
        host.process().getOutputStream().close();
        // The output so far is the failure message, so a hang shows what the host printed.
        assertTrue(host.process().waitFor(60, TimeUnit.SECONDS), host.out().toString());
        // Waits for the reader to take the last lines, so the returned text is complete; the wait
        // is capped at 10 seconds.
        host.reader().join(10_000);
        assertEquals(0, host.process().exitValue(), host.out().toString());
        return host.out().toString();
    }

    @Test
    void serverWithTwoPlayersAnswersItsConsoleAndSyncsEachJoin() throws Exception {
        Path dir = Files.createTempDirectory("pelviria-server");
        // This is the UUID an offline-mode server gives the name Alex, so the seeded file below
        // belongs to the Alex who joins.
        UUID alex = UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes(StandardCharsets.UTF_8));
        Files.createDirectories(dir.resolve("config/mdquests"));
        Files.writeString(dir.resolve("config/mdquests/player_quests.json"), "{\"" + alex + "\": [1]}");
        String out = start(dir, "accessory shop\nsub list\nquest disable\nstop\n", "server", "Alex", "Steve");
        for (String line : List.of("Статус магазина: §aВКЛЮЧЕН", "Активные подписчики (§e0§f)", "Задания §cОТКЛЮЧЕНЫ",
                "-> Alex: pelviria:sync_quests", "-> Steve: pelviria:quest_control")) {
            assertTrue(out.contains(line), line + "\n" + out);
        }
        for (String player : List.of("Alex", "Steve")) {
            for (String id : List.of("accessoryshop:sync_catalog", "accessoryshop:sync_accessories", "pelviria:sync_plus", "pelviria:sync_ultimate")) {
                assertTrue(out.contains("-> " + player + ": " + id), player + " " + id + "\n" + out);
            }
        }
    }

    /** A start that keeps running: lines typed at it as the test goes, its output gathered. */
    private record Running(Process process, StringBuffer out, Thread reader) {
        static Running start(Path gameDir, String... args) throws Exception {
            // Uses the running JVM's java and passes the game dir, the agent named by the
            // mixin.agent property and this test's classpath ahead of the caller's arguments.
            List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Dgame.dir=" + gameDir, "-javaagent:" + System.getProperty("mixin.agent"), "-cp", System.getProperty("java.class.path")));
            cmd.addAll(List.of(args));
            // Standard error is merged in, so the reader collects both streams in one order.
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            StringBuffer out = new StringBuffer();
            // StringBuffer is synchronized, which matters because this thread appends while the
            // test thread reads.
            Thread reader = new Thread(() -> p.inputReader(StandardCharsets.UTF_8).lines().forEach(l -> out.append(l).append('\n')));
            // It is a daemon, so a reader still blocked on a live child cannot keep the test JVM
            // running.
            reader.setDaemon(true);
            reader.start();
            return new Running(p, out, reader);
        }

        void type(String lines) throws Exception {
            process.getOutputStream().write(lines.getBytes(StandardCharsets.UTF_8));
            process.getOutputStream().flush();
        }

        /** Types the lines again and again (ticks, say) until the output holds the text. */
        void until(String text, String lines) throws Exception {
            // Checks the output, then fails if the child died or 30 seconds passed, types the
            // lines and sleeps 200 ms; an empty string types nothing, so the loop just waits.
            for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30); !out.toString().contains(text); Thread.sleep(200)) {
                assertTrue(process.isAlive() && System.nanoTime() < end, "no " + text + "\n" + out);
                type(lines);
            }
        }
    }

    @Test
    void clientConnectsToTheServerStartThenPausesOnEscapeAndOpensTheJournalOnJ() throws Exception {
        int port;
        // Binding port 0 and closing the socket finds a free port whose number both the server and
        // the client can be given.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Running server = Running.start(Files.createTempDirectory("pelviria-server"), "-Dserver.port=" + port, "standin.Host", "server", "Alex");
        Path dir = Files.createTempDirectory("pelviria-client");
        TestClient.installRecognizer(dir);
        try {
            server.until("Server started", "");
            Running client = Running.start(dir, "-Dserver.address=localhost:" + port, "standin.Host", "client");
            client.until("Подключиться к серверу", "");
            client.type("click 160 140\n");
            // Ticks are typed until the client's ping goes out; the server's pong then shows the
            // round trip.
            client.until("-> server: pelviria:ping", "tick\n");
            server.until("-> Player: pelviria:pong", "");
            client.type("key escape\ntick 20\nshow\nkey escape\nkey j\ntick 20\nshow\nquit\n");
            assertTrue(client.process().waitFor(60, TimeUnit.SECONDS), client.out().toString());
            String out = client.out().toString();
            assertTrue(out.contains("[MdPauseScreen]"), "the hello from the server unlocked the mod's pause menu\n" + out);
            assertTrue(out.contains("[QuestScreen]") && out.contains("Первые механизмы"), out);
            assertTrue(server.out().toString().contains("-> Player: adminmod:hello"), server.out().toString());
        } finally {
            server.type("stop\n");
            server.process().waitFor(30, TimeUnit.SECONDS);
        }
    }
}
