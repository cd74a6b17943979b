// Stand-in for Minecraft 1.21.1's AbstractSliderButton: a click or drag sets the 0–1 value from
// the cursor over the widget's width, then applies it and updates the label.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    private void setValueFromMouse(double mouseX) {
        // Maps the whole width onto 0–1 in this stub; Minecraft leaves 4 px at each end, using
        // (mouseX − x − 4) / (width − 8).
        value = Math.max(0.0, Math.min(1.0, (mouseX - getX()) / width));
        applyValue();
        updateMessage();
    }

    @Override
    public void onClick(double mouseX, double mouseY) { setValueFromMouse(mouseX); }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) { setValueFromMouse(mouseX); }

    @Override
    public void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        gui.fill(getX(), getY(), getX() + width, getY() + height, 0xFF333333);
        gui.fill(getX() + (int) (value * (width - 8)), getY(), getX() + (int) (value * (width - 8)) + 8, getY() + height, 0xFFAAAAAA);
        gui.drawString(Minecraft.getInstance().font, getMessage(), getX() + 4, getY() + (height - 8) / 2, 0xFFFFFFFF);
    }
}
