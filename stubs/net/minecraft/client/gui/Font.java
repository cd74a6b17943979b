// Stand-in for Minecraft 1.21.1's Font: 6 px a character (formatting codes left out); text drawn
// in the world is recorded in the frame log where the matrix puts it.
package net.minecraft.client.gui;

import java.util.Locale;

import net.minecraft.client.main.FrameLog;
import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public enum DisplayMode { NORMAL }

    public int width(String text) { return text.replaceAll("§.", "").length() * 6; }

    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                           MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        Vector3f at = matrix.transformPosition(new Vector3f(x, y, 0));
        FrameLog.add(String.format(Locale.ROOT, "text3d \"%s\" at (%.2f, %.2f, %.2f) #%08X", text, at.x, at.y, at.z, color));
        return (int) x + width(text);
    }
}
