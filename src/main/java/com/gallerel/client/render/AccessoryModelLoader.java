/*
 * Client-side loader that finds accessory models and textures, caches them, and draws them. A
 * model is searched for in config/accessories (models/ before the root, exact names before
 * case-insensitive ones) and then in bundled assets. If none is found, a RequestModelPacket is
 * sent once per file name and an empty model is cached; onModelDownloaded and
 * refreshFromServerCatalog drop cache entries so the file is read again later. A texture comes
 * from a config file registered as a dynamic texture, a bundled asset, or a resource-location
 * string, with white as the fallback.
 */
package com.gallerel.client.render;

import com.gallerel.accessory.AccessoryConfig;
import com.gallerel.accessory.AccessoryDefinition;
import com.gallerel.network.RequestModelPacket;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Handles dynamic local loading of Blockbench models from the config folder.
 */
public final class AccessoryModelLoader {

    /**
     * Parsed model for each exact file name, including the empty placeholder cached when nothing
     * was found, so a missing model is searched for once until its entry is removed.
     */
    private static final Map<String, BlockbenchModel> MODEL_CACHE = new HashMap<>();
    /**
     * Keyed by "model:texture"; refreshFromServerCatalog does not clear this map.
     */
    private static final Map<String, ResourceLocation> TEXTURE_CACHE = new HashMap<>();
    /**
     * File names already requested from the server, so each is asked for once until
     * refreshFromServerCatalog clears the set.
     */
    private static final Set<String> REQUESTED_MODELS = Collections.synchronizedSet(new HashSet<>());
    private static final ResourceLocation WHITE_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/misc/white.png");

    private AccessoryModelLoader() {}

    /**
     * Checks whether a model file exists on this machine (local config folder or bundled jar).
     * A null or blank name counts as present.
     */
    public static boolean hasLocalModel(String fileName) {
        // A blank name counts as present, so callers never request a file for an accessory that
        // has no model.
        if (fileName == null || fileName.trim().isEmpty()) return true;
        Path configDir = FMLPaths.CONFIGDIR.get().resolve("accessories");
        if (existsWithin(configDir, configDir.resolve("models").resolve(fileName))) return true;
        if (existsWithin(configDir, configDir.resolve(fileName))) return true;
        // Strips one known extension: "wing.json" and "wing.bbmodel" both give "wing", and "wing"
        // stays as it is; both extensions are then tried under models/, while only .bbmodel is
        // tried in the bundled assets.
        String base = fileName.endsWith(".bbmodel") ? fileName.substring(0, fileName.length() - 8)
                : fileName.endsWith(".json") ? fileName.substring(0, fileName.length() - 5)
                : fileName;
        if (existsWithin(configDir, configDir.resolve("models").resolve(base + ".bbmodel"))) return true;
        if (existsWithin(configDir, configDir.resolve("models").resolve(base + ".json"))) return true;
        if (AccessoryModelLoader.class.getResource("/assets/accessoryshop/models/accessories/" + fileName) != null) return true;
        if (AccessoryModelLoader.class.getResource("/assets/accessoryshop/models/accessories/" + base + ".bbmodel") != null) return true;
        return false;
    }

    private static boolean isWithin(Path base, Path p) {
        // normalize resolves "..", so a name like "../../options.txt" resolves outside the
        // accessories folder and fails this prefix check.
        return p.toAbsolutePath().normalize().startsWith(base.toAbsolutePath().normalize());
    }

    private static boolean existsWithin(Path base, Path p) {
        // Containment is checked first, so a path outside the folder is never probed.
        return isWithin(base, p) && Files.exists(p);
    }

