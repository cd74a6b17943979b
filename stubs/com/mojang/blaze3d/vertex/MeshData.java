// Stand-in for Minecraft 1.21.1's MeshData: the finished vertices of one draw.
package com.mojang.blaze3d.vertex;

import java.util.List;

import org.joml.Vector3f;

public record MeshData(VertexFormat.Mode mode, List<Vector3f> vertices, List<Integer> colors) {
}
