/*
 * Renders a joined client player through the entity render dispatcher and inspects the buffers and
 * vertices the accessory layer adds beside the skin. The equip helper writes a model file and
 * reloads the catalog so the file becomes an accessory. It then hands the client a sync packet and
 * ticks once so the client applies it. One test counts the vertices of a drawn cap and checks that
 * a player with no accessories draws only its skin. The other checks that the wing animation does
 * not jump across a tick boundary.
 */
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
        return draw(p, 0f);
    }

    /**
     * A fresh BufferSource on each call means the returned buffers hold this one frame only.
     */
    private static MultiBufferSource.BufferSource draw(LocalPlayer p, float partialTick) {
        MultiBufferSource.BufferSource buf = new MultiBufferSource.BufferSource();
        Minecraft.getInstance().getEntityRenderDispatcher().render(p, partialTick, new PoseStack(), buf, 0xF000F0);
        return buf;
    }

    /** Puts the model file in the server's models folder and equips the accessory the catalog makes of it on the player. */
    private static LocalPlayer equip(String id, String model) throws Exception {
        Minecraft mc = TestClient.get();
        LocalPlayer player = TestClient.join();
        Path models = Files.createDirectories(TestServer.GAME_DIR.resolve("config/accessories/models"));
        Files.writeString(models.resolve(id + ".json"), model);
        // The catalog takes a model file it finds as an accessory of the same id.
        AccessoryConfig.load();
        // The sync is applied on the next tick, so the tick must run before anything is drawn.
        mc.getConnection().receive(new SyncAccessoriesPacket(player.getUUID(), List.of(id)));
        mc.tick();
        return player;
    }

    @Test
    void drawsTheAccessoryTheServerEquippedFromItsModelFile() throws Exception {
        Minecraft mc = TestClient.get();
        LocalPlayer player = equip("layer_test_cap", """
                {"elements": [{"from": [4, 8, 4], "to": [12, 10, 12], "faces": {"up": {"uv": [0, 0, 8, 8]}, "down": {"uv": [0, 0, 8, 8]}}}]}
                """);

        // The cap is one cube with up and down faces of four vertices each, which gives 8.
        assertEquals(8, TestClient.verticesBesideSkin(draw(player), player));
        // A new player with a random UUID has nothing equipped, so only the skin render type may
        // hold buffers.
        LocalPlayer bare = new LocalPlayer(mc.level, null, new GameProfile(UUID.randomUUID(), "Bare"));
        assertEquals(Set.of(RenderType.entityTranslucent(bare.getSkin().texture())), draw(bare).buffers.keySet());
    }

    @Test
    void wingsFlapByTheAgeThatHoldsTheFrameFractionOnce() throws Exception {
        LocalPlayer player = equip("layer_test_wings", """
                {"elements": [{"from": [0, 0, 4], "to": [16, 2, 6], "faces": {"up": {"uv": [0, 0, 8, 8]}}}]}
                """);
        // The end of tick 10 and the start of tick 11 are the same moment: the wing stands still.
        RenderType skin = RenderType.entityTranslucent(player.getSkin().texture());
        float[] wingX = new float[2];
        for (int i = 0; i < 2; i++) {
            // Pass 0 draws tickCount 10 at partial tick 1, and pass 1 draws tickCount 11 at
            // partial tick 0; both add up to age 11.
            player.tickCount = 10 + i;
            // The only buffer besides the skin is the wing, and the x of its first vertex moves as
            // it flaps.
            wingX[i] = draw(player, 1f - i).buffers.entrySet().stream().filter(e -> e.getKey() != skin)
                    .findFirst().orElseThrow().getValue().vertices.get(0).x;
        }
        assertEquals(wingX[0], wingX[1], 1e-5);
    }
}
