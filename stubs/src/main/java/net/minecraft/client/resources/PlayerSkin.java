// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.PlayerSkin: only what the mod calls.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture, Model model) {
    public enum Model { SLIM, WIDE }
}
