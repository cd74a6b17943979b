// Stand-in for Minecraft 1.21.1's KeyboardHandler: with no screen open a press clicks the key
// mappings bound to the key; with one open keys and characters go to the screen. Every key
// action is then posted as InputEvent.Key.
package net.minecraft.client;

import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public void keyPress(int key, int action) {
        if (minecraft.screen == null) {
            if (action == 1) {
                for (KeyMapping mapping : minecraft.options.keyMappings) if (mapping.matches(key, 0)) mapping.click();
            }
        } else if (action != 0) {
            minecraft.screen.keyPressed(key, 0, 0);
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, action));
    }

    public void charTyped(char c) {
        if (minecraft.screen != null) minecraft.screen.charTyped(c, 0);
    }
}
