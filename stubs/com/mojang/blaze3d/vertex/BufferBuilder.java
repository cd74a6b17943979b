// Stand-in for Minecraft 1.21.1's BufferBuilder: collects transformed vertices and their ARGB
// colours into MeshData.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final List<Vector3f> vertices = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();

    public BufferBuilder(VertexFormat.Mode mode) { this.mode = mode; }

    @Override
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        vertices.add(pose.transformPosition(new Vector3f(x, y, z)));
        colors.add(0xFFFFFFFF);
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        colors.set(colors.size() - 1, (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF);
        return this;
    }

    /**
     * This stub drops the texture coordinates, while the game's BufferBuilder writes them into the
     * vertex.
     */
    @Override
    public VertexConsumer setUv(float u, float v) { return this; }

    public MeshData buildOrThrow() {
        if (vertices.isEmpty()) throw new IllegalStateException("BufferBuilder was empty");
        return new MeshData(mode, vertices, colors);
    }
}
