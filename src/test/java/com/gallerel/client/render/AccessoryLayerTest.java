package com.gallerel.client.render;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.gallerel.accessory.AccessoryConfig;
import com.gallerel.network.SyncAccessoriesPacket;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.pelviria.TestClient;
import com.pelviria.TestServer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

class AccessoryLayerTest {
    private static MultiBufferSource.BufferSource draw(LocalPlayer p) {
        MultiBufferSource.BufferSource buf = new MultiBufferSource.BufferSource();
        Minecraft.getInstance().getEntityRenderDispatcher().render(p, 0f, new PoseStack(), buf, 0xF000F0);
        return buf;
    }

    @Test
    void drawsTheAccessoryTheServerEquippedFromItsModelFile() throws Exception {
        Minecraft mc = TestClient.get();
        LocalPlayer player = TestClient.join();
        Path models = Files.createDirectories(TestServer.GAME_DIR.resolve("config/accessories/models"));
        Files.writeString(models.resolve("layer_test_cap.json"), """
                {"elements": [{"from": [4, 8, 4], "to": [12, 10, 12], "faces": {"up": {"uv": [0, 0, 8, 8]}, "down": {"uv": [0, 0, 8, 8]}}}]}
                """);
        // The catalog takes a model file it finds as an accessory of the same id.
        AccessoryConfig.load();
        mc.getConnection().receive(new SyncAccessoriesPacket(player.getUUID(), List.of("layer_test_cap")));
        mc.tick();

        assertEquals(8, TestClient.verticesBesideSkin(draw(player), player));
        LocalPlayer bare = new LocalPlayer(mc.level, null, new GameProfile(UUID.randomUUID(), "Bare"));
        assertEquals(Set.of(RenderType.entityTranslucent(bare.getSkin().texture())), draw(bare).buffers.keySet());
    }
}
