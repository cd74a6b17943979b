// Stand-in for Minecraft 1.21.1's RenderSystem: keeps the render state that draws are recorded
// with, and binds textures through the texture manager.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.FrameLog;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    public static boolean blend = false;
    public static boolean depthTest = true;
    public static String shader = "none";
    public static String texture = "none";

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    /**
     * Sets nothing in this stub, unlike Minecraft, which selects the usual source-alpha blending.
     */
    public static void defaultBlendFunc() {}
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get().getName(); }

    public static void setShaderTexture(int unit, ResourceLocation location) {
        if (Minecraft.getInstance().getTextureManager().getTexture(location) == null) {
            FrameLog.add("missing texture " + location);
        }
        texture = location.toString();
    }
}
