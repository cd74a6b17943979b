// Stand-in for Minecraft 1.21.1's VertexConsumer: takes vertices with colour and texture
// coordinates. Integer colour channels are 0–255, float channels 0–1, as in the real one.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setColor(int r, int g, int b, int a);

    VertexConsumer setUv(float u, float v);

    default VertexConsumer setColor(float r, float g, float b, float a) {
        return setColor((int) (r * 255.0f), (int) (g * 255.0f), (int) (b * 255.0f), (int) (a * 255.0f));
    }
}
