// Part of the stand-in host: the renderer draws nothing, it records here what one frame would
// draw (GUI fills and text, world draws with their render state). The console prints it and the
// tests read it.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joml.Vector3f;

public class FrameLog {
    public record Draw(String mode, List<Vector3f> vertices, List<Integer> colors, String shader, String texture,
                       boolean depthTest, boolean blend) {
        @Override
        public String toString() {
            Vector3f lo = new Vector3f(Float.MAX_VALUE), hi = new Vector3f(-Float.MAX_VALUE);
            for (Vector3f v : vertices) {
                lo.min(v);
                hi.max(v);
            }
            return String.format(Locale.ROOT, "draw %s %d vertices shader=%s%s depth=%s blend=%s colours=%s box=(%.2f %.2f %.2f)..(%.2f %.2f %.2f)",
                    mode, vertices.size(), shader, shader.contains("tex") ? " texture=" + texture : "",
                    depthTest ? "on" : "off", blend ? "on" : "off",
                    colors.stream().distinct().map(c -> String.format("#%08X", c)).toList(),
                    lo.x, lo.y, lo.z, hi.x, hi.y, hi.z);
        }
    }

    public static final List<Object> entries = new ArrayList<>();

    public static void add(Object entry) { entries.add(entry); }

    public static List<Draw> draws() {
        return entries.stream().filter(e -> e instanceof Draw).map(e -> (Draw) e).toList();
    }

    public static List<String> lines() { return entries.stream().map(Object::toString).toList(); }
}
