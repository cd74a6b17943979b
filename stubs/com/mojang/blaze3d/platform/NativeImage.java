// Stand-in for Minecraft 1.21.1's NativeImage: an image read from a PNG stream.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage {
    private final BufferedImage image;

    private NativeImage(BufferedImage image) { this.image = image; }

    public static NativeImage read(InputStream in) throws IOException {
        try (in) {
            BufferedImage image = ImageIO.read(in);
            if (image == null) throw new IOException("Bad image");
            return new NativeImage(image);
        }
    }
}
