package standin;

import static org.junit.jupiter.api.Assertions.*;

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
    private static String start(Path gameDir, String input, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dgame.dir=" + gameDir, "-javaagent:" + System.getProperty("mixin.agent"), "-cp", System.getProperty("java.class.path"), "standin.Host"));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), out);
        assertEquals(0, p.exitValue(), out);
        return out;
    }

    @Test
    void serverWithTwoPlayersAnswersItsConsoleAndSyncsEachJoin() throws Exception {
        Path dir = Files.createTempDirectory("pelviria-server");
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

    @Test
    void clientGetsHelloThenPausesOnEscapeAndOpensTheJournalOnJ() throws Exception {
        Path dir = Files.createTempDirectory("pelviria-client");
        TestClient.installRecognizer(dir);
        String out = start(dir, "key escape\ntick 20\nshow\nkey escape\nkey j\ntick 20\nshow\nquit\n", "client");
        assertTrue(out.contains("[TitleScreen]") && out.contains("Подключиться к серверу"), out);
        assertTrue(out.contains("[MdPauseScreen]"), "the hello unlocked the mod's pause menu\n" + out);
        assertTrue(out.contains("[QuestScreen]") && out.contains("Первые механизмы"), out);
        assertTrue(out.contains("-> server: pelviria:ping"), out);
    }
}
