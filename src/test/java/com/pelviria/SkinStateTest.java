/*
 * Writes a blank 64×64 PNG into the skin folder, rescans and selects it. It checks that the skin's
 * name is the file name without its extension. It checks that the texture is registered with that
 * width, and that loading the same skin again returns the same location.
 */
package com.pelviria;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

class SkinStateTest {
    @Test
    void aSkinFileInTheFolderBecomesARegisteredTexture() throws Exception {
        Minecraft mc = TestClient.get();
        SkinState.init();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", new File(SkinState.getSkinDir(), "Alex.png"));
        SkinState.scanSkins();
        assertEquals("Alex", SkinState.getSkinName(0));

        SkinState.setSelectedIndex(0);
        ResourceLocation texture = SkinState.getCurrentTexture();
        assertEquals(64, ((DynamicTexture) mc.getTextureManager().getTexture(texture)).getPixels().getWidth());
        // assertSame shows that a second load reuses the registered location rather than making a
        // new one.
        assertSame(texture, SkinTextureManager.loadTexture(SkinState.getSkins().get(0)));
    }
}
