// Stand-in for Minecraft 1.21.1's MouseHandler: the cursor in window pixels; with no screen open
// a button posts InputEvent.MouseButton.Post, with one open clicks, drags and scrolls go to the
// screen in GUI pixels.
package net.minecraft.client;

import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos, ypos;
    private boolean leftDown;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public double xpos() { return xpos; }
    public double ypos() { return ypos; }

    private double scale() { return minecraft.getWindow().getGuiScale(); }

    public void onMove(double x, double y) {
        double dx = x - xpos, dy = y - ypos;
        xpos = x;
        ypos = y;
        if (minecraft.screen != null && leftDown) {
            minecraft.screen.mouseDragged(x / scale(), y / scale(), 0, dx / scale(), dy / scale());
        }
    }

    public void onPress(int button, int action) {
        if (button == 0) leftDown = action == 1;
        if (minecraft.screen == null) {
            NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action));
        } else if (action == 1) {
            minecraft.screen.mouseClicked(xpos / scale(), ypos / scale(), button);
        } else {
            minecraft.screen.mouseReleased(xpos / scale(), ypos / scale(), button);
        }
    }

    public void onScroll(double amount) {
        if (minecraft.screen != null) minecraft.screen.mouseScrolled(xpos / scale(), ypos / scale(), 0, amount);
    }
}
