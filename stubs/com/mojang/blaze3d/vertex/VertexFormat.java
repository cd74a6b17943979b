// Stand-in for Minecraft 1.21.1's VertexFormat: the layout of a vertex and the primitive modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { DEBUG_LINES, TRIANGLES, QUADS }

    private final String name;

    VertexFormat(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
