// Stand-in for FML's net.neoforged.fml.ModContainer: the loaded mod, by id.
package net.neoforged.fml;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() { return modId; }
}
