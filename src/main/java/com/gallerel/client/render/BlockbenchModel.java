package com.gallerel.client.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * A Blockbench model: the cubes of a .bbmodel (with its groups, embedded texture and animations)
 * or of Blockbench's .json export, drawn in the player-model space.
 */
public final class BlockbenchModel {

    /**
     * Index d names the same face in FACE_NAMES, NORMALS and CORNERS, and Face.dir holds that
     * index. Reordering one array breaks the other two.
     */
    private static final String[] FACE_NAMES = {"north", "south", "east", "west", "up", "down"};
    private static final float[][] NORMALS = {{0, 0, -1}, {0, 0, 1}, {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}};
    /**
     * Per face, the top-left, top-right, bottom-right and bottom-left corners seen from outside,
     * each as x, y, z picking from (0) or to (1).
     */
    private static final int[][] CORNERS = {
            {1, 1, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0},
            {0, 1, 1, 1, 1, 1, 1, 0, 1, 0, 0, 1},
            {1, 1, 1, 1, 1, 0, 1, 0, 0, 1, 0, 1},
            {0, 1, 0, 0, 1, 1, 0, 0, 1, 0, 0, 0},
            {0, 1, 0, 1, 1, 0, 1, 1, 1, 0, 1, 1},
            {0, 0, 1, 1, 0, 1, 1, 0, 0, 0, 0, 0},
    };

    /** A face's texture corners (u1, v1, u2, v2, on 0..1) and its quarter turns. */
    private record Face(int dir, float[] uv, int turns) {}

    /**
     * from and to are opposite corners in pixels. The cube turns about origin by rotation, in
     * degrees per x, y, z.
     */
    private record Cube(float[] from, float[] to, float[] origin, float[] rotation, List<Face> faces) {}

    /** Children are cubes and nested groups; the uuid keys the animation tracks. */
    private record Group(String uuid, float[] origin, float[] rotation, List<Object> children) {}

    /** Keyframes {time, x, y, z} per "uuid/channel"; kind 1 plays by walkBlend, 2 by turnBlend. */
    private record Animation(int kind, float length, Map<String, List<float[]>> tracks) {}

    private final List<Cube> cubes = new ArrayList<>();
    private final List<Animation> animations = new ArrayList<>();
    /**
     * Top of the group tree. When the file lists no groups, every drawn cube hangs directly under
     * it.
     */
    private final Group root = new Group("", new float[3], new float[3], new ArrayList<>());
    /** Exported .json cubes sit on a 0..16 block grid; their centre goes to the bone's pivot. */
    private float centre;
    /**
     * Used to name the registered texture and in error messages.
     */
    private String fileName = "";
    /** The embedded PNG still to decode; cleared once tried. */
    private byte[] embeddedPng;
    private ResourceLocation embeddedTexture;

    /** An empty model: nothing to draw. */
    public BlockbenchModel() {}

