package com.pelviria;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Loads PNG files from disk into Minecraft's texture system.
 */
public final class SkinTextureManager {
    /**
     * Key is the absolute path or "bytes_" plus id. An edited file at the same path keeps
     * returning the old texture until clearCache.
     */
    private static final Map<String, ResourceLocation> CACHE = new HashMap<>();
    /**
     * Increments on every successful load and is never reset, so new locations never reuse a name,
     * even after clearCache.
     */
    private static int counter = 0;

    private SkinTextureManager() {
    }

    /**
     * Loads a PNG file from disk and registers it as a Minecraft texture.
     * Returns the ResourceLocation to bind during rendering.
     */
    public static ResourceLocation loadTexture(File file) {
        String key = file.getAbsolutePath();
        ResourceLocation cached = CACHE.get(key);
        if (cached != null) return cached;

        try (FileInputStream fis = new FileInputStream(file)) {
            NativeImage image = NativeImage.read(fis);
            DynamicTexture texture = new DynamicTexture(image);
            ResourceLocation location = ResourceLocation.fromNamespaceAndPath("pelviria", "skin_" + (counter++));
            Minecraft.getInstance().getTextureManager().register(location, texture);
            CACHE.put(key, location);
            return location;
        } catch (IOException e) {
            // Null means the file could not be read or decoded. Callers must handle a null
            // location.
            return null;
        }
    }

    /**
     * Loads a PNG from raw bytes and registers it as a Minecraft texture, cached by id.
     */
    public static ResourceLocation loadTextureFromBytes(byte[] data, String id) {
        // Caching by id alone means later different bytes under the same id are ignored.
        String key = "bytes_" + id;
        ResourceLocation cached = CACHE.get(key);
        if (cached != null) return cached;

        try {
            NativeImage image = NativeImage.read(new ByteArrayInputStream(data));
            DynamicTexture texture = new DynamicTexture(image);
            ResourceLocation location = ResourceLocation.fromNamespaceAndPath("pelviria", "skin_net_" + (counter++));
            Minecraft.getInstance().getTextureManager().register(location, texture);
            CACHE.put(key, location);
            return location;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Clears the texture cache (textures are not freed from GPU memory).
     */
    public static void clearCache() {
        // Registered textures stay in the texture manager, so a reload after clearing allocates a
        // new texture under a new name.
        CACHE.clear();
    }
}
