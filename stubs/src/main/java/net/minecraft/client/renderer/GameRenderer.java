// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.GameRenderer: the frame's main camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() { return mainCamera; }

    /** The level pass begins by setting the main camera up on the camera entity, in first person; there is no world to draw here. */
    public void renderLevel(float partialTick) {
        mainCamera.setup(minecraft.level, minecraft.getCameraEntity(), false, false, partialTick);
    }
}
