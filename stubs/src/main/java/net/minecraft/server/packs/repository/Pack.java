// Stand-in for Minecraft 1.21.1's net.minecraft.server.packs.repository.Pack: only what the mod calls.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;

public record Pack(String getId, Component getTitle, boolean isRequired, boolean isFixedPosition) { }
