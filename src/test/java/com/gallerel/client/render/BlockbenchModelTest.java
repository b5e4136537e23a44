/*
 * Checks how accessory model files become vertices. The cases are a .bbmodel with a group, rotated
 * cubes, an embedded PNG and a keyframed animation; a plain .json export with one rotated cube;
 * and a truncated file. Each test writes its files into the server's models folder and loads them
 * through AccessoryModelLoader. It draws one frame into a fresh buffer with a fixed HEAD
 * definition and compares position, UV, colour, overlay, light and normal of chosen vertices.
 * Expected positions are pixel coordinates divided by 16 with x and y negated, and a finally block
 * deletes the files.
 */
package com.gallerel.client.render;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.gallerel.accessory.AccessoryDefinition;
import com.gallerel.accessory.AccessorySlot;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.pelviria.TestClient;
import com.pelviria.TestServer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

class BlockbenchModelTest {
    private static final Path MODELS = TestServer.GAME_DIR.resolve("config/accessories/models");

    /**
     * Every argument except model and texture is fixed, and the colour 0xFF336699 gives the vertex
     * colour check known bytes.
     */
    private static AccessoryDefinition def(String model, String texture) {
        return new AccessoryDefinition("bb_" + model, "Модель", AccessorySlot.HEAD, 0, "", model, texture,
                1f, 0f, 0f, 0f, 0f, 0f, 0f, 0xFF336699);
    }

    /** One frame of the accessory into a fresh buffer; the vertices of its one render type. */
    private static List<VertexConsumer.Vertex> frame(AccessoryDefinition d, float time, ResourceLocation tex) {
        MultiBufferSource.BufferSource buf = new MultiBufferSource.BufferSource();
        AccessoryModelLoader.renderAccessory(new PoseStack(), buf, 0xF000F0, d, time, 0f, 0f);
        // The frame must use exactly one render type, the translucent entity type of the expected
        // texture.
        assertEquals(List.of(RenderType.entityTranslucent(tex)), List.copyOf(buf.buffers.keySet()));
        return buf.buffers.get(RenderType.entityTranslucent(tex)).vertices;
    }

    private static void at(VertexConsumer.Vertex v, double x, double y, double z) {
        assertArrayEquals(new float[]{(float) x, (float) y, (float) z}, new float[]{v.x, v.y, v.z}, 1e-5f);
    }

