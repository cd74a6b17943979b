// Stand-in for Minecraft 1.21.1's BufferUploader: instead of drawing, records the draw with the
// render state in the frame log.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.main.FrameLog;

public class BufferUploader {
    public static void drawWithShader(MeshData mesh) {
        FrameLog.add(new FrameLog.Draw(mesh.mode().name(), mesh.vertices(), mesh.colors(), RenderSystem.shader,
                RenderSystem.texture, RenderSystem.depthTest, RenderSystem.blend));
    }
}
