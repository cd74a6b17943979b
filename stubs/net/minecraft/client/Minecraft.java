// Stand-in for Minecraft 1.21.1's Minecraft: the client singleton with the player, level,
// crosshair target, screen and window, and the host's loop steps: a tick and a frame.
package net.minecraft.client;

import java.util.Locale;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.FrameLog;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult = new HitResult();
    public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    /**
     * Fixed at 1920 by 1080 pixels and GUI scale 2 in this stub, whereas Minecraft's window
     * follows the real window and the scale option.
     */
    private final Window window = new Window(1920, 1080, 2);
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Camera camera = new Camera();

    public static Minecraft getInstance() { return INSTANCE; }

    public Window getWindow() { return window; }
    public TextureManager getTextureManager() { return textureManager; }
    public RenderBuffers renderBuffers() { return renderBuffers; }

    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** One client tick: the crosshair pick, the screen's tick, then ClientTickEvent.Post. */
    public void tick() {
        pick();
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** The nearest entity whose box the look ray crosses within 3 blocks, else a miss. */
    private void pick() {
        // Picks entities only in this stub; Minecraft's crosshair target can also be a block.
        hitResult = new HitResult();
        if (player == null) return;
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(3.0));
        double best = Double.MAX_VALUE;
        for (Entity entity : level.entitiesForRendering()) {
            if (entity == player) continue;
            Vec3 hit = entity.getBoundingBox().clip(eye, end).orElse(null);
            if (hit != null && hit.distanceTo(eye) < best) {
                best = hit.distanceTo(eye);
                hitResult = new EntityHitResult(entity);
            }
        }
    }

    /** One frame, recorded in the frame log: camera angles, the world stage, the GUI, the screen. */
    public void frame() {
        FrameLog.entries.clear();
        if (player != null) {
            camera.setup(player, !options.getCameraType().isFirstPerson());
            ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                    new ViewportEvent.ComputeCameraAngles(player.getYRot(), player.getXRot(), 0.0f));
            camera.setRotation(angles.getYaw(), angles.getPitch());
            FrameLog.add(String.format(Locale.ROOT, "camera yaw %.2f pitch %.2f roll %.2f", angles.getYaw(), angles.getPitch(), angles.getRoll()));
            // Passes a new identity pose and a partial tick fixed at 1.0, where Minecraft passes
            // the frame's own pose and partial tick.
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(), camera, running -> 1.0f));
        }
        GuiGraphics gui = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));
        if (screen != null) {
            screen.render(gui, (int) (mouseHandler.xpos() / window.getGuiScale()), (int) (mouseHandler.ypos() / window.getGuiScale()), 1.0f);
        }
    }
}