    @Test
    void bbmodelDrawsRotatedGroupWithEmbeddedTextureAndAnimation() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG is a blank 2x2 image, so the width checked below shows that the embedded image
        // was decoded.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
        // Resolution 32x16 scales UVs, so the north face's [4, 0, 8, 8] gives u 0.125 to 0.25 and
        // v 0 to 0.5. The keyframes are listed with time 1 first, so the loader has to order them
        // by time.
        String json = """
                {"name": "Шляпа", "resolution": {"width": 32, "height": 16},
                 "elements": [
                  {"uuid": "c1", "from": [0, 0, 0], "to": [2, 2, 2], "origin": [0, 0, 0],
                   "faces": {"north": {"uv": [4, 0, 8, 8], "texture": 0}, "south": {"uv": [0, 0, 1, 1], "texture": null}}},
                  {"uuid": "c2", "from": [4, 0, 0], "to": [5, 1, 1], "origin": [4, 0, 0], "rotation": [0, 0, 90],
                   "faces": {"up": {"uv": [0, 0, 1, 1], "texture": 0}}}],
                 "outliner": [{"uuid": "g1", "origin": [0, 0, 0], "rotation": [0, 90, 0], "children": ["c1", "c2"]}],
                 "textures": [{"source": "data:image/png;base64,%s"}],
                 "animations": [{"name": "idle", "loop": "loop", "length": 1, "animators": {"g1": {"keyframes": [
                  {"channel": "position", "time": 1, "data_points": [{"x": 0, "y": 16, "z": 0}]},
                  {"channel": "position", "time": 0, "data_points": [{"x": 0, "y": 0, "z": 0}]}]}}}]}
                """.formatted(Base64.getEncoder().encodeToString(png.toByteArray()));
        Files.createDirectories(MODELS);
        Files.writeString(MODELS.resolve("bb_hat.bbmodel"), json);
        try {
            TestClient.get();
            AccessoryDefinition d = def("bb_hat.bbmodel", "");
            BlockbenchModel model = AccessoryModelLoader.getModel("bb_hat.bbmodel");
            ResourceLocation tex = model.getEmbeddedTexture();
            // The embedded image is registered as a DynamicTexture under the location the model
            // reports.
            assertEquals(2, ((DynamicTexture) TestClient.get().getTextureManager().getTexture(tex)).getPixels().getWidth());

            List<VertexConsumer.Vertex> vs = frame(d, 0f, tex);
            // c1's north face and c2's up face give four vertices each, and the south face with a
            // null texture draws nothing.
            assertEquals(8, vs.size());
            // North face's top-left (2, 2, 0) turned 90° about Y to (0, 2, -2), then x and y negated in units.
            VertexConsumer.Vertex v = vs.get(0);
            // (0, 2, -2) negated and divided by 16 gives (0, -0.125, -0.125).
            at(v, 0, -0.125, -0.125);
            assertArrayEquals(new float[]{0.125f, 0f}, new float[]{v.u, v.v});
            // The colour bytes come from the definition's 0xFF336699, and overlay and light pass
            // through unchanged.
            assertArrayEquals(new int[]{0x33, 0x66, 0x99, 255, OverlayTexture.NO_OVERLAY, 0xF000F0}, new int[]{v.r, v.g, v.b, v.a, v.overlay, v.light});
            // The north normal (0, 0, -1) turns with the corner to (-1, 0, 0), and negating x
            // makes it 1.
            assertEquals(1f, v.nx, 1e-5f);
            // The third vertex is the corner at the origin, which no turn about the origin moves,
            // and its UV is the far corner (0.25, 0.5).
            at(vs.get(2), 0, 0, 0);
            assertArrayEquals(new float[]{0.25f, 0.5f}, new float[]{vs.get(2).u, vs.get(2).v});
            // Second cube: up face's top-left (4, 1, 0) turned 90° about Z around (4, 0, 0) to (3, 0, 0), then the group's turn.
            at(vs.get(4), 0, 0, -0.1875);

            // Half way through the loop the group is 8 pixels up; 1.25 s loops back to a quarter.
            at(frame(d, 0.5f, tex).get(0), 0, -0.625, -0.125);
            // A loop of length 1 at 1.25 s is at 0.25, which is 4 pixels up, so y is -0.125 - 0.25
            // = -0.375.
            at(frame(d, 1.25f, tex).get(0), 0, -0.375, -0.125);
            // Drawing frames keeps the same embedded texture location.
            assertSame(tex, model.getEmbeddedTexture());

            // Named walk, the same track plays only as far as walkBlend.
            BlockbenchModel walk = BlockbenchModel.parse(new StringReader(json.replace("idle", "Walk")), "bb_walk.bbmodel");
            for (float blend : new float[]{0f, 0.5f}) {
                VertexConsumer vc = new VertexConsumer();
                walk.render(new PoseStack(), vc, 0, 255, 255, 255, 255, 0.5f, blend, 1f);
                // At time 0.5 the track stands 8 pixels up, and the expected y scales that offset
                // by blend: none at 0, half at 0.5.
                at(vc.vertices.get(0), 0, -0.125 - blend * 0.5, -0.125);
            }
        } finally {
            Files.delete(MODELS.resolve("bb_hat.bbmodel"));
        }
    }

    @Test
    void jsonCubeAndBrokenFile() throws Exception {
        Files.createDirectories(MODELS);
        // The definition below has an empty texture, and the frame is expected on minecraft's
        // white texture.
        Files.writeString(MODELS.resolve("bb_cube.json"), """
                {"texture_size": [32, 32], "textures": {"0": "straw_hat"}, "elements": [{"from": [6, 0, 6], "to": [10, 4, 10], "rotation": {"angle": 45, "axis": "y", "origin": [8, 0, 8]},
                  "faces": {"up": {"uv": [0, 0, 8, 8], "texture": "#0"}}}]}
                """);
        // This is truncated JSON, and the loader should give an empty model instead of throwing.
        Files.writeString(MODELS.resolve("bb_broken.bbmodel"), "{\"elements\": [");
        try {
            TestClient.get();
            ResourceLocation white = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/misc/white.png");
            List<VertexConsumer.Vertex> vs = frame(def("bb_cube.json", ""), 0f, white);
            // Only the up face is defined, so there are 4 vertices.
            assertEquals(4, vs.size());
            // Up face's top-left (6, 4, 6) turned 45° about Y around the block centre, which is the pivot.
            at(vs.get(0), Math.sqrt(8) / 16, -0.25, 0);
            // The export's UVs are on the 0..16 grid whatever its texture_size.
            assertArrayEquals(new float[]{0f, 0f, 0.5f, 0.5f}, new float[]{vs.get(0).u, vs.get(0).v, vs.get(2).u, vs.get(2).v});

            assertTrue(AccessoryModelLoader.getModel("bb_broken.bbmodel").isEmpty());
        } finally {
            Files.delete(MODELS.resolve("bb_cube.json"));
            Files.delete(MODELS.resolve("bb_broken.bbmodel"));
        }
    }
}
