// Stand-in for FML's net.neoforged.fml.loading.FMLLoader: the side and game directory the host chose.
package net.neoforged.fml.loading;

import java.nio.file.Path;

import net.neoforged.api.distmarker.Dist;

public final class FMLLoader {
    private static Dist dist = Dist.DEDICATED_SERVER;
    private static Path gamePath = Path.of("").toAbsolutePath();

    private FMLLoader() {}

    public static Dist getDist() { return dist; }

    public static Path getGamePath() { return gamePath; }

    /** What the loader settles before any mod class loads; the stand-in host and tests call it. */
    public static void setup(Dist side, Path gameDir) {
        dist = side;
        gamePath = gameDir.toAbsolutePath();
    }
}
