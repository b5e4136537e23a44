// Stand-in for FML's net.neoforged.fml.loading.FMLPaths: folders under the game directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() { return FMLLoader.getGamePath().resolve(relative); }
}
