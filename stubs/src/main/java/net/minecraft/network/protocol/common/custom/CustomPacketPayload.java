// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.common.custom.CustomPacketPayload: only what the mod calls.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {}
}
