// Stand-in for Minecraft 1.21.1's KeyMapping: a named key binding that counts its presses until
// they are consumed.
package net.minecraft.client;

public class KeyMapping {
    private final String name, category;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public boolean matches(int keyCode, int scanCode) { return keyCode == key; }
    public void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
