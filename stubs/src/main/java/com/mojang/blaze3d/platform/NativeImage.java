// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.platform.NativeImage: a PNG read through javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Pixels live in a BufferedImage, not in the game's native memory, so nothing needs closing.
 */
public final class NativeImage {
    private final BufferedImage image;

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Not a PNG image");
        return new NativeImage(image);
    }

    public int getWidth() { return image.getWidth(); }
}
