// Stand-in for Minecraft 1.21.1's GuiGraphics: records fills and text in GUI pixels, after the
// GUI pose, in the frame log.
package net.minecraft.client.gui;

import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.main.FrameLog;
import net.minecraft.network.chat.Component;
import org.joml.Vector3f;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() { return pose; }

    private Vector3f at(float x, float y) { return pose.last().pose().transformPosition(new Vector3f(x, y, 0)); }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = at(x1, y1), b = at(x2, y2);
        FrameLog.add(String.format(Locale.ROOT, "fill %.1f %.1f %.1f %.1f #%08X", a.x, a.y, b.x, b.y, color));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        Vector3f a = at(x1, y1), b = at(x2, y2);
        FrameLog.add(String.format(Locale.ROOT, "gradient %.1f %.1f %.1f %.1f #%08X #%08X", a.x, a.y, b.x, b.y, colorFrom, colorTo));
    }

    /**
     * Draws nothing and returns nothing in this stub, unlike Minecraft, which draws the text with
     * a shadow and returns the x where it ends.
     */
    public void drawString(Font font, String text, int x, int y, int color) {
        Vector3f a = at(x, y);
        FrameLog.add(String.format(Locale.ROOT, "text \"%s\" at %.1f %.1f scale %.2f #%08X", text, a.x, a.y,
                pose.last().pose().m00(), color));
    }

    public void drawString(Font font, Component text, int x, int y, int color) { drawString(font, text.getString(), x, y, color); }
}
