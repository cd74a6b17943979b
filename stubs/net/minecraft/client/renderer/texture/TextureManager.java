// Stand-in for Minecraft 1.21.1's TextureManager: registered textures, else the image at
// assets/<namespace>/<path> on the class path, else none (a missing texture).
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void register(ResourceLocation location, AbstractTexture texture) { textures.put(location, texture); }

    public AbstractTexture getTexture(ResourceLocation location) {
        return textures.computeIfAbsent(location, loc -> {
            InputStream in = TextureManager.class.getClassLoader()
                    .getResourceAsStream("assets/" + loc.getNamespace() + "/" + loc.getPath());
            if (in == null) return null;
            try {
                return new DynamicTexture(NativeImage.read(in));
            } catch (IOException e) {
                return null;
            }
        });
    }
}