    /**
     * Clears the model caches and requests every model from the accessory catalog
     * that doesn't exist locally from the server.
     */
    public static void refreshFromServerCatalog() {
        // Invalidate caches so models are parsed again
        MODEL_CACHE.clear();
        // Clearing the request set lets files still missing after this refresh be requested again.
        REQUESTED_MODELS.clear();
        // No requests when running with an integrated singleplayer server
        if (Minecraft.getInstance().hasSingleplayerServer()) {
            // Both caches were cleared above, so in singleplayer models are still re-read lazily
            // through getModel.
            return;
        }

        for (AccessoryDefinition def : AccessoryConfig.getAll()) {
            String modelFile = def.getModel();
            if (modelFile == null || modelFile.trim().isEmpty()) continue;
            if (hasLocalModel(modelFile)) continue;
            // add returns false for a name already requested, so definitions sharing one model
            // file send one packet.
            if (REQUESTED_MODELS.add(modelFile)) {
                try {
                    // Send failures are swallowed, and the name stays in REQUESTED_MODELS, so no
                    // retry happens until the next refresh.
                    PacketDistributor.sendToServer(new RequestModelPacket(modelFile));
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Notifies that the model file has been downloaded; discards the cache and re-reads the file.
     */
    public static void onModelDownloaded(String fileName) {
        MODEL_CACHE.remove(fileName);
        // Re-reads the file now; if it is still missing, its name is still in REQUESTED_MODELS, so
        // no new request goes out and an empty model is cached again.
        getModel(fileName); // Immediate loading
    }

    public static BlockbenchModel getModel(String modelFile) {
        if (modelFile == null || modelFile.trim().isEmpty()) return null;
        if (MODEL_CACHE.containsKey(modelFile)) {
            return MODEL_CACHE.get(modelFile);
        }

        BlockbenchModel model = loadModelFromFile(modelFile);
        // Stores empty placeholders too, so a missing model does not trigger a full search every
        // frame.
        MODEL_CACHE.put(modelFile, model);
        return model;
    }

    private static BlockbenchModel loadModelFromFile(String fileName) {
        if (fileName == null || fileName.trim().isEmpty()) return null;

        Path configDir = FMLPaths.CONFIGDIR.get().resolve("accessories");
        List<String> candidates = new ArrayList<>();
        // Candidates, in order: "wing.json" gives [wing.json, wing.bbmodel]; "wing" gives [wing,
        // wing.bbmodel, wing.json].
        candidates.add(fileName);
        if (fileName.endsWith(".json")) {
            candidates.add(fileName.substring(0, fileName.length() - 5) + ".bbmodel");
        } else if (fileName.endsWith(".bbmodel")) {
            candidates.add(fileName.substring(0, fileName.length() - 8) + ".json");
        } else {
            candidates.add(fileName + ".bbmodel");
            candidates.add(fileName + ".json");
        }

        List<Path> searchPaths = new ArrayList<>();
        // Each candidate is tried in models/ before the root, so every form of the name is checked
        // under models/ before the next form is tried.
        for (String cName : candidates) {
            searchPaths.add(configDir.resolve("models").resolve(cName));
            searchPaths.add(configDir.resolve(cName));
        }

        for (Path p : searchPaths) {
            if (existsWithin(configDir, p)) {
                try (Reader reader = new InputStreamReader(Files.newInputStream(p), StandardCharsets.UTF_8)) {
                    BlockbenchModel m = BlockbenchModel.parse(reader, fileName);
                    // A file that parses to an empty model does not end the search; the next path
                    // is tried.
                    if (!m.isEmpty()) {
                        return m;
                    }
                } catch (Exception e) {
                    System.err.println("[AccessoryModelLoader] Failed reading model " + p + ": " + e.getMessage());
                }
            }
        }

        // Case-insensitive match on file names
        for (Path dir : new Path[]{configDir.resolve("models"), configDir}) {
            // Reached only when no exact path gave a model; matches a listed file such as
            // "Wing.BBMODEL" against candidate "wing.bbmodel", and skips read or list errors
            // silently.
            if (Files.isDirectory(dir)) {
                try (Stream<Path> stream = Files.list(dir)) {
                    for (Path file : (Iterable<Path>) stream::iterator) {
                        for (String cName : candidates) {
                            if (file.getFileName().toString().equalsIgnoreCase(cName)) {
                                try (Reader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                                    BlockbenchModel m = BlockbenchModel.parse(reader, fileName);
                                    if (!m.isEmpty()) {
                                        return m;
                                    }
                                } catch (Exception ignored) {}
                            }
                        }
                    }
                } catch (Exception ignored) {}
            }
        }

        for (String cName : candidates) {
            // Bundled models are read from the mod jar under this folder after all config-folder
            // lookups fail.
            String resPath = "/assets/accessoryshop/models/accessories/" + cName;
            InputStream in = AccessoryModelLoader.class.getResourceAsStream(resPath);
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    BlockbenchModel m = BlockbenchModel.parse(reader, fileName);
                    if (!m.isEmpty()) {
                        return m;
                    }
                } catch (Exception e) {
                    System.err.println("[AccessoryModelLoader] Error parsing classpath asset " + resPath + ": " + e.getMessage());
                }
            }
        }

        // Only when nothing usable was found is the server asked, once per name.
        if (REQUESTED_MODELS.add(fileName)) {
            try {
                PacketDistributor.sendToServer(new RequestModelPacket(fileName));
            } catch (Exception ignored) {
            }
        }

        // Returns an empty model instead of null, so getModel caches it and renderAccessory skips
        // it through isEmpty.
        return new BlockbenchModel();
    }

    public static ResourceLocation getTexture(String modelFile, @Nullable String textureFile) {
        if (textureFile == null || textureFile.trim().isEmpty()) {
            return WHITE_TEXTURE;
        }
        // The model is part of the key, so the same texture name used by two models is cached and
        // registered separately.
        String key = modelFile + ":" + textureFile;
        if (TEXTURE_CACHE.containsKey(key)) {
            return TEXTURE_CACHE.get(key);
        }

        Path configDir = FMLPaths.CONFIGDIR.get().resolve("accessories");
        // Check in textures/ directory or root
        Path texPath = configDir.resolve("textures").resolve(textureFile);
        // Falls back to the root folder when the file is not under textures/; existsWithin then
        // checks whichever path was chosen.
        if (!Files.exists(texPath)) {
            texPath = configDir.resolve(textureFile);
        }

        if (existsWithin(configDir, texPath)) {
            try {
                byte[] bytes = Files.readAllBytes(texPath);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                NativeImage nativeImage = NativeImage.read(bais);
                DynamicTexture dynTexture = new DynamicTexture(nativeImage);

                // Register the dynamic texture to the In-Game Texture Manager
                String safePath = "dynamic_tex_" + Math.abs(key.hashCode()) + "_" + System.currentTimeMillis();
                ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("accessoryshop", safePath);
                Minecraft.getInstance().getTextureManager().register(loc, dynTexture);

                TEXTURE_CACHE.put(key, loc);
                return loc;
            } catch (Exception e) {
                // On a read or decode failure, the lookup falls through to the bundled and
                // parsed-location steps below.
                System.err.println("[AccessoryModelLoader] Failed reading texture " + texPath + ": " + e.getMessage());
            }
        }

        // Try mod assets resources
        String resPath = "/assets/accessoryshop/textures/accessories/" + textureFile;
        if (AccessoryModelLoader.class.getResource(resPath) != null) {
            // Bundled textures are referenced by resource location; the lookup only checks that
            // the file exists, without opening it.
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("accessoryshop", "textures/accessories/" + textureFile);
            TEXTURE_CACHE.put(key, loc);
            return loc;
        }

        // If it matches a direct root string (e.g. "minecraft:textures/example.png")
        ResourceLocation directLoc = ResourceLocation.tryParse(textureFile);
        // tryParse also accepts bare names, for example "wing.png" becomes minecraft:wing.png, so
        // WHITE_TEXTURE is reached only for strings that are not valid locations, such as ones
        // with uppercase letters.
        if (directLoc != null) {
            TEXTURE_CACHE.put(key, directLoc);
            return directLoc;
        }

        return WHITE_TEXTURE;
    }

    public static void renderAccessory(PoseStack ps, MultiBufferSource buffer, int light, AccessoryDefinition def, float animTime) {
        // Draws with both blends at 0, which is the rest pose.
        renderAccessory(ps, buffer, light, def, animTime, 0f, 0f);
    }

    public static void renderAccessory(PoseStack ps, MultiBufferSource buffer, int light, AccessoryDefinition def, float animTime, float walkBlend, float turnBlend) {
        if (def == null) return;
        BlockbenchModel model = getModel(def.getModel());
        // An empty placeholder draws nothing; the first getModel call for a missing file is what
        // sends the server request.
        if (model == null || model.isEmpty()) return;

        // Texture: use texture embedded in the model if available, otherwise def.texture
        ResourceLocation tex = model.getEmbeddedTexture();
        if (tex == null) {
            tex = getTexture(def.getModel(), def.getTexture());
        }
        if (tex == null) {
            tex = WHITE_TEXTURE;
        }

        // The translucent entity render type lets the alpha from the color take effect.
        var vc = buffer.getBuffer(RenderType.entityTranslucent(tex));

        // The color is unpacked as ARGB: 0x80FF0000 gives r 255, g 0, b 0, a 128, and 0xFF0000 has
        // alpha 0, which becomes 255, so a plain RGB value draws opaque.
        int color = def.getColor();
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        int a = (color >> 24) & 0xFF;
        if (a == 0) a = 255;

        model.render(ps, vc, light, r, g, b, a, animTime, walkBlend, turnBlend);
    }
}
