// Stand-in for Minecraft 1.21.1's net.minecraft.client.Camera: only the mixin target.
package net.minecraft.client;

public class Camera {
}