    public static BlockbenchModel parse(Reader reader, String fileName) {
        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
        BlockbenchModel m = new BlockbenchModel();
        m.fileName = fileName;
        // A .bbmodel gives its UVs in pixels of its resolution, the export on a 0..16 grid whatever its texture_size.
        boolean bbmodel = json.has("resolution");
        // The export's grid is always 16 wide, so its UVs are divided by 16.
        float texW = 16f, texH = 16f;
        if (bbmodel) {
            texW = json.getAsJsonObject("resolution").get("width").getAsFloat();
            texH = json.getAsJsonObject("resolution").get("height").getAsFloat();
        }
        // Export coordinates run 0..16, so x and z are shifted by 8 to put the middle on the
        // pivot. A .bbmodel keeps 0.
        if (!bbmodel) m.centre = 8f;

        Map<String, Cube> byUuid = new HashMap<>();
        if (json.has("elements")) {
            for (JsonElement el : json.getAsJsonArray("elements")) {
                JsonObject e = el.getAsJsonObject();
                // Locators and meshes have no from/to; only cubes are drawn.
                if (!e.has("from")) continue;
                float[] origin = new float[3];
                float[] rotation = new float[3];
                JsonElement rot = e.get("rotation");
                if (rot != null && rot.isJsonObject()) {
                    // Export: one angle about one axis around its own origin.
                    JsonObject r = rot.getAsJsonObject();
                    origin = vec(r.getAsJsonArray("origin"));
                    // An axis other than "x", "y" or "z" gives index -1 and throws.
                    rotation["xyz".indexOf(r.get("axis").getAsString())] = r.get("angle").getAsFloat();
                } else {
                    if (e.has("origin")) origin = vec(e.getAsJsonArray("origin"));
                    // A .bbmodel stores all three angles as an array.
                    if (rot != null) rotation = vec(rot.getAsJsonArray());
                }
                List<Face> faces = new ArrayList<>();
                JsonObject fs = e.getAsJsonObject("faces");
                for (int d = 0; d < FACE_NAMES.length; d++) {
                    JsonObject f = fs == null ? null : fs.getAsJsonObject(FACE_NAMES[d]);
                    // A face without uv, or with no texture in a .bbmodel, is not drawn.
                    if (f == null || !f.has("uv") || (f.has("texture") && f.get("texture").isJsonNull())) continue;
                    float[] uv = new float[4];
                    for (int i = 0; i < 4; i++) {
                        // Even indices are u and are divided by the width; odd ones are v, divided
                        // by the height. For example, u 16 on a 64-wide texture gives 0.25.
                        uv[i] = f.getAsJsonArray("uv").get(i).getAsFloat() / (i % 2 == 0 ? texW : texH);
                    }
                    // 90 gives one quarter turn and 270 gives three. Negative angles give negative
                    // turns, which renderCube wraps.
                    int turns = f.has("rotation") ? f.get("rotation").getAsInt() / 90 : 0;
                    faces.add(new Face(d, uv, turns));
                }
                Cube c = new Cube(vec(e.getAsJsonArray("from")), vec(e.getAsJsonArray("to")), origin, rotation, faces);
                m.cubes.add(c);
                // Lets the outliner find cubes by uuid. Cubes without a uuid can only be reached
                // by index or by having no tree.
                if (e.has("uuid")) byUuid.put(e.get("uuid").getAsString(), c);
            }
        }

        // Groups: the .bbmodel outliner (children by uuid) or the export's groups (children by index).
        JsonArray tree = json.has("outliner") ? json.getAsJsonArray("outliner") : json.getAsJsonArray("groups");
        // With a tree, only cubes the tree names are drawn. A cube left out of every group is
        // parsed but never rendered.
        if (tree == null) {
            m.root.children().addAll(m.cubes);
        } else {
            m.root.children().addAll(children(tree, byUuid, m.cubes));
        }

        // Only a .bbmodel embeds its images, in an array; an export names its textures in an object.
        if (json.has("textures") && json.get("textures").isJsonArray()) {
            for (JsonElement t : json.getAsJsonArray("textures")) {
                JsonElement src = t.getAsJsonObject().get("source");
                if (src != null && src.getAsString().startsWith("data:")) {
                    String data = src.getAsString();
                    // Only the first embedded image is kept. The base64 payload is everything
                    // after the first comma of the data URI.
                    m.embeddedPng = Base64.getDecoder().decode(data.substring(data.indexOf(',') + 1));
                    break;
                }
            }
        }

        if (json.has("animations")) {
            for (JsonElement a : json.getAsJsonArray("animations")) {
                JsonObject anim = a.getAsJsonObject();
                String name = anim.has("name") ? anim.get("name").getAsString().toLowerCase(Locale.ROOT) : "";
                // "walk" is checked first, so a name with both words counts as walk. Kind 0 always
                // plays at full weight.
                int kind = name.contains("walk") ? 1 : name.contains("turn") ? 2 : 0;
                Map<String, List<float[]>> tracks = new HashMap<>();
                JsonObject animators = anim.getAsJsonObject("animators");
                if (animators != null) {
                    for (Map.Entry<String, JsonElement> en : animators.entrySet()) {
                        JsonArray kfs = en.getValue().getAsJsonObject().getAsJsonArray("keyframes");
                        if (kfs == null) continue;
                        for (JsonElement k : kfs) {
                            JsonObject kf = k.getAsJsonObject();
                            // Only the first data point of each keyframe is read.
                            JsonObject p = kf.getAsJsonArray("data_points").get(0).getAsJsonObject();
                            tracks.computeIfAbsent(en.getKey() + "/" + kf.get("channel").getAsString(), x -> new ArrayList<>())
                                    .add(new float[]{kf.get("time").getAsFloat(), p.get("x").getAsFloat(), p.get("y").getAsFloat(), p.get("z").getAsFloat()});
                        }
                    }
                }
                // sample walks the keys in order, so each track must be sorted by time.
                tracks.values().forEach(l -> l.sort(Comparator.comparingDouble(k -> k[0])));
                // A missing or zero length means no looping: time is used as it is.
                float length = anim.has("length") ? anim.get("length").getAsFloat() : 0f;
                m.animations.add(new Animation(kind, length, tracks));
            }
        }
        return m;
    }

    private static List<Object> children(JsonArray arr, Map<String, Cube> byUuid, List<Cube> cubes) {
        List<Object> out = new ArrayList<>();
        for (JsonElement c : arr) {
            if (c.isJsonObject()) {
                JsonObject g = c.getAsJsonObject();
                out.add(new Group(g.has("uuid") ? g.get("uuid").getAsString() : "",
                        g.has("origin") ? vec(g.getAsJsonArray("origin")) : new float[3],
                        g.has("rotation") ? vec(g.getAsJsonArray("rotation")) : new float[3],
                        g.has("children") ? children(g.getAsJsonArray("children"), byUuid, cubes) : List.of()));
            } else if (c.getAsJsonPrimitive().isNumber()) {
                // A number indexes the cubes in the order they were parsed, counting only elements
                // that had from/to.
                out.add(cubes.get(c.getAsInt()));
            } else if (byUuid.containsKey(c.getAsString())) {
                out.add(byUuid.get(c.getAsString()));
            }
        }
        return out;
    }

    private static float[] vec(JsonArray a) {
        return new float[]{a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
    }

    public boolean isEmpty() {
        return cubes.isEmpty();
    }

    /**
     * The texture embedded in the .bbmodel, decoded and registered on the first call; null when
     * there is none or it could not be read.
     */
    public ResourceLocation getEmbeddedTexture() {
        // Decoding happens once. The bytes are cleared before the attempt, so a broken image is
        // not retried every frame.
        if (embeddedPng != null) {
            byte[] png = embeddedPng;
            embeddedPng = null;
            try {
                DynamicTexture dynTexture = new DynamicTexture(NativeImage.read(new ByteArrayInputStream(png)));
                // The time in the path gives each registration its own location, so a re-parsed
                // file of the same name registers a new texture.
                String safePath = "embedded_tex_" + Math.abs(fileName.hashCode()) + "_" + System.currentTimeMillis();
                ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("accessoryshop", safePath);
                Minecraft.getInstance().getTextureManager().register(loc, dynTexture);
                embeddedTexture = loc;
            } catch (Exception e) {
                System.err.println("[BlockbenchModel] Failed reading embedded texture of " + fileName + ": " + e.getMessage());
            }
        }
        return embeddedTexture;
    }

    public void render(PoseStack ps, VertexConsumer vc, int light, int r, int g, int b, int a, float animTime, float walkBlend, float turnBlend) {
        ps.pushPose();
        // Blockbench is Y-up, the player model Y-down: half a turn about Z (x and y negated), a
        // pixel is 1/16 of a unit.
        ps.scale(-1f / 16f, -1f / 16f, 1f / 16f);
        // Applied after the scale, so the shift is in pixels.
        ps.translate(-centre, 0f, -centre);
        // Indexed by Animation.kind: plain animations at 1, walk and turn at their blends.
        float[] weights = new float[]{1f, walkBlend, turnBlend};
        renderGroup(root, ps, vc, light, r, g, b, a, animTime, weights);
        ps.popPose();
    }

    private void renderGroup(Group group, PoseStack ps, VertexConsumer vc, int light, int r, int g, int b, int a, float time, float[] weights) {
        // Cloned so animation offsets added this frame never build up in the stored rest rotation.
        float[] rot = group.rotation().clone();
        float[] pos = new float[3];
        for (Animation anim : animations) {
            float w = weights[anim.kind()];
            if (w == 0f) continue;
            // Every animation loops over its length.
            float t = anim.length() > 0f ? time % anim.length() : time;
            // Rotation offsets add to the rest pose; position starts from zero and is only the
            // animated offset.
            add(rot, sample(anim.tracks().get(group.uuid() + "/rotation"), t), w);
            add(pos, sample(anim.tracks().get(group.uuid() + "/position"), t), w);
        }
        ps.pushPose();
        // The offset is applied before the group's rotation, so it is not turned by it. Children
        // inherit both.
        ps.translate(pos[0], pos[1], pos[2]);
        rotate(ps, group.origin(), rot);
        for (Object child : group.children()) {
            if (child instanceof Group sub) {
                renderGroup(sub, ps, vc, light, r, g, b, a, time, weights);
            } else {
                renderCube((Cube) child, ps, vc, light, r, g, b, a);
            }
        }
        ps.popPose();
    }

    /** Linear between the keyframes around t; the first or last value outside them. */
    private static float[] sample(List<float[]> keys, float t) {
        // No track for this group and channel: add ignores null.
        if (keys == null) return null;
        float[] prev = keys.get(0);
        // Tracks are only created with a key in them, so get(0) exists.
        if (t <= prev[0]) return prev;
        for (float[] next : keys) {
            if (t < next[0]) {
                // prev[0] <= t < next[0] here, so the divisor is never zero. With keys at 0 (x 0)
                // and 1 (x 10), t 0.25 gives x 2.5.
                float f = (t - prev[0]) / (next[0] - prev[0]);
                return new float[]{t, prev[1] + (next[1] - prev[1]) * f, prev[2] + (next[2] - prev[2]) * f, prev[3] + (next[3] - prev[3]) * f};
            }
            prev = next;
        }
        return prev;
    }

    private static void add(float[] into, float[] key, float w) {
        if (key == null) return;
        // Index 0 is the keyframe time and is skipped.
        for (int i = 0; i < 3; i++) into[i] += key[i + 1] * w;
    }

    /** Rotates about the pivot in Blockbench's order: Z, then Y, then X. */
    private static void rotate(PoseStack ps, float[] origin, float[] rot) {
        // Translate to the pivot, rotate, then translate back, so the turn happens about origin,
        // not the model's zero.
        ps.translate(origin[0], origin[1], origin[2]);
        ps.mulPose(Axis.ZP.rotationDegrees(rot[2]));
        ps.mulPose(Axis.YP.rotationDegrees(rot[1]));
        ps.mulPose(Axis.XP.rotationDegrees(rot[0]));
        ps.translate(-origin[0], -origin[1], -origin[2]);
    }

    private static void renderCube(Cube cube, PoseStack ps, VertexConsumer vc, int light, int r, int g, int b, int a) {
        ps.pushPose();
        // The cube's own turn is applied inside the pose of its enclosing groups.
        rotate(ps, cube.origin(), cube.rotation());
        PoseStack.Pose pose = ps.last();
        // CORNERS picks 0 for from and 1 for to per coordinate.
        float[][] bounds = {cube.from(), cube.to()};
        for (Face face : cube.faces()) {
            float[] n = NORMALS[face.dir()];
            int[] corners = CORNERS[face.dir()];
            float[] uv = face.uv();
            // Texture corners in the order top-left, top-right, bottom-right, bottom-left.
            float[][] tex = {{uv[0], uv[1]}, {uv[2], uv[1]}, {uv[2], uv[3]}, {uv[0], uv[3]}};
            // Drawn top-left, bottom-left, bottom-right, top-right: counter-clockwise from outside.
            for (int c : new int[]{0, 3, 2, 1}) {
                // Turning the texture shifts which UV corner each vertex gets; +4 keeps the index
                // positive. With turns 1, corner 0 takes tex[3]; with turns -1, tex[1].
                float[] t = tex[(c - face.turns() % 4 + 4) % 4];
                vc.addVertex(pose, bounds[corners[c * 3]][0], bounds[corners[c * 3 + 1]][1], bounds[corners[c * 3 + 2]][2])
                        .setColor(r, g, b, a)
                        .setUv(t[0], t[1])
                        .setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(light)
                        .setNormal(pose, n[0], n[1], n[2]);
            }
        }
        ps.popPose();
    }
}
