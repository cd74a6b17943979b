/*
 * Client-side visual mod: the main class wires itself to the mod and game event buses, and the
 * client tick advances shared static state that the render handlers read every frame. That state
 * covers effect timers, the free-look camera, the hat anchor position, the projectile path and the
 * entities recently under the crosshair. Damage and death events start effects, and input events
 * track keys, the bow charge and free look. VisualsConfig holds every option as a static field
 * saved to a properties file, PresetManager copies those fields to and from JSON presets and zip
 * archives, and the menu screen edits them through Setting wrappers that save after each change.
 * The nested renderer classes are static helpers that draw from VisualsManager's lists and the
 * config, inside the camera-relative pose set up by VisualsManager.renderWorld.
 */
package com.obritra;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * The loader builds one instance from this id. All feature state is static, so the nested renderer
 * and config classes reach it without holding a reference to that instance.
 */
@Mod("obritra")
public class ObriTra {
    /**
     * Namespace for the bundled trail textures and for the textures that loadCustomTexture
     * registers at runtime.
     */
    public static final String MODID = "obritra";
    /**
     * Cached client singleton; its player and level are null outside a world, which is why nearly
     * every handler checks them before use.
     */
    public static final Minecraft mc = Minecraft.getInstance();

    /**
     * Hat anchor from the previous tick; with the current anchor below it gives the two ends that
     * ChineseHatRenderer interpolates between using the frame's partial tick.
     */
    private static double lastHatX, lastHatY, lastHatZ;
    /**
     * Top-centre of the player's bounding box as sampled on the latest client tick.
     */
    private static double hatX, hatY, hatZ;

    /**
     * Partial tick of the current frame, copied in onRenderWorld before VisualsManager.renderWorld
     * passes it on to the hat renderer.
     */
    private static float hatPartialTick = 0.0f;
    /**
     * Advances 0.05 per client tick, so it gains 1.0 every 20 ticks; the hurt shake reads it as
     * the phase of its sine and cosine.
     */
    private static float globalTime = 0.0f;

    /**
     * True only between a Left Alt press (with free look enabled and a player present) and the
     * next Left Alt release.
     */
    public static boolean isFreeLooking = false;
    /**
     * Camera yaw in degrees handed to the viewport event; it drifts from the player's own rotation
     * while free looking and eases back afterwards.
     */
    private static float cameraYaw = 0.0f;
    private static float cameraPitch = 0.0f;
    /**
     * Mouse position sampled on the previous tick, so each tick turns the camera by the mouse
     * movement since then.
     */
    private static double lastMouseX, lastMouseY;
    /**
     * Player rotation captured at the Left Alt press; the player is pinned to it while free
     * looking and the camera eases back to it afterwards.
     */
    private static float originalYaw, originalPitch;

    /**
     * Held state of the keys drawn by the keystrokes overlay, updated from key events only while
     * that overlay is enabled.
     */
    private static boolean keyW, keyA, keyS, keyD, keySpace, keyLCtrl, keyLShift;

    /**
     * Shake amplitude in degrees; set from the damage the local player takes and multiplied by 0.9
     * each tick, so 1.0 falls to about 0.35 after 10 ticks.
     */
    private static float hurtShakeIntensity = 0.0f;
    /**
     * Strength of the red flash after a critical hit; starts at 1.0 and is multiplied by 0.95 each
     * tick.
     */
    private static float criticalHitFlash = 0.0f;
    /**
     * Linear countdown from 1.0 after a kill, minus 0.02 per tick, so the overlay lasts about 50
     * ticks.
     */
    private static float killEffectTime = 0.0f;
    private static Vec3 lastKillPos = null;

    /**
     * Scale of the sniper-dot cross; ping-pongs between about 0.7 and 1.3 in 0.02 steps per tick,
     * with the direction held in the flag below.
     */
    private static float sniperDotScale = 1.0f;
    private static boolean sniperDotGrowing = true;

    /**
     * World positions of the predicted projectile path, rebuilt from scratch on every tick and
     * drawn as a line strip in onRenderWorld.
     */
    private static List<Vec3> trajectoryPoints = new ArrayList<>();

    /**
     * Set by a right-button press while holding a bow and cleared by the release; while set, the
     * charge below grows each tick.
     */
    private static boolean isChargingBow = false;
    /**
     * Bow charge from 0 to 1, rising 0.05 per tick, so a full draw is reached after 20 ticks;
     * updateTrajectory turns it into launch power.
     */
    private static float bowChargeTime = 0.0f;

    private static float menuAnimationTime = 0.0f;

    /**
     * Entity to the wall-clock millisecond it was last under the crosshair; TargetESPRenderer
     * outlines the keys until espHoldTime has passed since that stamp.
     */
    private static final Map<Entity, Long> targetedEntities = new HashMap<>();
    private static Entity currentTarget = null;

    public ObriTra(IEventBus modEventBus) {
        modEventBus.addListener(this::clientSetup);
        modEventBus.addListener(this::registerKeyMappings);
        NeoForge.EVENT_BUS.register(this);
    }

    /**
     * Runs once at client setup: loading the config first means every later handler sees saved
     * values, or the defaults that load writes when no file exists yet.
     */
    private void clientSetup(FMLClientSetupEvent event) {
        VisualsConfig.load();
        PresetManager.ensureDirectoriesExist();
        hatX = hatY = hatZ = 0; lastHatX = lastHatY = lastHatZ = 0;
    }

    /**
     * The key mapping has to be registered in this event, otherwise consumeClick on it never
     * reports a press.
     */
    private void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(VisualsManager.OPEN_MENU_KEY);
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.Key event) {
        // consumeClick drains one queued press, so each press of the menu key opens a fresh screen
        // exactly once.
        if (VisualsManager.OPEN_MENU_KEY.consumeClick()) {
            mc.setScreen(new VisualMenuScreen());
            menuAnimationTime = 0.0f;
        }

        // Left Alt is read by raw GLFW key code rather than through a key mapping, so it cannot be
        // rebound in the controls menu.
        if (event.getKey() == GLFW.GLFW_KEY_LEFT_ALT) {
            if (event.getAction() == GLFW.GLFW_PRESS) {
                // Free look starts only with a player present and the option on; the snapshot
                // makes the camera start exactly where the player is looking, so nothing jumps on
                // the first tick.
                if (mc.player != null && VisualsConfig.freeLook) {
                    isFreeLooking = true;
                    lastMouseX = mc.mouseHandler.xpos();
                    lastMouseY = mc.mouseHandler.ypos();
                    originalYaw = mc.player.getYRot();
                    originalPitch = mc.player.getXRot();
                    cameraYaw = originalYaw;
                    cameraPitch = originalPitch;
                }
            } else if (event.getAction() == GLFW.GLFW_RELEASE) {
                // Release always ends free look, even if the option was switched off in between;
                // the tick handler then eases the camera back to the snapshot.
                isFreeLooking = false;
            }
        }

        // Any action other than release, including GLFW key repeat, counts as held, so a key stays
        // lit for as long as it is pressed.
        if (mc.player != null && VisualsConfig.keystrokes) {
            if (event.getKey() == GLFW.GLFW_KEY_W) keyW = event.getAction() != GLFW.GLFW_RELEASE;
            if (event.getKey() == GLFW.GLFW_KEY_A) keyA = event.getAction() != GLFW.GLFW_RELEASE;
            if (event.getKey() == GLFW.GLFW_KEY_S) keyS = event.getAction() != GLFW.GLFW_RELEASE;
            if (event.getKey() == GLFW.GLFW_KEY_D) keyD = event.getAction() != GLFW.GLFW_RELEASE;
            if (event.getKey() == GLFW.GLFW_KEY_SPACE) keySpace = event.getAction() != GLFW.GLFW_RELEASE;
            if (event.getKey() == GLFW.GLFW_KEY_LEFT_CONTROL) keyLCtrl = event.getAction() != GLFW.GLFW_RELEASE;
            if (event.getKey() == GLFW.GLFW_KEY_LEFT_SHIFT) keyLShift = event.getAction() != GLFW.GLFW_RELEASE;
        }
    }

    @SubscribeEvent
    public void onMouseButton(InputEvent.MouseButton.Post event) {
        // Charge tracking depends on the main-hand item at the moment of the click; with any other
        // item the press and release are ignored.
        if (mc.player != null) {
            ItemStack stack = mc.player.getMainHandItem();
            if (stack.getItem() instanceof BowItem) {
                if (event.getAction() == GLFW.GLFW_PRESS && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                    isChargingBow = true;
                    bowChargeTime = 0;
                } else if (event.getAction() == GLFW.GLFW_RELEASE && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                    isChargingBow = false;
                    bowChargeTime = 0;
                }
            }
        }
    }

    /**
     * Runs after each client tick, about 20 times a second, and advances every time-based effect
     * by a fixed step. Effect speeds are therefore tied to ticks, not to frame rate.
     */
    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
        VisualsManager.tick();
        globalTime += 0.05f;

        // Exponential fades for shake and critical flash, linear fade for the kill effect; each
        // stops once it reaches zero or below.
        if (hurtShakeIntensity > 0) hurtShakeIntensity *= 0.9f;
        if (criticalHitFlash > 0) criticalHitFlash *= 0.95f;
        if (killEffectTime > 0) killEffectTime -= 0.02f;

        // Example: after 10 ticks of drawing the charge is 0.5, which updateTrajectory turns into
        // a launch power of 1.5.
        if (isChargingBow && bowChargeTime < 1.0f) bowChargeTime += 0.05f;
        if (menuAnimationTime < 1.0f) menuAnimationTime += 0.05f;

        // Ping-pong animation: from 1.0 upward it needs about 16 ticks to pass 1.3, then about 30
        // ticks down to below 0.7, and then it turns again.
        if (sniperDotGrowing) {
            sniperDotScale += 0.02f;
            if (sniperDotScale > 1.3f) sniperDotGrowing = false;
        } else {
            sniperDotScale -= 0.02f;
            if (sniperDotScale < 0.7f) sniperDotGrowing = true;
        }

        // Each tick turns the camera by 0.2 degrees per pixel of mouse movement; for example, 50
        // pixels to the right adds 10 degrees of yaw.
        if (isFreeLooking && mc.player != null && VisualsConfig.freeLook) {
            double currentMouseX = mc.mouseHandler.xpos();
            double currentMouseY = mc.mouseHandler.ypos();

            double deltaX = currentMouseX - lastMouseX;
            double deltaY = currentMouseY - lastMouseY;

            cameraYaw += (float) deltaX * 0.2f;
            cameraPitch -= (float) deltaY * 0.2f;
            // Pitch is clamped to straight up or down so the camera cannot flip over.
            cameraPitch = Math.max(-90, Math.min(90, cameraPitch));

            lastMouseX = currentMouseX;
            lastMouseY = currentMouseY;

            // Writing the snapshot back each tick undoes the turn the game applies from the same
            // mouse movement, so only the camera moves while the player keeps facing the snapshot.
            mc.player.setYRot(originalYaw);
            mc.player.setXRot(originalPitch);
        } else {
            // After release the camera closes 30 percent of the remaining gap each tick and snaps
            // once within 0.1 degree; for example, a 40-degree gap goes 28, 19.6, 13.7 and so on.
            if (Math.abs(cameraYaw - originalYaw) > 0.1f) {
                cameraYaw += (originalYaw - cameraYaw) * 0.3f;
            } else {
                cameraYaw = originalYaw;
            }

            if (Math.abs(cameraPitch - originalPitch) > 0.1f) {
                cameraPitch += (originalPitch - cameraPitch) * 0.3f;
            } else {
                cameraPitch = originalPitch;
            }
        }

        if (mc.player != null) {
            // Shifting current to last before sampling keeps a one-tick window for the hat
            // renderer to interpolate across.
            lastHatX = hatX; lastHatY = hatY; lastHatZ = hatZ;
            hatX = mc.player.getX(); hatY = mc.player.getY() + mc.player.getBbHeight(); hatZ = mc.player.getZ();
        }

        // The path is cleared whenever the feature is off or there is no world, so onRenderWorld
        // never draws a stale path.
        if (VisualsConfig.projectileTrajectory && mc.player != null && mc.level != null) {
            updateTrajectory();
        } else {
            trajectoryPoints.clear();
        }

        updateESPTargets();
    }

    /**
     * Keeps targetedEntities current: stamps the living entity under the crosshair, if it is
     * within espRange, with the current time, then drops entries older than espHoldTime. An entity
     * stays outlined for the hold time after the crosshair leaves it.
     */
    private static void updateESPTargets() {
        if (mc.player == null || mc.level == null) return;

        Entity newTarget = null;
        if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.ENTITY) {
            // The cast is valid because the hit type was checked as ENTITY just above.
            EntityHitResult hit = (EntityHitResult) mc.hitResult;
            Entity entity = hit.getEntity();

            if (entity instanceof LivingEntity && entity.distanceTo(mc.player) <= VisualsConfig.espRange) {
                newTarget = entity;
            }
        }

        // Wall-clock milliseconds, compared directly against espHoldTime, which is also in
        // milliseconds.
        long currentTime = System.currentTimeMillis();

        if (newTarget != null) {
            targetedEntities.put(newTarget, currentTime);
            currentTarget = newTarget;
        }

        // Entries live for espHoldTime after the entity was last under the crosshair.
        targetedEntities.entrySet().removeIf(entry ->
                (currentTime - entry.getValue()) > VisualsConfig.espHoldTime
        );
    }

    /**
     * Predicts a projectile path by stepping a point from the eye along the look vector: each step
     * moves by the velocity, then pulls the velocity down by 0.05. It stops at the first solid
     * block, at the first entity hit, or after 100 steps. The item in the main hand chooses the
     * launch power, and any other item leaves the path empty.
     */
    private static void updateTrajectory() {
        trajectoryPoints.clear();
        ItemStack stack = mc.player.getMainHandItem();
        if (stack.isEmpty()) return;

        Vec3 eyePos = mc.player.getEyePosition();
        Vec3 lookVec = mc.player.getLookAngle();

        float power = 1.0f;
        Item item = stack.getItem();

        // Bow power is three times the charge; for example, after 10 ticks of drawing the charge
        // 0.5 gives 1.5 blocks per step. Below 0.1, which means less than the second tick of
        // drawing, no path is drawn.
        if (item instanceof BowItem) {
            float charge = Math.min(1.0f, bowChargeTime);
            power = charge * 3.0f;
            if (power < 0.1f) return;
        }
        else if (item instanceof CrossbowItem) {
            // A crossbow shows a path only once it is loaded, and then always at full power 3.
            if (!CrossbowItem.isCharged(stack)) return;
            power = 3.0f;
        }
        else if (item == Items.SNOWBALL || item == Items.EGG || item == Items.ENDER_PEARL ||
                item == Items.SPLASH_POTION || item == Items.LINGERING_POTION ||
                item == Items.EXPERIENCE_BOTTLE) {
            // All listed throwables share one fixed launch power of 1.5 blocks per step.
            power = 1.5f;
        }
        else {
            return;
        }

        // The look vector has unit length, so the velocity's length equals the power in blocks per
        // step.
        Vec3 velocity = lookVec.scale(power);
        Vec3 pos = eyePos;
        Vec3 gravity = new Vec3(0, -0.05, 0);

        // Example with power 1.5 looking level: the first point is 1.5 blocks ahead at eye height,
        // and the second is 3 blocks ahead and 0.05 lower, since gravity is added after each move.
        for (int i = 0; i < 100; i++) {
            pos = pos.add(velocity);
            velocity = velocity.add(gravity);
            // The point is stored before the collision tests, so the last point drawn is the one
            // inside the block or entity.
            trajectoryPoints.add(pos);

            BlockPos blockPos = BlockPos.containing(pos);
            // Only solid block states end the path; the path passes through non-solid blocks such
            // as grass or water.
            if (mc.level.getBlockState(blockPos).isSolid()) {
                break;
            }

            boolean hitEntity = false;
            // Every rendered entity is tested at every step, so the cost grows with both the
            // number of entities and the path length of up to 100 steps.
            for (Entity entity : mc.level.entitiesForRendering()) {
                // Boxes are grown by 0.3 on each side so near misses still count as hits; the
                // local player is skipped because the path starts inside its own box.
                if (entity != mc.player && entity.getBoundingBox().inflate(0.3).contains(pos)) {
                    hitEntity = true;
                    break;
                }
            }
            if (hitEntity) break;
        }
    }

    /**
     * Free look replaces the camera angles and zeroes roll, also after release until the camera
     * has eased back to the snapshot. The shake is added afterwards, so it stacks on top of free
     * look.
     */
    @SubscribeEvent
    public void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        if ((isFreeLooking || cameraYaw != originalYaw || cameraPitch != originalPitch) && mc.player != null && VisualsConfig.freeLook) {
            event.setYaw(cameraYaw);
            event.setPitch(cameraPitch);
            event.setRoll(0);
        }

        if (hurtShakeIntensity > 0 && VisualsConfig.hurtShake) {
            // The amplitude in degrees equals the current intensity. globalTime only changes per
            // tick, so the offset holds still within a tick and jumps to a new phase, 2.5 radians
            // further on, at the next tick.
            float shakeX = (float)(Math.sin(globalTime * 50.0f) * hurtShakeIntensity);
            float shakeY = (float)(Math.cos(globalTime * 50.0f) * hurtShakeIntensity);
            event.setYaw(event.getYaw() + shakeX);
            event.setPitch(event.getPitch() + shakeY);
        }
    }

    /**
     * Damage and death events fire on the integrated server, whose player is another object than
     * mc.player, so the local player is known by its UUID.
     */
    private static boolean isLocalPlayer(Entity entity) {
        return entity != null && mc.player != null && entity.getUUID().equals(mc.player.getUUID());
    }

    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent.Pre event) {
        // The source entity is the attacker for melee hits and the shooter for projectiles, so
        // both count as hits by the local player.
        if (event.getSource().getEntity() instanceof Player attacker) {
            if (isLocalPlayer(attacker)) {
                // The effects go to the client's own entity, which has the server entity's id.
                LivingEntity target = mc.level.getEntity(event.getEntity().getId()) instanceof LivingEntity clientTarget ? clientTarget : event.getEntity();
                // This is the event's new damage value at this stage, which is the number that the
                // damage text and the hurt shake use.
                float damage = event.getNewDamage();
                // Treated as a critical hit when the attacker is falling, airborne and not in
                // water; for example, a hit made on the way down from a jump.
                boolean isCritical = attacker.fallDistance > 0.0F && !attacker.onGround() && !attacker.isInWater();

                // One call feeds damage numbers, hit particles, hit colour and the combo counter,
                // each gated by its own option inside onPlayerHit.
                VisualsManager.onPlayerHit(target, damage, isCritical);

                if (isCritical && VisualsConfig.criticalHitEffect) {
                    criticalHitFlash = 1.0f;
                }
            }
        }

        if (isLocalPlayer(event.getEntity()) && VisualsConfig.hurtShake) {
            // Intensity scales with damage and is capped at 1: 4 damage gives 0.4 degrees of
            // shake, and 15 damage gives the full 1.0.
            hurtShakeIntensity = Math.min(1.0f, event.getNewDamage() / 10.0f);
        }
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // Only kills whose source entity is the local player start the effect; deaths from other
        // causes are ignored.
        if (isLocalPlayer(event.getSource().getEntity()) && VisualsConfig.killEffect) {
            killEffectTime = 1.0f;
            lastKillPos = event.getEntity().position();
        }
    }

    @SubscribeEvent
    public void onRenderGui(RenderGuiEvent.Post event) {
        // All HUD overlays are hidden while the settings menu is open. The two full-screen flashes
        // are drawn last, so they tint everything drawn before them.
        if (!VisualsManager.isMenuOpen) {
            VisualsManager.renderHUD(event.getGuiGraphics());

            if (VisualsConfig.keystrokes) {
                renderKeystrokes(event.getGuiGraphics());
            }

            if (VisualsConfig.sniperDot && mc.player != null) {
                renderSniperDot(event.getGuiGraphics());
            }

            if (VisualsConfig.comboCounter) {
                renderComboCounter(event.getGuiGraphics());
            }

            if (criticalHitFlash > 0 && VisualsConfig.criticalHitEffect) {
                renderCriticalFlash(event.getGuiGraphics());
            }

            if (killEffectTime > 0 && VisualsConfig.killEffect) {
                renderKillEffect(event.getGuiGraphics());
            }
        }
    }

    /**
     * Lays out a key grid 22 pixels apart, anchored 10 pixels from the left and 80 pixels above
     * the bottom of the scaled screen. W sits above S, A and D flank S, a 50-wide space bar sits
     * under S, and Ctrl and Shift share the next row.
     */
    private void renderKeystrokes(GuiGraphics gui) {
        int x = 10;
        int y = mc.getWindow().getGuiScaledHeight() - 80;
        int size = 20;
        int spacing = 22;

        drawKey(gui, x + spacing, y, "W", keyW);
        drawKey(gui, x, y + spacing, "A", keyA);
        drawKey(gui, x + spacing, y + spacing, "S", keyS);
        drawKey(gui, x + spacing * 2, y + spacing, "D", keyD);

        drawKey(gui, x + spacing, y + spacing * 2 + 10, "␣", keySpace, 50, size);

        drawKey(gui, x, y + spacing * 3 + 15, "⎈", keyLCtrl);
        drawKey(gui, x + spacing, y + spacing * 3 + 15, "⇧", keyLShift);
    }

    /**
     * Square 20-by-20 key; the seven-argument overload does the drawing.
     */
    private void drawKey(GuiGraphics gui, int x, int y, String text, boolean pressed) {
        drawKey(gui, x, y, text, pressed, 20, 20);
    }

    private void drawKey(GuiGraphics gui, int x, int y, String text, boolean pressed, int width, int height) {
        // A pressed key gets a brighter fill and an opaque border; 0x88 in the top byte makes the
        // idle parts translucent.
        int bgColor = pressed ? 0x88FFFFFF : 0x88000000;
        int borderColor = pressed ? 0xFFFFFFFF : 0x88FFFFFF;

        gui.fill(x, y, x + width, y + height, bgColor);
        // Four one-pixel strips drawn over the fill make the border: top, bottom, left, right.
        gui.fill(x, y, x + width, y + 1, borderColor);
        gui.fill(x, y + height - 1, x + width, y + height, borderColor);
        gui.fill(x, y, x + 1, y + height, borderColor);
        gui.fill(x + width - 1, y, x + width, y + height, borderColor);

        int textColor = pressed ? 0xFFFFFFFF : 0x88FFFFFF;
        // Text is centred horizontally by its measured width and vertically on an assumed glyph
        // height of 8 pixels.
        gui.drawString(mc.font, text, x + (width - mc.font.width(text)) / 2, y + (height - 8) / 2, textColor);
    }

    private void renderSniperDot(GuiGraphics gui) {
        ItemStack stack = mc.player.getMainHandItem();
        Item item = stack.getItem();

        // The cross is drawn only while a bow or crossbow is in the main hand.
        if (!(item instanceof BowItem) &&
                !(item instanceof CrossbowItem)) {
            return;
        }

        int centerX = mc.getWindow().getGuiScaledWidth() / 2;
        int centerY = mc.getWindow().getGuiScaledHeight() / 2;

        // The int cast floors the arm length, so the pulsing scale from about 0.7 to 1.3 gives
        // distances of 2 to 5 pixels from centre.
        int dotSize = (int)(4 * sniperDotScale);
        int dotColor = 0xFFFF0000;

        // Four 2-by-2 red squares left, right, above and below centre, with a white 2-by-2 square
        // at centre drawn last on top.
        gui.fill(centerX - dotSize - 1, centerY - 1, centerX - dotSize + 1, centerY + 1, dotColor);
        gui.fill(centerX + dotSize - 1, centerY - 1, centerX + dotSize + 1, centerY + 1, dotColor);
        gui.fill(centerX - 1, centerY - dotSize - 1, centerX + 1, centerY - dotSize + 1, dotColor);
        gui.fill(centerX - 1, centerY + dotSize - 1, centerX + 1, centerY + dotSize + 1, dotColor);

        gui.fill(centerX - 1, centerY - 1, centerX + 1, centerY + 1, 0xFFFFFFFF);
    }

    private void renderComboCounter(GuiGraphics gui) {
        // A combo of 1 means no streak, so nothing is drawn until a hit sets it to 2.
        if (VisualsManager.combo <= 1) return;

        int x = mc.getWindow().getGuiScaledWidth() / 2;
        int y = mc.getWindow().getGuiScaledHeight() / 2 - 40;

        String comboText = VisualsManager.combo + "x";
        // Text grows with the streak and is capped at one and a half times its size: combo 5 gives
        // 1.25 and combo 10 or more gives 1.5. From 10 on it also turns red.
        float scale = 1.0f + Math.min(0.5f, VisualsManager.combo / 20.0f);

        gui.pose().pushPose();
        // Translating before scaling makes the text grow around the anchor point 40 pixels above
        // screen centre, not around the screen origin.
        gui.pose().translate(x, y, 0);
        gui.pose().scale(scale, scale, 1.0f);

        int color = VisualsManager.combo >= 10 ? 0xFFFF0000 : 0xFFFFAA00;
        gui.drawString(mc.font, comboText, -mc.font.width(comboText) / 2, -4, color);

        gui.pose().popPose();
    }

    private void renderCriticalFlash(GuiGraphics gui) {
        // Alpha starts at 100 out of 255 and follows the 0.95 per tick decay; it reaches zero
        // after about 90 ticks, when the int cast truncates it.
        int alpha = (int)(criticalHitFlash * 100);
        if (alpha <= 0) return;

        int width = mc.getWindow().getGuiScaledWidth();
        int height = mc.getWindow().getGuiScaledHeight();

        // The alpha is shifted into the top byte of an opaque red RGB value.
        gui.fill(0, 0, width, height, (alpha << 24) | 0xFF0000);
    }

    private void renderKillEffect(GuiGraphics gui) {
        // Alpha starts at 200 out of 255 and falls by 4 per tick with the linear countdown.
        int alpha = (int)(killEffectTime * 200);
        if (alpha <= 0) return;

        int width = mc.getWindow().getGuiScaledWidth();
        int height = mc.getWindow().getGuiScaledHeight();

        gui.fill(0, 0, width, height, (alpha << 24) | 0xFF0000);

        // The text shows only in the first half of the effect, about 25 ticks, and shrinks from
        // twice normal size toward normal as the countdown falls.
        if (killEffectTime > 0.5f) {
            String text = "☠ KILL ☠";
            float scale = 2.0f * killEffectTime;
            gui.pose().pushPose();
            gui.pose().translate(width / 2, height / 2 - 20, 0);
            gui.pose().scale(scale, scale, 1.0f);
            gui.drawString(mc.font, text, -mc.font.width(text) / 2, -4, 0xFFFFFFFF);
            gui.pose().popPose();
        }
    }

    @SubscribeEvent
    public void onRenderWorld(RenderLevelStageEvent event) {
        // The event fires once for each render stage, so everything is drawn at one stage only:
        // after particles, with the world already on screen.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            // The partial tick is stored for the hat renderer, which VisualsManager.renderWorld
            // calls from the same frame.
            hatPartialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
            // renderWorld pushes its own camera translation; the three renderers below instead
            // subtract the camera position from every vertex themselves.
            VisualsManager.renderWorld(event.getPoseStack(), event.getCamera());

            if (VisualsConfig.projectileTrajectory && !trajectoryPoints.isEmpty()) {
                renderTrajectory(event.getPoseStack(), event.getCamera());
            }

            if (VisualsConfig.chunkBorders) {
                renderChunkBorders(event.getPoseStack(), event.getCamera());
            }

            if (VisualsConfig.hitboxes) {
                renderHitboxes(event.getPoseStack(), event.getCamera());
            }
        }
    }

    /**
     * Draws the predicted path as line pairs from each point to the next, faded by index: with 50
     * points, the segment ending at point i has alpha 1 − i/50. Depth testing is off, so the path
     * shows through blocks.
     */
    private void renderTrajectory(PoseStack poseStack, Camera camera) {
        if (trajectoryPoints.isEmpty()) return;

        Vec3 camPos = camera.getPosition();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder builder = tesselator.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
        Matrix4f mat = poseStack.last().pose();

        Vec3 prev = null;
        int i = 0;
        boolean hasLines = false;

        for (Vec3 point : trajectoryPoints) {
            if (prev != null) {
                float alpha = 1.0f - (i / (float)trajectoryPoints.size());

                // Coordinates are made camera-relative before the float cast, which keeps
                // precision far from the world origin.
                builder.addVertex(mat, (float)(prev.x - camPos.x), (float)(prev.y - camPos.y), (float)(prev.z - camPos.z))
                        .setColor(1.0f, 1.0f, 1.0f, alpha);
                builder.addVertex(mat, (float)(point.x - camPos.x), (float)(point.y - camPos.y), (float)(point.z - camPos.z))
                        .setColor(1.0f, 1.0f, 1.0f, alpha);
                hasLines = true;
            }
            prev = point;
            i++;
        }

        // buildOrThrow throws on a buffer with no vertices, hence the guard; a single point gives
        // no line.
        if (hasLines) {
            BufferUploader.drawWithShader(builder.buildOrThrow());
        }

        // Depth testing and blending are restored so the renderers that run after this one start
        // from the usual state.
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * Draws green lines for the 5-by-5 chunks around the player, spanning 16 blocks below to 16
     * blocks above the player's block Y. Each chunk gets a vertical post at its minimum corner and
     * another at its maximum corner, plus diagonal lines joining those two corners at the bottom
     * and at the top.
     */
    private void renderChunkBorders(PoseStack poseStack, Camera camera) {
        if (mc.player == null || mc.level == null) return;

        Vec3 camPos = camera.getPosition();
        BlockPos playerPos = mc.player.blockPosition();
        // The arithmetic shift floors negative coordinates as well: block −1 gives chunk −1, and
        // block 17 gives chunk 1.
        int chunkX = playerPos.getX() >> 4;
        int chunkZ = playerPos.getZ() >> 4;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder builder = tesselator.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
        Matrix4f mat = poseStack.last().pose();

        boolean hasAnyBorder = false;

        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // The loop always runs 25 times, so the flag is always set and the buffer is never
                // empty when built.
                hasAnyBorder = true;
                int minX = (chunkX + x) << 4;
                int maxX = minX + 16;
                int minZ = (chunkZ + z) << 4;
                int maxZ = minZ + 16;
                int y = mc.player.getBlockY() - 16;

                builder.addVertex(mat, minX - (float)camPos.x, y - (float)camPos.y, minZ - (float)camPos.z).setColor(0.0f, 1.0f, 0.0f, 1.0f);
                builder.addVertex(mat, minX - (float)camPos.x, y + 32 - (float)camPos.y, minZ - (float)camPos.z).setColor(0.0f, 1.0f, 0.0f, 1.0f);

                builder.addVertex(mat, maxX - (float)camPos.x, y - (float)camPos.y, maxZ - (float)camPos.z).setColor(0.0f, 1.0f, 0.0f, 1.0f);
                builder.addVertex(mat, maxX - (float)camPos.x, y + 32 - (float)camPos.y, maxZ - (float)camPos.z).setColor(0.0f, 1.0f, 0.0f, 1.0f);

                builder.addVertex(mat, minX - (float)camPos.x, y - (float)camPos.y, minZ - (float)camPos.z).setColor(0.0f, 1.0f, 0.0f, 1.0f);
                builder.addVertex(mat, maxX - (float)camPos.x, y - (float)camPos.y, maxZ - (float)camPos.z).setColor(0.0f, 1.0f, 0.0f, 1.0f);

                builder.addVertex(mat, minX - (float)camPos.x, y + 32 - (float)camPos.y, minZ - (float)camPos.z).setColor(0.0f, 1.0f, 0.0f, 1.0f);
                builder.addVertex(mat, maxX - (float)camPos.x, y + 32 - (float)camPos.y, maxZ - (float)camPos.z).setColor(0.0f, 1.0f, 0.0f, 1.0f);
            }
        }

        if (hasAnyBorder) {
            BufferUploader.drawWithShader(builder.buildOrThrow());
        }

        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * Outlines each entity within 30 blocks that the player has line of sight to, as the 12 edges
     * of its bounding box. Players come out magenta, other living entities pink and non-living
     * entities grey. Depth testing stays on, so the outlines are hidden behind blocks.
     */
    private void renderHitboxes(PoseStack poseStack, Camera camera) {
        if (mc.player == null || mc.level == null) return;

        Vec3 camPos = camera.getPosition();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder builder = tesselator.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
        Matrix4f mat = poseStack.last().pose();

        boolean hasAnyEntity = false;

        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity == mc.player) continue;
            if (entity.distanceTo(mc.player) > 30) continue;
            // Line of sight is computed per entity on every frame, so the filter depends on the
            // view.
            if (!mc.player.hasLineOfSight(entity)) continue;

            hasAnyEntity = true;
            AABB box = entity.getBoundingBox();

            // Player is a LivingEntity, so players get r = 1 from this line and g = 0, b = 1 from
            // the next two.
            float r = entity instanceof LivingEntity ? 1.0f : 0.5f;
            float g = entity instanceof Player ? 0.0f : 0.5f;
            float b = entity instanceof Player ? 1.0f : 0.5f;

            float minX = (float)(box.minX - camPos.x);
            float minY = (float)(box.minY - camPos.y);
            float minZ = (float)(box.minZ - camPos.z);
            float maxX = (float)(box.maxX - camPos.x);
            float maxY = (float)(box.maxY - camPos.y);
            float maxZ = (float)(box.maxZ - camPos.z);

            // Twelve edge pairs: four on the bottom rectangle, four on the top rectangle and four
            // vertical edges.
            builder.addVertex(mat, minX, minY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, minY, minZ).setColor(r, g, b, 1.0f);

            builder.addVertex(mat, maxX, minY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, minY, maxZ).setColor(r, g, b, 1.0f);

            builder.addVertex(mat, maxX, minY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, minY, maxZ).setColor(r, g, b, 1.0f);

            builder.addVertex(mat, minX, minY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, minY, minZ).setColor(r, g, b, 1.0f);

            builder.addVertex(mat, minX, maxY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, maxY, minZ).setColor(r, g, b, 1.0f);

            builder.addVertex(mat, maxX, maxY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, maxY, maxZ).setColor(r, g, b, 1.0f);

            builder.addVertex(mat, maxX, maxY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, maxY, maxZ).setColor(r, g, b, 1.0f);

            builder.addVertex(mat, minX, maxY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, maxY, minZ).setColor(r, g, b, 1.0f);

            builder.addVertex(mat, minX, minY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, maxY, minZ).setColor(r, g, b, 1.0f);

            builder.addVertex(mat, maxX, minY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, maxY, minZ).setColor(r, g, b, 1.0f);

            builder.addVertex(mat, maxX, minY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, maxY, maxZ).setColor(r, g, b, 1.0f);

            builder.addVertex(mat, minX, minY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, maxY, maxZ).setColor(r, g, b, 1.0f);
        }

        if (hasAnyEntity) {
            BufferUploader.drawWithShader(builder.buildOrThrow());
        }

        // Depth testing is left enabled, since this method enabled it at the start.
        RenderSystem.disableBlend();
    }

    /**
     * Static fields are the single source of truth: renderers read them each frame, and the menu
     * and presets write them. load and save mirror each other key by key, and each default string
     * in load matches the field's initial value.
     */
    public static class VisualsConfig {
        /**
         * Relative path, so it resolves against the game's working directory.
         */
        private static final File CONFIG_FILE = new File("config/obritra.properties");

        public static boolean targetESP = false;
        public static boolean hitColor = false;
        public static boolean damageNumbers = false;
        public static boolean hitParticles = false;
        /**
         * Saved under the key "targetHub" in the config and in presets, so existing files still
         * load.
         */
        public static boolean targetHud = false;
        /**
         * Distance in blocks used both for picking targets under the crosshair and for drawing
         * their outlines.
         */
        public static float espRange = 10.0f;
        public static boolean espThroughWalls = false;
        /**
         * Milliseconds an entity stays outlined after it was last under the crosshair.
         */
        public static int espHoldTime = 3000;
        public static boolean oreGlow = false;
        public static boolean chunkBorders = false;
        public static boolean hitboxes = false;
        public static boolean projectileTrajectory = false;
        public static boolean funtimeHelper = false;
        public static boolean spykitimeHelper = false;
        public static boolean freeLook = false;
        public static boolean keystrokes = false;
        public static boolean sniperDot = false;
        public static boolean comboCounter = false;
        public static boolean hurtShake = false;
        public static boolean criticalHitEffect = false;
        public static boolean killEffect = false;
        public static boolean villagerHat = false;
        public static boolean trails = false;

        /**
         * Index into TargetESPRenderer's switch, 0 to 7, matching the order of the menu's ESP Mode
         * names.
         */
        public static int espMode = 0;
        /**
         * Plain RGB without alpha, 0xFF0000 by default.
         */
        public static int hitColorValue = 0xFF0000;
        /**
         * 0 to 4 pick a bundled texture and 5 uses customTrailTexture, matching the menu's Trail
         * Style names.
         */
        public static int trailsMode = 0;

        /**
         * File name, with extension, inside the custom trails folder; an empty string means no
         * custom file is chosen.
         */
        public static String customTrailTexture = "";
        public static int hitParticlesMode = 0;
        public static String customHitParticleTexture = "";

        /**
         * Written in hex; 0xFFB2 is 0x00FFB2, which load stores as the decimal string 65458.
         */
        public static int mainColor = 0xFFB2;
        public static int secondaryColor = 0xFF5555;
        /**
         * 0 uses mainColor, 1 cycles a rainbow hue, and 2 swings between mainColor and
         * secondaryColor.
         */
        public static int colorMode = 0;
        public static float colorSpeed = 1.0f;
        /**
         * Works as transparency: the hat is drawn with alpha 1 − hatOpacity, so the default 0 is
         * fully opaque.
         */
        public static float hatOpacity = 0.0f;
        public static boolean hatStripes = false;
        public static int stripesColor = 0xFFFFFF;
        /**
         * Arc width of each hat stripe in blocks at the brim; the renderer turns it into an angle
         * by dividing by the radius.
         */
        public static float stripesWidth = 0.1f;
        public static int stripesCount = 3;
        /**
         * Hat cone size in blocks, plus offsets from the top of the player's bounding box; X and Z
         * are turned with the player's yaw.
         */
        public static float hatRadius = 0.61f;
        public static float hatHeight = 0.30f;
        public static float hatOffsetY = 0.10f;
        public static float hatOffsetX = 0.0f;
        public static float hatOffsetZ = 0.0f;
        /**
         * Line alpha before the pulse; values above 1 are clamped when drawn.
         */
        public static float oreGlowIntensity = 0.9f;
        public static float oreGlowRadius = 0.3f;

        /**
         * Reads the properties file into the static fields, using each field's default for a
         * missing key. With no file yet, it writes one filled with the current defaults instead.
         */
        public static void load() {
            Properties props = new Properties();
            if (CONFIG_FILE.exists()) {
                try (FileInputStream fis = new FileInputStream(CONFIG_FILE)) {
                    props.load(fis);
                    targetESP = Boolean.parseBoolean(props.getProperty("targetESP", "false"));
                    hitColor = Boolean.parseBoolean(props.getProperty("hitColor", "false"));
                    damageNumbers = Boolean.parseBoolean(props.getProperty("damageNumbers", "false"));
                    hitParticles = Boolean.parseBoolean(props.getProperty("hitParticles", "false"));
                    targetHud = Boolean.parseBoolean(props.getProperty("targetHub", "false"));
                    espRange = Float.parseFloat(props.getProperty("espRange", "10.0"));
                    espThroughWalls = Boolean.parseBoolean(props.getProperty("espThroughWalls", "false"));
                    espHoldTime = Integer.parseInt(props.getProperty("espHoldTime", "3000"));
                    oreGlow = Boolean.parseBoolean(props.getProperty("oreGlow", "false"));
                    chunkBorders = Boolean.parseBoolean(props.getProperty("chunkBorders", "false"));
                    hitboxes = Boolean.parseBoolean(props.getProperty("hitboxes", "false"));
                    projectileTrajectory = Boolean.parseBoolean(props.getProperty("projectileTrajectory", "false"));
                    funtimeHelper = Boolean.parseBoolean(props.getProperty("funtimeHelper", "false"));
                    spykitimeHelper = Boolean.parseBoolean(props.getProperty("spykitimeHelper", "false"));
                    freeLook = Boolean.parseBoolean(props.getProperty("freeLook", "false"));
                    keystrokes = Boolean.parseBoolean(props.getProperty("keystrokes", "false"));
                    sniperDot = Boolean.parseBoolean(props.getProperty("sniperDot", "false"));
                    comboCounter = Boolean.parseBoolean(props.getProperty("comboCounter", "false"));
                    hurtShake = Boolean.parseBoolean(props.getProperty("hurtShake", "false"));
                    criticalHitEffect = Boolean.parseBoolean(props.getProperty("criticalHitEffect", "false"));
                    killEffect = Boolean.parseBoolean(props.getProperty("killEffect", "false"));
                    villagerHat = Boolean.parseBoolean(props.getProperty("villagerHat", "false"));
                    trails = Boolean.parseBoolean(props.getProperty("trails", "false"));
                    espMode = Integer.parseInt(props.getProperty("espMode", "0"));
                    // The decimal defaults are the hex values above: 16711680 is 0xFF0000,
                    // 16733525 is 0xFF5555 and 16777215 is 0xFFFFFF.
                    hitColorValue = Integer.parseInt(props.getProperty("hitColorValue", "16711680"));
                    trailsMode = Integer.parseInt(props.getProperty("trailsMode", "0"));
                    customTrailTexture = props.getProperty("customTrailTexture", "");
                    hitParticlesMode = Integer.parseInt(props.getProperty("hitParticlesMode", "0"));
                    customHitParticleTexture = props.getProperty("customHitParticleTexture", "");
                    mainColor = Integer.parseInt(props.getProperty("mainColor", "65458"));
                    secondaryColor = Integer.parseInt(props.getProperty("secondaryColor", "16733525"));
                    colorMode = Integer.parseInt(props.getProperty("colorMode", "0"));
                    colorSpeed = Float.parseFloat(props.getProperty("colorSpeed", "1.0"));
                    hatOpacity = Float.parseFloat(props.getProperty("hatOpacity", "0.0"));
                    hatStripes = Boolean.parseBoolean(props.getProperty("hatStripes", "false"));
                    stripesColor = Integer.parseInt(props.getProperty("stripesColor", "16777215"));
                    stripesWidth = Float.parseFloat(props.getProperty("stripesWidth", "0.1"));
                    stripesCount = Integer.parseInt(props.getProperty("stripesCount", "3"));
                    hatRadius = Float.parseFloat(props.getProperty("hatRadius", "0.61"));
                    hatHeight = Float.parseFloat(props.getProperty("hatHeight", "0.30"));
                    hatOffsetY = Float.parseFloat(props.getProperty("hatOffsetY", "0.10"));
                    hatOffsetX = Float.parseFloat(props.getProperty("hatOffsetX", "0.0"));
                    hatOffsetZ = Float.parseFloat(props.getProperty("hatOffsetZ", "0.0"));
                    oreGlowIntensity = Float.parseFloat(props.getProperty("oreGlowIntensity", "0.9"));
                    oreGlowRadius = Float.parseFloat(props.getProperty("oreGlowRadius", "0.3"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                save();
            }
        }

        /**
         * Rewrites the whole file from the static fields. The settings wrappers and sliders call
         * it after every change, so a slider drag writes the file once for each step.
         */
        public static void save() {
            Properties props = new Properties();
            props.setProperty("targetESP", String.valueOf(targetESP));
            props.setProperty("hitColor", String.valueOf(hitColor));
            props.setProperty("damageNumbers", String.valueOf(damageNumbers));
            props.setProperty("hitParticles", String.valueOf(hitParticles));
            props.setProperty("targetHub", String.valueOf(targetHud));
            props.setProperty("espRange", String.valueOf(espRange));
            props.setProperty("espThroughWalls", String.valueOf(espThroughWalls));
            props.setProperty("espHoldTime", String.valueOf(espHoldTime));
            props.setProperty("oreGlow", String.valueOf(oreGlow));
            props.setProperty("chunkBorders", String.valueOf(chunkBorders));
            props.setProperty("hitboxes", String.valueOf(hitboxes));
            props.setProperty("projectileTrajectory", String.valueOf(projectileTrajectory));
            props.setProperty("funtimeHelper", String.valueOf(funtimeHelper));
            props.setProperty("spykitimeHelper", String.valueOf(spykitimeHelper));
            props.setProperty("freeLook", String.valueOf(freeLook));
            props.setProperty("keystrokes", String.valueOf(keystrokes));
            props.setProperty("sniperDot", String.valueOf(sniperDot));
            props.setProperty("comboCounter", String.valueOf(comboCounter));
            props.setProperty("hurtShake", String.valueOf(hurtShake));
            props.setProperty("criticalHitEffect", String.valueOf(criticalHitEffect));
            props.setProperty("killEffect", String.valueOf(killEffect));
            props.setProperty("villagerHat", String.valueOf(villagerHat));
            props.setProperty("trails", String.valueOf(trails));
            props.setProperty("espMode", String.valueOf(espMode));
            props.setProperty("hitColorValue", String.valueOf(hitColorValue));
            props.setProperty("trailsMode", String.valueOf(trailsMode));
            props.setProperty("customTrailTexture", customTrailTexture);
            props.setProperty("hitParticlesMode", String.valueOf(hitParticlesMode));
            props.setProperty("customHitParticleTexture", customHitParticleTexture);
            props.setProperty("mainColor", String.valueOf(mainColor));
            props.setProperty("secondaryColor", String.valueOf(secondaryColor));
            props.setProperty("colorMode", String.valueOf(colorMode));
            props.setProperty("colorSpeed", String.valueOf(colorSpeed));
            props.setProperty("hatOpacity", String.valueOf(hatOpacity));
            props.setProperty("hatStripes", String.valueOf(hatStripes));
            props.setProperty("stripesColor", String.valueOf(stripesColor));
            props.setProperty("stripesWidth", String.valueOf(stripesWidth));
            props.setProperty("stripesCount", String.valueOf(stripesCount));
            props.setProperty("hatRadius", String.valueOf(hatRadius));
            props.setProperty("hatHeight", String.valueOf(hatHeight));
            props.setProperty("hatOffsetY", String.valueOf(hatOffsetY));
            props.setProperty("hatOffsetX", String.valueOf(hatOffsetX));
            props.setProperty("hatOffsetZ", String.valueOf(hatOffsetZ));
            props.setProperty("oreGlowIntensity", String.valueOf(oreGlowIntensity));
            props.setProperty("oreGlowRadius", String.valueOf(oreGlowRadius));

            // Creates the config folder on first run, otherwise opening the output stream would
            // fail.
            CONFIG_FILE.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(CONFIG_FILE)) {
                props.store(fos, "ObriTra Configuration");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the effects started by hits and movement, plus the combo streak. The lists are
     * copy-on-write because entries are added from damage events, which the isLocalPlayer note
     * places on the integrated server, while renderers iterate them each frame. Iterating such a
     * list never throws for additions made meanwhile.
     */
    public static class VisualsManager {
        /**
         * Defaults to Right Shift; the name and category strings are translation keys.
         */
        public static final KeyMapping OPEN_MENU_KEY = new KeyMapping("key.obritra.openmenu", GLFW.GLFW_KEY_RIGHT_SHIFT, "category.obritra");
        /**
         * Set by the menu screen in init and cleared in removed; onRenderGui hides the HUD while
         * it is true.
         */
        public static boolean isMenuOpen = false;
        public static final List<DamageNumber> damageNumbers = new CopyOnWriteArrayList<>();
        public static final List<HitParticle> hitParticles = new CopyOnWriteArrayList<>();
        public static final List<TrailPoint> trailPoints = new CopyOnWriteArrayList<>();

        /**
         * 1 means no active streak; onPlayerHit raises it, and tick resets it 3 seconds after the
         * last hit.
         */
        public static int combo = 1;
        private static long lastHitTime = 0;
        private static Vec3 lastPlayerPos = null;

        /**
         * Runs once per client tick from onClientTick. It appends a trail point whenever the
         * player moved more than 0.001 on any axis, keeps at most 100 points, resets the combo
         * after 3 seconds without a hit and drops expired damage numbers and particles.
         */
        public static void tick() {
            if (mc.player == null) return;

            if (VisualsConfig.trails) {
                Vec3 currentPos = mc.player.position();
                if (lastPlayerPos != null) {
                    double dx = currentPos.x - lastPlayerPos.x;
                    double dy = currentPos.y - lastPlayerPos.y;
                    double dz = currentPos.z - lastPlayerPos.z;
                    if (Math.abs(dx) > 0.001 || Math.abs(dy) > 0.001 || Math.abs(dz) > 0.001) {
                        trailPoints.add(new TrailPoint(currentPos, System.currentTimeMillis()));
                    }
                } else {
                    // The first tick with trails on has no previous position, so it always records
                    // a point.
                    trailPoints.add(new TrailPoint(currentPos, System.currentTimeMillis()));
                }
                lastPlayerPos = currentPos;

                // Oldest points go first. Each removal from the copy-on-write list copies the
                // array, but the cap keeps that to at most one removal per tick.
                while (trailPoints.size() > 100) {
                    trailPoints.remove(0);
                }
            }

            if (System.currentTimeMillis() - lastHitTime > 3000) {
                combo = 1;
            }

            damageNumbers.removeIf(DamageNumber::isExpired);
            hitParticles.removeIf(HitParticle::isExpired);
        }

        public static void renderHUD(GuiGraphics gui) {
            if (VisualsConfig.targetHud) TargetHUDRenderer.render(gui);
        }

        /**
         * Translates the pose by minus the camera position once, so every renderer called here can
         * emit world coordinates directly. The pop at the end undoes that for the stage's later
         * rendering.
         */
        public static void renderWorld(PoseStack poseStack, Camera camera) {
            if (mc.player == null) return;
            Vec3 camPos = camera.getPosition();
            poseStack.pushPose();
            poseStack.translate(-camPos.x, -camPos.y, -camPos.z);

            if (VisualsConfig.trails && !trailPoints.isEmpty()) {
                // Depth testing and blending are switched on before the trail pass; TrailsRenderer
                // sets its own blend function and shader as well.
                RenderSystem.enableDepthTest();
                RenderSystem.enableBlend();
                TrailsRenderer.render(poseStack);
            }

            if (VisualsConfig.targetESP) TargetESPRenderer.render(poseStack);
            if (VisualsConfig.funtimeHelper) FuntimeHelper.render(poseStack);
            if (VisualsConfig.spykitimeHelper) SpykitimeHelper.render(poseStack);
            if (VisualsConfig.hitParticles && !hitParticles.isEmpty()) HitParticleRenderer.render(poseStack);
            if (VisualsConfig.oreGlow) OreGlowRenderer.render(poseStack, camera);
            if (VisualsConfig.villagerHat) ChineseHatRenderer.render(poseStack, hatPartialTick);
            if (VisualsConfig.damageNumbers && !damageNumbers.isEmpty()) DamageNumberRenderer.render(poseStack, camera);

            poseStack.popPose();
        }

        /**
         * Called from the damage event for each hit by the local player. Spawns one damage number
         * and eight particles at the target's feet and marks the hit colour. It then advances the
         * combo: a hit more than 3 seconds after the previous one sets 2, and each later hit
         * within 3 seconds adds one. Hits at 0, 1 and 2.5 seconds give 2, 3 and 4.
         */
        public static void onPlayerHit(LivingEntity target, float damage, boolean isCritical) {
            if (VisualsConfig.damageNumbers) damageNumbers.add(new DamageNumber(target.position(), damage, isCritical));
            if (VisualsConfig.hitParticles) {
                for (int i = 0; i < 8; i++) hitParticles.add(new HitParticle(target.position(), isCritical));
            }
            if (VisualsConfig.hitColor) HitColorRenderer.applyHitEffect(target);
            if (VisualsConfig.comboCounter) {
                long now = System.currentTimeMillis();
                if (now - lastHitTime < 3000) {
                    combo++;
                } else {
                    combo = 2;
                }
                lastHitTime = now;
            }
        }

        /**
         * One floating damage label: position and text are fixed at creation, and it expires 1500
         * ms after spawning.
         */
        public static class DamageNumber {
            public final Vec3 pos;
            public final String text;
            public final boolean isCritical;
            public long spawnTime;
            public final float randomOffsetX;
            public final float randomOffsetZ;

            public DamageNumber(Vec3 pos, float damage, boolean critical) {
                this.pos = pos;
                // Locale-independent so the renderer can parse the value back
                this.text = String.format(Locale.ROOT, "%.1f", damage);
                this.isCritical = critical;
                this.spawnTime = System.currentTimeMillis();
                // Horizontal jitter of up to ±0.15 blocks, so labels from rapid hits do not stack
                // exactly.
                this.randomOffsetX = (float)((Math.random() - 0.5) * 0.3);
                this.randomOffsetZ = (float)((Math.random() - 0.5) * 0.3);
            }
            public boolean isExpired() { return System.currentTimeMillis() - spawnTime > 1500; }
        }

        /**
         * One hit spark with a random launch direction and a lifetime of 800 ms.
         */
        public static class HitParticle {
            public final Vec3 pos;
            public final boolean isCritical;
            public long spawnTime;
            public final float velocityX, velocityY, velocityZ;

            public HitParticle(Vec3 pos, boolean critical) {
                this.pos = pos;
                this.isCritical = critical;
                this.spawnTime = System.currentTimeMillis();
                // Random horizontal heading at 0.1 to 0.3 blocks per unit of time, plus an upward
                // speed of 0.1 to 0.3; HitParticleRenderer turns these into a ballistic path.
                double angle = Math.random() * Math.PI * 2.0;
                double speed = 0.1 + Math.random() * 0.2;
                this.velocityX = (float)(Math.cos(angle) * speed);
                this.velocityY = (float)(0.1 + Math.random() * 0.2);
                this.velocityZ = (float)(Math.sin(angle) * speed);
            }
            public boolean isExpired() { return System.currentTimeMillis() - spawnTime > 800; }
        }

        /**
         * Player position at one moment plus the wall-clock time, which TrailsRenderer uses for
         * fade and size.
         */
        public static class TrailPoint {
            public final Vec3 pos;
            public final long time;
            public TrailPoint(Vec3 pos, long time) {
                this.pos = pos;
                this.time = time;
            }
        }
    }

    /**
     * Draws a panel at the top-left for the living entity under the crosshair: name, health bar
     * and text, armour, distance, and a coloured square per active effect. Nothing is drawn when
     * the crosshair is on a block or on nothing.
     */
    public static class TargetHUDRenderer {
        public static void render(GuiGraphics gui) {
            if (mc.player == null || mc.hitResult == null) return;
            if (mc.hitResult.getType() == HitResult.Type.ENTITY) {
                EntityHitResult hit = (EntityHitResult) mc.hitResult;
                if (hit.getEntity() instanceof LivingEntity target) {
                    int x = 10, y = 10, width = 150, height = 70;
                    gui.fillGradient(x - 2, y - 2, x + width + 2, y + height + 2, 0xDD222222, 0xDD444444);
                    // "§l" is the game's bold formatting code, so the name is drawn bold.
                    gui.drawString(mc.font, "§l" + target.getDisplayName().getString(), x, y, 0x88AAFF);
                    float health = target.getHealth();
                    float maxHealth = target.getMaxHealth();
                    // Health colour thresholds use strict comparison: 12 of 20 health is exactly
                    // 0.6 and so shows yellow, not green.
                    float healthPercent = health / maxHealth;
                    int barWidth = width - 20, barHeight = 8, barX = x, barY = y + 12;
                    gui.fill(barX, barY, barX + barWidth, barY + barHeight, 0xFF222222);
                    int healthColor;
                    if (healthPercent > 0.6) healthColor = 0xFF00FF00;
                    else if (healthPercent > 0.3) healthColor = 0xFFFFFF00;
                    else healthColor = 0xFFFF0000;
                    // The fill width is the bar's 130 pixels scaled by the fraction, so 15 of 20
                    // health fills 97 pixels.
                    gui.fill(barX, barY, barX + (int)(barWidth * healthPercent), barY + barHeight, healthColor);
                    gui.drawString(mc.font, String.format("%.1f/%.1f ❤", health, maxHealth), barX + barWidth / 2 - 30, barY + barHeight + 2, 0xFFFFFF);
                    int armor = target.getArmorValue();
                    if (armor > 0) gui.drawString(mc.font, "§7🛡 §f" + armor, x, barY + barHeight + 15, 0xFFFFFF);
                    double distance = mc.player.distanceTo(target);
                    gui.drawString(mc.font, "§7📏 §f" + String.format("%.1fm", distance), x + 60, barY + barHeight + 15, 0xFFFFFF);
                    int effectX = x + width - 40, effectY = barY + barHeight + 15;
                    // Effect squares stack downward in the right-hand column, 18 pixels apart, one
                    // per active effect.
                    for (MobEffectInstance effect : target.getActiveEffects()) {
                        int effectColor = effect.getEffect().value().getColor();
                        // ORing the effect's RGB with 0x88000000 draws it at about half opacity.
                        gui.fill(effectX, effectY, effectX + 16, effectY + 16, 0x88000000 | effectColor);
                        effectY += 18;
                    }
                }
            }
        }
    }

    /**
     * Draws each damage label as text facing the camera. It rises 1.5 blocks over its 1500 ms
     * life, with an extra 0.3-block arc at mid-life, and fades out linearly. At 750 ms, for
     * example, it sits 1.85 blocks above the hit point at alpha 127.
     */
    public static class DamageNumberRenderer {
        public static void render(PoseStack poseStack, Camera camera) {
            if (!VisualsConfig.damageNumbers || mc.player == null || VisualsManager.damageNumbers.isEmpty()) return;
            long currentTime = System.currentTimeMillis();
            for (VisualsManager.DamageNumber dn : VisualsManager.damageNumbers) {
                long timePassed = currentTime - dn.spawnTime;
                // Labels past their lifetime are skipped here as well, since tick removes them
                // only once per tick.
                if (timePassed > 1500) continue;

                float progress = timePassed / 1500.0f;
                double x = dn.pos.x + dn.randomOffsetX;
                double y = dn.pos.y + 0.8 + (progress * 1.5) + Math.sin(progress * Math.PI) * 0.3;
                double z = dn.pos.z + dn.randomOffsetZ;
                poseStack.pushPose();
                poseStack.translate(x, y, z);
                // Taking the camera rotation turns the text toward the viewer; the negative X and
                // Y scale flips it so it reads upright and left to right at 0.025 blocks per
                // pixel.
                poseStack.mulPose(camera.rotation());
                poseStack.scale(-0.025f, -0.025f, 0.025f);
                // The number is parsed back from the text, so colour thresholds use the rounded
                // value: 14.96 becomes "15.0" and is coloured orange.
                float damage = Float.parseFloat(dn.text);
                int color;
                if (dn.isCritical) {
                    color = 0xFFFF5555;
                } else if (damage >= 20.0f) {
                    color = 0xFFFF0000;
                } else if (damage >= 15.0f) {
                    color = 0xFFFFAA00;
                } else if (damage >= 10.0f) {
                    color = 0xFFFFFF00;
                } else {
                    color = 0xFFFFFFFF;
                }
                // Alpha falls from 255 to 0 over the lifetime and replaces the top byte of the
                // chosen colour.
                int alpha = (int)(255.0f * (1.0f - progress));
                color = (alpha << 24) | (color & 0x00FFFFFF);
                Matrix4f mat = poseStack.last().pose();
                String text = dn.text;
                float textWidth = mc.font.width(text);
                float textX = -textWidth / 2.0f;
                // A black copy one unit right and one down gives a drop shadow. Light value
                // 0xF000F0 is full brightness, so labels do not darken in the dark.
                mc.font.drawInBatch(text, textX + 1, 1, 0x000000, false, mat, Minecraft.getInstance().renderBuffers().bufferSource(), Font.DisplayMode.NORMAL, 0, 0xF000F0);
                mc.font.drawInBatch(text, textX, 0, color, false, mat, Minecraft.getInstance().renderBuffers().bufferSource(), Font.DisplayMode.NORMAL, 0, 0xF000F0);
                poseStack.popPose();
            }
            // The text calls only queue into the shared buffer source; endBatch draws them all at
            // once.
            Minecraft.getInstance().renderBuffers().bufferSource().endBatch();
        }
    }

    /**
     * Draws hit sparks as flat horizontal squares that follow a short ballistic path, fade and
     * grow over 800 ms.
     */
    public static class HitParticleRenderer {
        /**
         * Cache from file name to registered texture, so a custom file is read from disk once per
         * selection.
         */
        private static final Map<String, ResourceLocation> customParticles = new HashMap<>();

        /**
         * Clearing the cache makes the next render read the chosen file again; the menu and preset
         * loading call this after the choice changes.
         */
        public static void refreshCustomTextures() {
            customParticles.clear();
        }

        public static void render(PoseStack poseStack) {
            if (mc.player == null || VisualsManager.hitParticles.isEmpty() || !VisualsConfig.hitParticles) return;
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableDepthTest();
            // Spark, and Custom with no file chosen, draw untextured squares. The other styles
            // texture the same quads, and the critical/normal tint stays the vertex colour.
            ResourceLocation texture = null;
            switch (VisualsConfig.hitParticlesMode) {
                // TrailsRenderer's texture constants are private but reachable here, since both
                // are nested in the same outer class.
                case 1 -> texture = TrailsRenderer.STAR;
                case 2 -> texture = TrailsRenderer.HEART;
                case 3 -> texture = TrailsRenderer.NOTE;
                case 4 -> texture = TrailsRenderer.FLAME;
                case 5 -> {
                    if (!VisualsConfig.customHitParticleTexture.isEmpty()) {
                        // On the first use of a file name, loadCustomTexture reads and registers
                        // it; later frames reuse the cached location.
                        texture = customParticles.computeIfAbsent(VisualsConfig.customHitParticleTexture,
                                k -> TrailsRenderer.loadCustomTexture(PresetManager.CUSTOM_PARTICLES_DIR, "custom_hitparticles/", k));
                    }
                }
            }
            Tesselator tesselator = Tesselator.getInstance();
            BufferBuilder builder;
            // Untextured squares use a position-colour format, and the setUv calls further down
            // add nothing to that format.
            if (texture == null) {
                RenderSystem.setShader(GameRenderer::getPositionColorShader);
                builder = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            } else {
                RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
                RenderSystem.setShaderTexture(0, texture);
                builder = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
            }
            Matrix4f mat = poseStack.last().pose();
            long now = System.currentTimeMillis();
            boolean hasAnyParticle = false;

            for (VisualsManager.HitParticle p : VisualsManager.hitParticles) {
                // Age runs from 0 to 1 over the lifetime. The motion uses time = 0.8 × age, with
                // horizontal offset v × time × 20 and a drop of 5 × time². At the end, time is
                // 0.8, so a horizontal speed of 0.1 has carried the spark 1.6 blocks and an upward
                // speed of 0.2 is exactly cancelled by the 3.2-block drop.
                float age = (now - p.spawnTime) / 800.0f;
                if (age > 1.0f) continue;
                hasAnyParticle = true;
                float time = age * 0.8f;
                float x = (float)p.pos.x + p.velocityX * time * 20;
                float y = (float)p.pos.y + 0.5f + p.velocityY * time * 20 - time * time * 5;
                float z = (float)p.pos.z + p.velocityZ * time * 20;
                float alpha = 1.0f - age;
                // The half-size grows from 0.06 to 0.12 blocks while alpha falls to zero.
                float size = 0.06f * (1 + age);
                float r, g, b;
                if (p.isCritical) {
                    r = 1.0f; g = 0.2f; b = 0.2f;
                } else {
                    r = 1.0f; g = 0.8f; b = 0.2f;
                }

                builder.addVertex(mat, x - size, y, z - size).setUv(0, 0).setColor(r, g, b, alpha);
                builder.addVertex(mat, x + size, y, z - size).setUv(1, 0).setColor(r, g, b, alpha);
                builder.addVertex(mat, x + size, y, z + size).setUv(1, 1).setColor(r, g, b, alpha);
                builder.addVertex(mat, x - size, y, z + size).setUv(0, 1).setColor(r, g, b, alpha);
            }

            // Particles past their lifetime add no vertices, and an empty buffer cannot be built.
            if (hasAnyParticle) {
                BufferUploader.drawWithShader(builder.buildOrThrow());
            }
            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
        }
    }

    /**
     * Records when each entity was last hit. The weak keys let an entity's entry go once nothing
     * else refers to it. getColorForEntity returns the configured hit colour for 300 ms after a
     * hit and opaque white otherwise.
     */
    public static class HitColorRenderer {
        private static final Map<LivingEntity, Long> hitTimes = new WeakHashMap<>();
        public static void applyHitEffect(LivingEntity target) { hitTimes.put(target, System.currentTimeMillis()); }
        public static int getColorForEntity(LivingEntity entity) {
            Long time = hitTimes.get(entity);
            if (time != null && System.currentTimeMillis() - time < 300) return VisualsConfig.hitColorValue;
            return 0xFFFFFFFF;
        }
    }

    /**
     * Marks each entity in ObriTra.targetedEntities that is still inside the hold time and
     * espRange, using one of eight shapes chosen by espMode. Players are red, Enemy mobs orange
     * and other living entities green. Depth testing is off only when espThroughWalls is set.
     */
    public static class TargetESPRenderer {
        public static void render(PoseStack poseStack) {
            if (mc.player == null || mc.level == null || !VisualsConfig.targetESP) return;
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            if (!VisualsConfig.espThroughWalls) {
                RenderSystem.enableDepthTest();
            } else {
                RenderSystem.disableDepthTest();
            }
            RenderSystem.setShader(GameRenderer::getPositionColorShader);
            Tesselator tesselator = Tesselator.getInstance();
            BufferBuilder builder = tesselator.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
            Matrix4f mat = poseStack.last().pose();
            boolean hasAnyEntity = false;
            long currentTime = System.currentTimeMillis();

            // The map is updated by the client tick and read here, so both sides run on the same
            // client thread.
            for (Map.Entry<Entity, Long> entry : ObriTra.targetedEntities.entrySet()) {
                Entity entity = entry.getKey();
                long lastSeen = entry.getValue();
                // Applies the configured hold time between the tick-side prunes.
                if (currentTime - lastSeen > VisualsConfig.espHoldTime) continue;
                if (!(entity instanceof LivingEntity target)) continue;
                double dist = mc.player.distanceTo(target);
                if (dist > VisualsConfig.espRange) continue;

                hasAnyEntity = true;
                AABB box = target.getBoundingBox();

                float r, g, b;
                if (target instanceof Player) {
                    r = 1.0f; g = 0.2f; b = 0.2f;
                } else if (target instanceof Enemy) {
                    r = 1.0f; g = 0.5f; b = 0.0f;
                } else {
                    r = 0.2f; g = 1.0f; b = 0.2f;
                }

                float minX = (float)box.minX, minY = (float)box.minY, minZ = (float)box.minZ;
                float maxX = (float)box.maxX, maxY = (float)box.maxY, maxZ = (float)box.maxZ;
                float height = maxY - minY;
                float width = maxX - minX;
                float depth = maxZ - minZ;
                float centerX = (minX + maxX) / 2f;
                float centerZ = (minZ + maxZ) / 2f;

                switch(VisualsConfig.espMode) {
                    case 0:
                        // Circle at a tenth of the entity's height, with radius 0.8 × its wider
                        // horizontal extent; an entity 0.6 blocks wide gets a 0.48-block ring.
                        drawCircle(builder, mat, centerX, minY + height * 0.1f, centerZ, Math.max(width, depth) * 0.8f, r, g, b);
                        break;
                    case 1:
                        drawBox(builder, mat, box, r, g, b);
                        break;
                    case 2:
                        drawGhostBox(builder, mat, box, r, g, b);
                        break;
                    case 3:
                        drawStar(builder, mat, centerX, maxY + 0.5f, centerZ, 0.8f, r, g, b);
                        break;
                    case 4:
                        drawSword(builder, mat, centerX, minY, maxY, centerZ, r, g, b);
                        break;
                    case 5:
                        drawMarker(builder, mat, centerX, maxY + 0.2f, centerZ, 0.6f, r, g, b);
                        break;
                    case 6:
                        drawSaw(builder, mat, box, r, g, b);
                        break;
                    case 7:
                        drawHealthBar(builder, mat, target, box, r, g, b);
                        break;
                }
            }

            if (hasAnyEntity) {
                BufferUploader.drawWithShader(builder.buildOrThrow());
            }
            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
        }

        /**
         * Twelve edges as line pairs: the bottom rectangle, the top rectangle, then the four
         * verticals.
         */
        private static void drawBox(BufferBuilder builder, Matrix4f mat, AABB box, float r, float g, float b) {
            float minX = (float)box.minX, minY = (float)box.minY, minZ = (float)box.minZ;
            float maxX = (float)box.maxX, maxY = (float)box.maxY, maxZ = (float)box.maxZ;
            builder.addVertex(mat, minX, minY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, minY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, minY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, minY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, minY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, minY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, minY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, minY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, maxY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, maxY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, maxY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, maxY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, maxY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, maxY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, maxY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, maxY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, minY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, maxY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, minY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, maxY, minZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, minY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, maxX, maxY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, minY, maxZ).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, minX, maxY, maxZ).setColor(r, g, b, 1.0f);
        }

        /**
         * Only the four vertical edges, at half alpha.
         */
        private static void drawGhostBox(BufferBuilder builder, Matrix4f mat, AABB box, float r, float g, float b) {
            float minX = (float)box.minX, minY = (float)box.minY, minZ = (float)box.minZ;
            float maxX = (float)box.maxX, maxY = (float)box.maxY, maxZ = (float)box.maxZ;

            builder.addVertex(mat, minX, minY, minZ).setColor(r, g, b, 0.5f);
            builder.addVertex(mat, minX, maxY, minZ).setColor(r, g, b, 0.5f);
            builder.addVertex(mat, maxX, minY, minZ).setColor(r, g, b, 0.5f);
            builder.addVertex(mat, maxX, maxY, minZ).setColor(r, g, b, 0.5f);
            builder.addVertex(mat, maxX, minY, maxZ).setColor(r, g, b, 0.5f);
            builder.addVertex(mat, maxX, maxY, maxZ).setColor(r, g, b, 0.5f);
            builder.addVertex(mat, minX, minY, maxZ).setColor(r, g, b, 0.5f);
            builder.addVertex(mat, minX, maxY, maxZ).setColor(r, g, b, 0.5f);
        }

        /**
         * Approximates the ring with 20 chords, each drawn as one line pair, all at the same
         * height.
         */
        private static void drawCircle(BufferBuilder builder, Matrix4f mat, float x, float y, float z, float radius, float r, float g, float b) {
            int segments = 20;
            for (int i = 0; i < segments; i++) {
                double a1 = Math.PI * 2 * i / segments;
                double a2 = Math.PI * 2 * (i + 1) / segments;
                float x1 = x + (float)(radius * Math.cos(a1));
                float z1 = z + (float)(radius * Math.sin(a1));
                float x2 = x + (float)(radius * Math.cos(a2));
                float z2 = z + (float)(radius * Math.sin(a2));

                builder.addVertex(mat, x1, y, z1).setColor(r, g, b, 1.0f);
                builder.addVertex(mat, x2, y, z2).setColor(r, g, b, 1.0f);
            }
        }

        /**
         * Ten line segments alternate between the outer radius and an inner radius of 0.4 × the
         * outer, starting at π/2 and stepping π/5 per vertex. The tenth segment ends at π/2 − 2π,
         * which is the starting point, so the outline closes.
         */
        private static void drawStar(BufferBuilder builder, Matrix4f mat, float x, float y, float z, float size, float r, float g, float b) {
            int points = 5;
            float outer = size;
            float inner = size * 0.4f;

            for (int i = 0; i < points * 2; i++) {
                double angle = Math.PI / 2 - i * Math.PI / points;
                float rad = (i % 2 == 0) ? outer : inner;
                float x1 = x + (float)(rad * Math.cos(angle));
                float z1 = z + (float)(rad * Math.sin(angle));

                double nextAngle = Math.PI / 2 - (i + 1) * Math.PI / points;
                float nextRad = ((i + 1) % 2 == 0) ? outer : inner;
                float x2 = x + (float)(nextRad * Math.cos(nextAngle));
                float z2 = z + (float)(nextRad * Math.sin(nextAngle));

                builder.addVertex(mat, x1, y, z1).setColor(r, g, b, 1.0f);
                builder.addVertex(mat, x2, y, z2).setColor(r, g, b, 1.0f);
            }
        }

        /**
         * Two lines: a blade from the feet to 0.5 above the top of the box, and a 0.4-wide
         * crossguard 0.2 below the top.
         */
        private static void drawSword(BufferBuilder builder, Matrix4f mat, float x, float yMin, float yMax, float z, float r, float g, float b) {
            builder.addVertex(mat, x, yMin, z).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, x, yMax + 0.5f, z).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, x - 0.2f, yMax - 0.2f, z).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, x + 0.2f, yMax - 0.2f, z).setColor(r, g, b, 1.0f);
        }

        /**
         * Three lines from an apex above the entity down to base points at left-back, right-back
         * and front.
         */
        private static void drawMarker(BufferBuilder builder, Matrix4f mat, float x, float y, float z, float size, float r, float g, float b) {
            builder.addVertex(mat, x, y + size, z).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, x - size * 0.8f, y - size * 0.8f, z - size * 0.8f).setColor(r, g, b, 1.0f);

            builder.addVertex(mat, x, y + size, z).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, x + size * 0.8f, y - size * 0.8f, z - size * 0.8f).setColor(r, g, b, 1.0f);

            builder.addVertex(mat, x, y + size, z).setColor(r, g, b, 1.0f);
            builder.addVertex(mat, x, y - size * 0.8f, z + size).setColor(r, g, b, 1.0f);
        }

        /**
         * Zigzag of diagonals between the box's minimum and maximum corners, one crossing pair
         * every 0.3 blocks of height, so a 1.8-tall box gets about six pairs.
         */
        private static void drawSaw(BufferBuilder builder, Matrix4f mat, AABB box, float r, float g, float b) {
            float minX = (float)box.minX, maxX = (float)box.maxX;
            float minY = (float)box.minY, maxY = (float)box.maxY;
            float minZ = (float)box.minZ, maxZ = (float)box.maxZ;

            float step = 0.3f;
            for (float y = minY; y < maxY; y += step) {
                builder.addVertex(mat, minX, y, minZ).setColor(r, g, b, 1.0f);
                builder.addVertex(mat, maxX, y + step / 2f, maxZ).setColor(r, g, b, 1.0f);
                builder.addVertex(mat, maxX, y, maxZ).setColor(r, g, b, 1.0f);
                builder.addVertex(mat, minX, y + step / 2f, minZ).setColor(r, g, b, 1.0f);
            }
        }

        /**
         * Draws two rectangle outlines in the plane of the box's minimum Z face, 0.3 above the
         * box: a grey one for the full width and a coloured one ending at the health fraction. 15
         * of 20 health, for example, ends the inner outline at 75 percent of the width, in green.
         */
        private static void drawHealthBar(BufferBuilder builder, Matrix4f mat, LivingEntity target, AABB box, float r, float g, float b) {
            float health = target.getHealth();
            float maxHealth = target.getMaxHealth();
            // Clamped to 0..1 so health above the maximum or below zero cannot push the inner
            // outline outside the bar.
            float healthPercent = Math.max(0.0f, Math.min(1.0f, health / maxHealth));

            float minX = (float)box.minX, minY = (float)box.minY, minZ = (float)box.minZ;
            float maxX = (float)box.maxX, maxY = (float)box.maxY, maxZ = (float)box.maxZ;

            float barHeight = 0.2f;
            float barY = maxY + 0.3f;

            builder.addVertex(mat, minX, barY, minZ).setColor(0.2f, 0.2f, 0.2f, 1.0f);
            builder.addVertex(mat, maxX, barY, minZ).setColor(0.2f, 0.2f, 0.2f, 1.0f);
            builder.addVertex(mat, maxX, barY, minZ).setColor(0.2f, 0.2f, 0.2f, 1.0f);
            builder.addVertex(mat, maxX, barY + barHeight, minZ).setColor(0.2f, 0.2f, 0.2f, 1.0f);
            builder.addVertex(mat, maxX, barY + barHeight, minZ).setColor(0.2f, 0.2f, 0.2f, 1.0f);
            builder.addVertex(mat, minX, barY + barHeight, minZ).setColor(0.2f, 0.2f, 0.2f, 1.0f);
            builder.addVertex(mat, minX, barY + barHeight, minZ).setColor(0.2f, 0.2f, 0.2f, 1.0f);
            builder.addVertex(mat, minX, barY, minZ).setColor(0.2f, 0.2f, 0.2f, 1.0f);

            float healthX = minX + (maxX - minX) * healthPercent;
            int healthColorInt;
            if (healthPercent > 0.6) healthColorInt = 0xFF00FF00;
            else if (healthPercent > 0.3) healthColorInt = 0xFFFFFF00;
            else healthColorInt = 0xFFFF0000;

            // Unpacks the packed RGB int into 0..1 floats for the vertex colour.
            float hr = ((healthColorInt >> 16) & 0xFF) / 255f;
            float hg = ((healthColorInt >> 8) & 0xFF) / 255f;
            float hb = (healthColorInt & 0xFF) / 255f;

            builder.addVertex(mat, minX, barY, minZ).setColor(hr, hg, hb, 1.0f);
            builder.addVertex(mat, healthX, barY, minZ).setColor(hr, hg, hb, 1.0f);
            builder.addVertex(mat, healthX, barY, minZ).setColor(hr, hg, hb, 1.0f);
            builder.addVertex(mat, healthX, barY + barHeight, minZ).setColor(hr, hg, hb, 1.0f);
            builder.addVertex(mat, healthX, barY + barHeight, minZ).setColor(hr, hg, hb, 1.0f);
            builder.addVertex(mat, minX, barY + barHeight, minZ).setColor(hr, hg, hb, 1.0f);
            builder.addVertex(mat, minX, barY + barHeight, minZ).setColor(hr, hg, hb, 1.0f);
            builder.addVertex(mat, minX, barY, minZ).setColor(hr, hg, hb, 1.0f);
        }
    }

    /**
     * Draws a flat textured square under each recent trail point, using one of five bundled
     * textures or a custom PNG. Points fade and shrink to nothing over 2 seconds.
     */
    public static class TrailsRenderer {
        private static final ResourceLocation HEART = ResourceLocation.fromNamespaceAndPath(MODID, "textures/trails/heart.png");
        private static final ResourceLocation DOLLAR = ResourceLocation.fromNamespaceAndPath(MODID, "textures/trails/dollar.png");
        private static final ResourceLocation STAR = ResourceLocation.fromNamespaceAndPath(MODID, "textures/trails/star.png");
        private static final ResourceLocation NOTE = ResourceLocation.fromNamespaceAndPath(MODID, "textures/trails/note.png");
        private static final ResourceLocation FLAME = ResourceLocation.fromNamespaceAndPath(MODID, "textures/trails/flame.png");
        /**
         * Cache from file name to registered texture, cleared by refreshCustomTextures whenever
         * the chosen file changes.
         */
        private static final Map<String, ResourceLocation> customTrails = new HashMap<>();

        public static void render(PoseStack poseStack) {
            if (mc.player == null || VisualsManager.trailPoints.isEmpty() || !VisualsConfig.trails) return;
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.enableDepthTest();
            RenderSystem.setShader(GameRenderer::getPositionTexColorShader);

            ResourceLocation texture;
            // Mode 5 with no file chosen falls through to the switch, whose default gives the star
            // texture.
            if (VisualsConfig.trailsMode == 5 && !VisualsConfig.customTrailTexture.isEmpty()) {
                texture = customTrails.computeIfAbsent(VisualsConfig.customTrailTexture, k -> loadCustomTexture(PresetManager.CUSTOM_TRAILS_DIR, "custom_trails/", k));
            } else {
                switch (VisualsConfig.trailsMode) {
                    case 0 -> texture = HEART;
                    case 1 -> texture = DOLLAR;
                    case 2 -> texture = STAR;
                    case 3 -> texture = NOTE;
                    case 4 -> texture = FLAME;
                    default -> texture = STAR;
                }
            }
            RenderSystem.setShaderTexture(0, texture);
            Tesselator tesselator = Tesselator.getInstance();
            BufferBuilder builder = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
            Matrix4f mat = poseStack.last().pose();
            long now = System.currentTimeMillis();
            boolean hasAnyTrail = false;

            for (VisualsManager.TrailPoint point : VisualsManager.trailPoints) {
                // Points older than 2 seconds are skipped but stay in the list until the 100-point
                // cap pushes them out.
                float age = (now - point.time) / 2000.0f;
                if (age > 1.0f) continue;
                hasAnyTrail = true;
                float alpha = 1.0f - age;
                // Half-size shrinks from 0.25 blocks to zero with age; the square lies 0.1 above
                // the recorded feet position, facing up.
                float size = 0.25f * (1.0f - age);
                float yPos = (float)point.pos.y + 0.1f;

                builder.addVertex(mat, (float)point.pos.x - size, yPos, (float)point.pos.z - size).setUv(0, 0).setColor(1, 1, 1, alpha);
                builder.addVertex(mat, (float)point.pos.x - size, yPos, (float)point.pos.z + size).setUv(0, 1).setColor(1, 1, 1, alpha);
                builder.addVertex(mat, (float)point.pos.x + size, yPos, (float)point.pos.z + size).setUv(1, 1).setColor(1, 1, 1, alpha);
                builder.addVertex(mat, (float)point.pos.x + size, yPos, (float)point.pos.z - size).setUv(1, 0).setColor(1, 1, 1, alpha);
            }

            if (hasAnyTrail) {
                BufferUploader.drawWithShader(builder.buildOrThrow());
            }
            // Depth testing is left enabled, matching what the caller and this method set.
            RenderSystem.disableBlend();
        }

        public static void refreshCustomTextures() {
            customTrails.clear();
        }

        /**
         * Reads the PNG from the custom texture folder and registers it under "<folder><name>" in
         * this mod's namespace, which is returned for binding. A resource path takes only a-z, 0-9
         * and / . _ -, so the name is lower-cased and any other character becomes '_'.
         */
        static ResourceLocation loadCustomTexture(File dir, String folder, String name) {
            // Example: the file "My Star.PNG" in the custom trails folder registers as
            // "custom_trails/my_star.png" in this mod's namespace.
            ResourceLocation location = ResourceLocation.fromNamespaceAndPath(MODID, folder + name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_"));
            try {
                // On an IOException the location is still returned, and the caller's cache keeps
                // it until the next refresh, so the file is not re-read on every frame.
                NativeImage image = NativeImage.read(new FileInputStream(new File(dir, name)));
                mc.getTextureManager().register(location, new DynamicTexture(image));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return location;
        }
    }

    /**
     * Draws a cone hat above the player in third-person views, using the colour mode, opacity,
     * size and offset from VisualsConfig. The cone and its stripes go into one triangle buffer
     * that is drawn once per frame.
     */
    public static class ChineseHatRenderer {
        /**
         * Rainbow hue from 0 to 1 and the time of the previous colour query; both persist between
         * frames so the hue advances by real elapsed time.
         */
        private static float hue = 0f;
        private static long lastTime = System.currentTimeMillis();
        private static final int SEGMENTS = 32;

        public static void render(PoseStack poseStack, float partialTick) {
            if (mc.player == null || !VisualsConfig.villagerHat) return;
            // Hidden in first person, where the hat would sit around the camera.
            if (mc.options.getCameraType().isFirstPerson()) return;

            // With hatOpacity 0.25 the hat is drawn at alpha 0.75. Above 0.99 blending is switched
            // off and the hat is drawn opaque, and below 0.01 nothing is drawn.
            float opacity = 1.0f - VisualsConfig.hatOpacity;
            if (opacity <= 0.01f) return;

            if (opacity >= 0.99f) {
                RenderSystem.disableBlend();
            } else {
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
            }
            RenderSystem.disableDepthTest();
            RenderSystem.setShader(GameRenderer::getPositionColorShader);

            Tesselator tesselator = Tesselator.getInstance();
            BufferBuilder builder = tesselator.begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
            Matrix4f mat = poseStack.last().pose();

            // Interpolates between the last two tick samples by the frame's partial tick, so the
            // hat follows the player smoothly between ticks; the 0.1 lowers it onto the head.
            double playerX = ObriTra.lastHatX + (ObriTra.hatX - ObriTra.lastHatX) * partialTick;
            double playerY = ObriTra.lastHatY + (ObriTra.hatY - ObriTra.lastHatY) * partialTick - 0.1;
            double playerZ = ObriTra.lastHatZ + (ObriTra.hatZ - ObriTra.lastHatZ) * partialTick;

            float playerYaw = mc.player.getYRot();
            float rad = playerYaw * (float) Math.PI / 180.0f;
            float offsetY = VisualsConfig.hatOffsetY;
            float offsetX = VisualsConfig.hatOffsetX;
            float offsetZ = VisualsConfig.hatOffsetZ;

            // Rotates the X/Z offset by the player's yaw so it stays fixed relative to the
            // player's facing: at yaw 90 degrees an X offset of 0.2 moves the hat 0.2 along +Z.
            double x = playerX + offsetX * Math.cos(rad) - offsetZ * Math.sin(rad);
            double z = playerZ + offsetX * Math.sin(rad) + offsetZ * Math.cos(rad);
            float yHat = (float)(playerY + offsetY);
            float radius = VisualsConfig.hatRadius;
            float height = VisualsConfig.hatHeight;

            int color = getCurrentColor();
            float r = ((color >> 16) & 0xFF) / 255f;
            float g = ((color >> 8) & 0xFF) / 255f;
            float b = (color & 0xFF) / 255f;

            renderHat(builder, mat, x, yHat, z, radius, height, r, g, b, opacity);
            if (VisualsConfig.hatStripes) {
                int stripesColor = VisualsConfig.stripesColor;
                float sr = ((stripesColor >> 16) & 0xFF) / 255f;
                float sg = ((stripesColor >> 8) & 0xFF) / 255f;
                float sb = (stripesColor & 0xFF) / 255f;
                renderStripes(builder, mat, x, yHat, z, radius, height, sr, sg, sb, opacity);
            }

            // renderHat always adds 32 segments of triangles, so the buffer is never empty here.
            BufferUploader.drawWithShader(builder.buildOrThrow());
            RenderSystem.enableDepthTest();
            if (opacity < 0.99f) RenderSystem.disableBlend();
        }

        /**
         * Returns this frame's hat colour. Rainbow mode advances the hue by 0.3 × speed per
         * second, a full cycle every 3.3 seconds at speed 1. Dual mode eases between the two
         * colours on a sine wave with a period of about 3.1 seconds at speed 1.
         */
        private static int getCurrentColor() {
            long currentTime = System.currentTimeMillis();
            // Seconds since the previous call; the renderer calls this once per drawn frame, so
            // this is roughly the frame time.
            float delta = (currentTime - lastTime) / 1000f;
            lastTime = currentTime;
            float speed = VisualsConfig.colorSpeed;
            switch(VisualsConfig.colorMode) {
                case 0: return VisualsConfig.mainColor;
                case 1:
                    hue += delta * speed * 0.3f;
                    if (hue > 1f) hue -= 1f;
                    return Color.HSBtoRGB(hue, 1f, 1f);
                case 2:
                    float t = (float)((Math.sin(currentTime * 0.002 * speed) + 1.0) / 2.0);
                    return interpolateColor(VisualsConfig.mainColor, VisualsConfig.secondaryColor, t);
                default: return VisualsConfig.mainColor;
            }
        }

        /**
         * Linear blend of each 8-bit channel, truncated. Example: 0x00FFB2 to 0xFF5555 at t = 0.5
         * gives red 127, green 170 and blue 131, which is 0x7FAA83.
         */
        private static int interpolateColor(int color1, int color2, float t) {
            int r1 = (color1 >> 16) & 0xFF;
            int g1 = (color1 >> 8) & 0xFF;
            int b1 = color1 & 0xFF;
            int r2 = (color2 >> 16) & 0xFF;
            int g2 = (color2 >> 8) & 0xFF;
            int b2 = color2 & 0xFF;

            int r = (int)(r1 + (r2 - r1) * t);
            int g = (int)(g1 + (g2 - g1) * t);
            int b = (int)(b1 + (b2 - b1) * t);

            return (r << 16) | (g << 8) | b;
        }

        /**
         * The side of the cone is 32 triangles from the brim circle to the apex. Each is emitted
         * twice with reversed vertex order, the second copy with a darker brim, so one copy faces
         * the viewer from inside and from outside. A flat disc of 32 darker triangles closes the
         * brim.
         */
        private static void renderHat(BufferBuilder builder, Matrix4f mat, double x, float y, double z, float radius, float height, float r, float g, float b, float opacity) {
            float yTop = y + height;

            for (int i = 0; i < SEGMENTS; i++) {
                double angle1 = Math.PI * 2 * i / SEGMENTS;
                double angle2 = Math.PI * 2 * (i + 1) / SEGMENTS;
                float x1 = (float)(x + radius * Math.cos(angle1));
                float z1 = (float)(z + radius * Math.sin(angle1));
                float x2 = (float)(x + radius * Math.cos(angle2));
                float z2 = (float)(z + radius * Math.sin(angle2));

                builder.addVertex(mat, x1, y, z1).setColor(r, g, b, opacity);
                builder.addVertex(mat, x2, y, z2).setColor(r, g, b, opacity);
                builder.addVertex(mat, (float)x, yTop, (float)z).setColor(r, g, b, opacity);

                builder.addVertex(mat, x1, y, z1).setColor(r * 0.8f, g * 0.8f, b * 0.8f, opacity * 0.9f);
                builder.addVertex(mat, (float)x, yTop, (float)z).setColor(r, g, b, opacity);
                builder.addVertex(mat, x2, y, z2).setColor(r * 0.8f, g * 0.8f, b * 0.8f, opacity * 0.9f);
            }

            for (int i = 0; i < SEGMENTS; i++) {
                double angle1 = Math.PI * 2 * i / SEGMENTS;
                double angle2 = Math.PI * 2 * (i + 1) / SEGMENTS;
                float x1 = (float)(x + radius * Math.cos(angle1));
                float z1 = (float)(z + radius * Math.sin(angle1));
                float x2 = (float)(x + radius * Math.cos(angle2));
                float z2 = (float)(z + radius * Math.sin(angle2));

                builder.addVertex(mat, x1, y, z1).setColor(r * 0.7f, g * 0.7f, b * 0.7f, opacity * 0.8f);
                builder.addVertex(mat, x2, y, z2).setColor(r * 0.7f, g * 0.7f, b * 0.7f, opacity * 0.8f);
                builder.addVertex(mat, (float)x, y, (float)z).setColor(r * 0.7f, g * 0.7f, b * 0.7f, opacity * 0.8f);
            }
        }

        /**
         * Each stripe is eight quads, drawn as two triangles each, running up the cone side at a
         * fixed angle; the angle is stepped evenly, so 3 stripes sit 120 degrees apart. The stripe
         * narrows toward the top as the radius falls to 30 percent. Its angular width is
         * stripesWidth / radius, for example 0.1 / 0.61 ≈ 0.16 radians.
         */
        private static void renderStripes(BufferBuilder builder, Matrix4f mat, double x, float y, double z, float radius, float height, float r, float g, float b, float opacity) {
            int stripesCount = VisualsConfig.stripesCount;
            float stripesWidth = VisualsConfig.stripesWidth;

            for (int s = 0; s < stripesCount; s++) {
                double angle = Math.PI * 2 * s / stripesCount;

                for (int seg = 0; seg < 8; seg++) {
                    float t1 = seg / 8f;
                    float t2 = (seg + 1) / 8f;
                    float y1 = y + t1 * height;
                    float y2 = y + t2 * height;
                    float radius1 = radius * (1 - t1 * 0.7f);
                    float radius2 = radius * (1 - t2 * 0.7f);
                    float angleOffset = stripesWidth / radius;

                    float x1a = (float)(x + radius1 * Math.cos(angle - angleOffset / 2));
                    float z1a = (float)(z + radius1 * Math.sin(angle - angleOffset / 2));
                    float x1b = (float)(x + radius1 * Math.cos(angle + angleOffset / 2));
                    float z1b = (float)(z + radius1 * Math.sin(angle + angleOffset / 2));
                    float x2a = (float)(x + radius2 * Math.cos(angle - angleOffset / 2));
                    float z2a = (float)(z + radius2 * Math.sin(angle - angleOffset / 2));
                    float x2b = (float)(x + radius2 * Math.cos(angle + angleOffset / 2));
                    float z2b = (float)(z + radius2 * Math.sin(angle + angleOffset / 2));

                    builder.addVertex(mat, x1a, y1, z1a).setColor(r, g, b, opacity);
                    builder.addVertex(mat, x1b, y1, z1b).setColor(r, g, b, opacity);
                    builder.addVertex(mat, x2a, y2, z2a).setColor(r, g, b, opacity);

                    builder.addVertex(mat, x1b, y1, z1b).setColor(r, g, b, opacity);
                    builder.addVertex(mat, x2b, y2, z2b).setColor(r, g, b, opacity);
                    builder.addVertex(mat, x2a, y2, z2a).setColor(r, g, b, opacity);
                }
            }
        }
    }

    /**
     * Finds the nearest other player within 15 blocks and draws one green line from the local
     * player's eyes to theirs, with depth testing off. Coordinates are world positions because
     * VisualsManager.renderWorld has already translated by the camera.
     */
    public static class FuntimeHelper {
        public static void render(PoseStack poseStack) {
            if (mc.player == null) return;
            Player target = null;
            double closest = 15.0;
            for (Player player : mc.level.players()) {
                if (player == mc.player) continue;
                double dist = mc.player.distanceTo(player);
                if (dist < closest) {
                    closest = dist;
                    target = player;
                }
            }
            if (target == null) return;
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableDepthTest();
            RenderSystem.setShader(GameRenderer::getPositionColorShader);
            Tesselator tesselator = Tesselator.getInstance();
            BufferBuilder builder = tesselator.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
            Matrix4f mat = poseStack.last().pose();
            Vec3 start = mc.player.getEyePosition();
            Vec3 end = target.getEyePosition();
            builder.addVertex(mat, (float)start.x, (float)start.y, (float)start.z).setColor(0.0f, 1.0f, 0.0f, 1.0f);
            builder.addVertex(mat, (float)end.x, (float)end.y, (float)end.z).setColor(0.0f, 1.0f, 0.0f, 1.0f);
            BufferUploader.drawWithShader(builder.buildOrThrow());
            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
        }
    }

    /**
     * Finds the nearest other player within 15 blocks, as FuntimeHelper does, and draws a dashed
     * blue line between the eyes. The dashes are 0.3 blocks long and start every 0.5 blocks, so a
     * 2-block gap gives four dashes.
     */
    public static class SpykitimeHelper {
        public static void render(PoseStack poseStack) {
            if (mc.player == null) return;
            Player target = null;
            double closest = 15.0;
            for (Player player : mc.level.players()) {
                if (player == mc.player) continue;
                double dist = mc.player.distanceTo(player);
                if (dist < closest) {
                    closest = dist;
                    target = player;
                }
            }
            if (target == null) return;
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableDepthTest();
            RenderSystem.setShader(GameRenderer::getPositionColorShader);
            Tesselator tesselator = Tesselator.getInstance();
            BufferBuilder builder = tesselator.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
            Matrix4f mat = poseStack.last().pose();
            Vec3 start = mc.player.getEyePosition();
            Vec3 end = target.getEyePosition();
            Vec3 dir = end.subtract(start).normalize();
            double len = start.distanceTo(end);
            for (double d = 0; d < len; d += 0.5) {
                Vec3 p1 = start.add(dir.scale(d));
                // The last dash is cut off at the target's eyes so the line never passes beyond
                // them.
                Vec3 p2 = start.add(dir.scale(Math.min(d + 0.3, len)));
                builder.addVertex(mat, (float)p1.x, (float)p1.y, (float)p1.z).setColor(0.0f, 0.0f, 1.0f, 1.0f);
                builder.addVertex(mat, (float)p2.x, (float)p2.y, (float)p2.z).setColor(0.0f, 0.0f, 1.0f, 1.0f);
            }
            BufferUploader.drawWithShader(builder.buildOrThrow());
            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
        }
    }

    /**
     * Outlines every ore block in the table within 24 blocks horizontally and 12 vertically, in
     * the ore's colour. Each outline is a box slightly larger than the block, and its alpha
     * pulses. Depth testing stays on, so outlines behind other blocks are hidden.
     */
    public static class OreGlowRenderer {
        /**
         * Block to RGB components from 0 to 255; deepslate variants share their stone variant's
         * colour.
         */
        private static final Map<Block, int[]> ORE_COLORS = new HashMap<>();
        static {
            ORE_COLORS.put(Blocks.DIAMOND_ORE, new int[]{60, 180, 255});
            ORE_COLORS.put(Blocks.DEEPSLATE_DIAMOND_ORE, new int[]{60, 180, 255});
            ORE_COLORS.put(Blocks.EMERALD_ORE, new int[]{40, 255, 180});
            ORE_COLORS.put(Blocks.DEEPSLATE_EMERALD_ORE, new int[]{40, 255, 180});
            ORE_COLORS.put(Blocks.GOLD_ORE, new int[]{255, 220, 40});
            ORE_COLORS.put(Blocks.DEEPSLATE_GOLD_ORE, new int[]{255, 220, 40});
            ORE_COLORS.put(Blocks.IRON_ORE, new int[]{255, 180, 100});
            ORE_COLORS.put(Blocks.DEEPSLATE_IRON_ORE, new int[]{255, 180, 100});
            ORE_COLORS.put(Blocks.LAPIS_ORE, new int[]{60, 100, 255});
            ORE_COLORS.put(Blocks.DEEPSLATE_LAPIS_ORE, new int[]{60, 100, 255});
            ORE_COLORS.put(Blocks.COPPER_ORE, new int[]{255, 150, 70});
            ORE_COLORS.put(Blocks.DEEPSLATE_COPPER_ORE, new int[]{255, 150, 70});
            ORE_COLORS.put(Blocks.COAL_ORE, new int[]{140, 140, 140});
            ORE_COLORS.put(Blocks.DEEPSLATE_COAL_ORE, new int[]{140, 140, 140});
            ORE_COLORS.put(Blocks.REDSTONE_ORE, new int[]{255, 70, 70});
            ORE_COLORS.put(Blocks.DEEPSLATE_REDSTONE_ORE, new int[]{255, 70, 70});
            ORE_COLORS.put(Blocks.NETHER_QUARTZ_ORE, new int[]{255, 200, 220});
            ORE_COLORS.put(Blocks.NETHER_GOLD_ORE, new int[]{255, 180, 50});
            ORE_COLORS.put(Blocks.ANCIENT_DEBRIS, new int[]{140, 70, 40});
        }

        public static void render(PoseStack poseStack, Camera camera) {
            if (mc.player == null || mc.level == null) return;
            if (!VisualsConfig.oreGlow) return;
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.enableDepthTest();
            RenderSystem.setShader(GameRenderer::getPositionColorShader);
            Tesselator tesselator = Tesselator.getInstance();
            BufferBuilder builder = tesselator.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
            Matrix4f mat = poseStack.last().pose();
            BlockPos playerPos = mc.player.blockPosition();
            int range = 24;
            float intensity = VisualsConfig.oreGlowIntensity;
            float thickness = VisualsConfig.oreGlowRadius;
            boolean foundAnyOre = false;

            // 49 × 25 × 49 = 58,825 block states are read on every frame this is enabled.
            for (int dx = -range; dx <= range; dx++) {
                for (int dy = -12; dy <= 12; dy++) {
                    for (int dz = -range; dz <= range; dz++) {
                        BlockPos pos = new BlockPos(
                                playerPos.getX() + dx,
                                playerPos.getY() + dy,
                                playerPos.getZ() + dz
                        );
                        BlockState state = mc.level.getBlockState(pos);
                        Block block = state.getBlock();
                        if (ORE_COLORS.containsKey(block)) {
                            foundAnyOre = true;
                            int[] rgb = ORE_COLORS.get(block);
                            float r = rgb[0] / 255f;
                            float g = rgb[1] / 255f;
                            float b = rgb[2] / 255f;
                            long time = System.currentTimeMillis();
                            // Pulse swings between 0.6 and 1.0 with a period of about 1885 ms (2π
                            // × 300 ms). Seeding the phase with pos.hashCode() keeps neighbouring
                            // ores out of step instead of flashing together. The alpha is kept at 1
                            // or below, as the buffer wraps anything above it round to near nothing.
                            float pulse = (float)(0.8 + 0.2 * Math.sin(time / 300.0 + pos.hashCode()));
                            // Example: glow intensity 1.2 with the pulse at 0.8 gives 0.96, and
                            // with the pulse at 1.0 it gives 1.2, which the clamp brings down to
                            // 1.0.
                            float finalIntensity = Math.min(1.0f, intensity * pulse);
                            float x = pos.getX();
                            float y = pos.getY();
                            float z = pos.getZ();
                            renderBox(builder, mat, x, y, z, r, g, b, finalIntensity, thickness);
                        }
                    }
                }
            }

            if (foundAnyOre) {
                BufferUploader.drawWithShader(builder.buildOrThrow());
            }
            RenderSystem.disableBlend();
        }

        /**
         * Twelve edges of the block's cube grown by t on every side, so thickness 0.3 gives a
         * 1.6-block box. The first eight vertices are the four verticals, then the bottom
         * rectangle, then the top.
         */
        private static void renderBox(BufferBuilder builder, Matrix4f mat,
                                      float x, float y, float z,
                                      float r, float g, float b, float intensity, float t) {
            float x1 = x - t, y1 = y - t, z1 = z - t;
            float x2 = x + 1 + t, y2 = y + 1 + t, z2 = z + 1 + t;

            builder.addVertex(mat, x1, y1, z1).setColor(r, g, b, intensity);
            builder.addVertex(mat, x1, y2, z1).setColor(r, g, b, intensity);
            builder.addVertex(mat, x2, y1, z1).setColor(r, g, b, intensity);
            builder.addVertex(mat, x2, y2, z1).setColor(r, g, b, intensity);
            builder.addVertex(mat, x1, y1, z2).setColor(r, g, b, intensity);
            builder.addVertex(mat, x1, y2, z2).setColor(r, g, b, intensity);
            builder.addVertex(mat, x2, y1, z2).setColor(r, g, b, intensity);
            builder.addVertex(mat, x2, y2, z2).setColor(r, g, b, intensity);

            builder.addVertex(mat, x1, y1, z1).setColor(r, g, b, intensity);
            builder.addVertex(mat, x2, y1, z1).setColor(r, g, b, intensity);
            builder.addVertex(mat, x2, y1, z1).setColor(r, g, b, intensity);
            builder.addVertex(mat, x2, y1, z2).setColor(r, g, b, intensity);
            builder.addVertex(mat, x2, y1, z2).setColor(r, g, b, intensity);
            builder.addVertex(mat, x1, y1, z2).setColor(r, g, b, intensity);
            builder.addVertex(mat, x1, y1, z2).setColor(r, g, b, intensity);
            builder.addVertex(mat, x1, y1, z1).setColor(r, g, b, intensity);

            builder.addVertex(mat, x1, y2, z1).setColor(r, g, b, intensity);
            builder.addVertex(mat, x2, y2, z1).setColor(r, g, b, intensity);
            builder.addVertex(mat, x2, y2, z1).setColor(r, g, b, intensity);
            builder.addVertex(mat, x2, y2, z2).setColor(r, g, b, intensity);
            builder.addVertex(mat, x2, y2, z2).setColor(r, g, b, intensity);
            builder.addVertex(mat, x1, y2, z2).setColor(r, g, b, intensity);
            builder.addVertex(mat, x1, y2, z2).setColor(r, g, b, intensity);
            builder.addVertex(mat, x1, y2, z1).setColor(r, g, b, intensity);
        }
    }

    /**
     * Paths are relative to the working directory. Presets and custom textures live in separate
     * folders under config/obritra.
     */
    public static class PresetManager {
        /**
         * Presets, custom trail PNGs and custom particle PNGs each have their own folder under
         * config/obritra.
         */
        private static final File PRESET_DIR = new File("config/obritra/presets/");
        private static final File CUSTOM_TRAILS_DIR = new File("config/obritra/custom_trails/");
        private static final File CUSTOM_PARTICLES_DIR = new File("config/obritra/custom_hitparticles/");
        /**
         * Pretty printing writes one key per line, so preset files are easy to edit by hand.
         */
        private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

        /**
         * Called at client setup, so the folders exist before the menu lists them or the user
         * drops files in.
         */
        public static void ensureDirectoriesExist() {
            PRESET_DIR.mkdirs();
            CUSTOM_TRAILS_DIR.mkdirs();
            CUSTOM_PARTICLES_DIR.mkdirs();
        }

        public static List<String> getAvailablePresets() {
            List<String> presets = new ArrayList<>();
            // listFiles returns null when the folder is missing, which yields an empty list.
            File[] files = PRESET_DIR.listFiles((dir, name) -> name.endsWith(".json"));
            if (files != null) {
                for (File file : files) {
                    // Lists names without the extension, so "pvp.json" appears as "pvp", which
                    // savePreset and loadPreset accept back.
                    presets.add(file.getName().substring(0, file.getName().length() - ".json".length()));
                }
            }
            return presets;
        }

        /**
         * Returns full file names with extension, the same form stored in customTrailTexture and
         * resolved against this folder.
         */
        public static List<String> getCustomTrails() {
            List<String> trails = new ArrayList<>();
            File[] files = CUSTOM_TRAILS_DIR.listFiles((dir, name) -> name.endsWith(".png"));
            if (files != null) {
                for (File file : files) {
                    trails.add(file.getName());
                }
            }
            return trails;
        }

        public static List<String> getCustomHitParticles() {
            List<String> particles = new ArrayList<>();
            File[] files = CUSTOM_PARTICLES_DIR.listFiles((dir, name) -> name.endsWith(".png"));
            if (files != null) {
                for (File file : files) {
                    particles.add(file.getName());
                }
            }
            return particles;
        }

        /**
         * Writes every config field to <name>.json in the presets folder under the same keys the
         * properties file uses, replacing any file of that name. The name is used as given to
         * build the file name.
         */
        public static void savePreset(String name) {
            JsonObject preset = new JsonObject();
            preset.addProperty("targetESP", VisualsConfig.targetESP);
            preset.addProperty("hitColor", VisualsConfig.hitColor);
            preset.addProperty("damageNumbers", VisualsConfig.damageNumbers);
            preset.addProperty("hitParticles", VisualsConfig.hitParticles);
            preset.addProperty("targetHub", VisualsConfig.targetHud);
            preset.addProperty("espRange", VisualsConfig.espRange);
            preset.addProperty("espThroughWalls", VisualsConfig.espThroughWalls);
            preset.addProperty("espHoldTime", VisualsConfig.espHoldTime);
            preset.addProperty("oreGlow", VisualsConfig.oreGlow);
            preset.addProperty("chunkBorders", VisualsConfig.chunkBorders);
            preset.addProperty("hitboxes", VisualsConfig.hitboxes);
            preset.addProperty("projectileTrajectory", VisualsConfig.projectileTrajectory);
            preset.addProperty("funtimeHelper", VisualsConfig.funtimeHelper);
            preset.addProperty("spykitimeHelper", VisualsConfig.spykitimeHelper);
            preset.addProperty("freeLook", VisualsConfig.freeLook);
            preset.addProperty("keystrokes", VisualsConfig.keystrokes);
            preset.addProperty("sniperDot", VisualsConfig.sniperDot);
            preset.addProperty("comboCounter", VisualsConfig.comboCounter);
            preset.addProperty("hurtShake", VisualsConfig.hurtShake);
            preset.addProperty("criticalHitEffect", VisualsConfig.criticalHitEffect);
            preset.addProperty("killEffect", VisualsConfig.killEffect);
            preset.addProperty("villagerHat", VisualsConfig.villagerHat);
            preset.addProperty("trails", VisualsConfig.trails);
            preset.addProperty("espMode", VisualsConfig.espMode);
            preset.addProperty("hitColorValue", VisualsConfig.hitColorValue);
            preset.addProperty("trailsMode", VisualsConfig.trailsMode);
            preset.addProperty("customTrailTexture", VisualsConfig.customTrailTexture);
            preset.addProperty("hitParticlesMode", VisualsConfig.hitParticlesMode);
            preset.addProperty("customHitParticleTexture", VisualsConfig.customHitParticleTexture);
            preset.addProperty("mainColor", VisualsConfig.mainColor);
            preset.addProperty("secondaryColor", VisualsConfig.secondaryColor);
            preset.addProperty("colorMode", VisualsConfig.colorMode);
            preset.addProperty("colorSpeed", VisualsConfig.colorSpeed);
            preset.addProperty("hatOpacity", VisualsConfig.hatOpacity);
            preset.addProperty("hatStripes", VisualsConfig.hatStripes);
            preset.addProperty("stripesColor", VisualsConfig.stripesColor);
            preset.addProperty("stripesWidth", VisualsConfig.stripesWidth);
            preset.addProperty("stripesCount", VisualsConfig.stripesCount);
            preset.addProperty("hatRadius", VisualsConfig.hatRadius);
            preset.addProperty("hatHeight", VisualsConfig.hatHeight);
            preset.addProperty("hatOffsetY", VisualsConfig.hatOffsetY);
            preset.addProperty("hatOffsetX", VisualsConfig.hatOffsetX);
            preset.addProperty("hatOffsetZ", VisualsConfig.hatOffsetZ);
            preset.addProperty("oreGlowIntensity", VisualsConfig.oreGlowIntensity);
            preset.addProperty("oreGlowRadius", VisualsConfig.oreGlowRadius);

            File presetFile = new File(PRESET_DIR, name + ".json");
            try (FileWriter writer = new FileWriter(presetFile)) {
                GSON.toJson(preset, writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Replaces every config field from the preset file and returns quietly if the file is
         * missing. A key absent from the file takes the built-in default, not the current value.
         * The result is saved as the new config, and both custom-texture caches are cleared so a
         * changed file choice is read on the next frame.
         */
        public static void loadPreset(String name) {
            File presetFile = new File(PRESET_DIR, name + ".json");
            if (!presetFile.exists()) return;

            try (FileReader reader = new FileReader(presetFile)) {
                JsonObject preset = JsonParser.parseReader(reader).getAsJsonObject();

                VisualsConfig.targetESP = getBoolean(preset, "targetESP", false);
                VisualsConfig.hitColor = getBoolean(preset, "hitColor", false);
                VisualsConfig.damageNumbers = getBoolean(preset, "damageNumbers", false);
                VisualsConfig.hitParticles = getBoolean(preset, "hitParticles", false);
                VisualsConfig.targetHud = getBoolean(preset, "targetHub", false);
                VisualsConfig.espRange = getFloat(preset, "espRange", 10.0f);
                VisualsConfig.espThroughWalls = getBoolean(preset, "espThroughWalls", false);
                VisualsConfig.espHoldTime = getInt(preset, "espHoldTime", 3000);
                VisualsConfig.oreGlow = getBoolean(preset, "oreGlow", false);
                VisualsConfig.chunkBorders = getBoolean(preset, "chunkBorders", false);
                VisualsConfig.hitboxes = getBoolean(preset, "hitboxes", false);
                VisualsConfig.projectileTrajectory = getBoolean(preset, "projectileTrajectory", false);
                VisualsConfig.funtimeHelper = getBoolean(preset, "funtimeHelper", false);
                VisualsConfig.spykitimeHelper = getBoolean(preset, "spykitimeHelper", false);
                VisualsConfig.freeLook = getBoolean(preset, "freeLook", false);
                VisualsConfig.keystrokes = getBoolean(preset, "keystrokes", false);
                VisualsConfig.sniperDot = getBoolean(preset, "sniperDot", false);
                VisualsConfig.comboCounter = getBoolean(preset, "comboCounter", false);
                VisualsConfig.hurtShake = getBoolean(preset, "hurtShake", false);
                VisualsConfig.criticalHitEffect = getBoolean(preset, "criticalHitEffect", false);
                VisualsConfig.killEffect = getBoolean(preset, "killEffect", false);
                VisualsConfig.villagerHat = getBoolean(preset, "villagerHat", false);
                VisualsConfig.trails = getBoolean(preset, "trails", false);
                VisualsConfig.espMode = getInt(preset, "espMode", 0);
                VisualsConfig.hitColorValue = getInt(preset, "hitColorValue", 0xFF0000);
                VisualsConfig.trailsMode = getInt(preset, "trailsMode", 0);
                VisualsConfig.customTrailTexture = getString(preset, "customTrailTexture", "");
                VisualsConfig.hitParticlesMode = getInt(preset, "hitParticlesMode", 0);
                VisualsConfig.customHitParticleTexture = getString(preset, "customHitParticleTexture", "");
                VisualsConfig.mainColor = getInt(preset, "mainColor", 65458);
                VisualsConfig.secondaryColor = getInt(preset, "secondaryColor", 16733525);
                VisualsConfig.colorMode = getInt(preset, "colorMode", 0);
                VisualsConfig.colorSpeed = getFloat(preset, "colorSpeed", 1.0f);
                VisualsConfig.hatOpacity = getFloat(preset, "hatOpacity", 0.0f);
                VisualsConfig.hatStripes = getBoolean(preset, "hatStripes", false);
                VisualsConfig.stripesColor = getInt(preset, "stripesColor", 0xFFFFFF);
                VisualsConfig.stripesWidth = getFloat(preset, "stripesWidth", 0.1f);
                VisualsConfig.stripesCount = getInt(preset, "stripesCount", 3);
                VisualsConfig.hatRadius = getFloat(preset, "hatRadius", 0.61f);
                VisualsConfig.hatHeight = getFloat(preset, "hatHeight", 0.30f);
                VisualsConfig.hatOffsetY = getFloat(preset, "hatOffsetY", 0.10f);
                VisualsConfig.hatOffsetX = getFloat(preset, "hatOffsetX", 0.0f);
                VisualsConfig.hatOffsetZ = getFloat(preset, "hatOffsetZ", 0.0f);
                VisualsConfig.oreGlowIntensity = getFloat(preset, "oreGlowIntensity", 0.9f);
                VisualsConfig.oreGlowRadius = getFloat(preset, "oreGlowRadius", 0.3f);

                VisualsConfig.save();
                TrailsRenderer.refreshCustomTextures();
                HitParticleRenderer.refreshCustomTextures();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * The four helpers fall back only when the key is absent; a present key is converted by
         * Gson's getAs methods.
         */
        private static boolean getBoolean(JsonObject obj, String key, boolean defaultValue) {
            return obj.has(key) ? obj.get(key).getAsBoolean() : defaultValue;
        }

        private static int getInt(JsonObject obj, String key, int defaultValue) {
            return obj.has(key) ? obj.get(key).getAsInt() : defaultValue;
        }

        private static float getFloat(JsonObject obj, String key, float defaultValue) {
            return obj.has(key) ? obj.get(key).getAsFloat() : defaultValue;
        }

        private static String getString(JsonObject obj, String key, String defaultValue) {
            return obj.has(key) ? obj.get(key).getAsString() : defaultValue;
        }

        /**
         * Packs the saved preset <name>.json as "preset.json" into <name>.zip in the presets
         * folder. It adds the custom trail and particle PNGs that the current config names, under
         * their folder names. Nothing is written when no saved preset has that name.
         */
        public static void exportPresetToZip(String name) {
            try {
                File zipFile = new File(PRESET_DIR, name + ".zip");
                File presetFile = new File(PRESET_DIR, name + ".json");
                if (!presetFile.exists()) return;

                try (FileOutputStream fos = new FileOutputStream(zipFile);
                     ZipOutputStream zos = new ZipOutputStream(fos)) {

                    try (FileInputStream fis = new FileInputStream(presetFile)) {
                        ZipEntry entry = new ZipEntry("preset.json");
                        zos.putNextEntry(entry);
                        // Copies in 1 KB chunks until read returns no more bytes.
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = fis.read(buffer)) > 0) {
                            zos.write(buffer, 0, length);
                        }
                        zos.closeEntry();
                    }

                    // The textures come from the live config, so they are included only when the
                    // file named there still exists.
                    if (!VisualsConfig.customTrailTexture.isEmpty()) {
                        File trailFile = new File(CUSTOM_TRAILS_DIR, VisualsConfig.customTrailTexture);
                        if (trailFile.exists()) {
                            try (FileInputStream fis = new FileInputStream(trailFile)) {
                                ZipEntry entry = new ZipEntry("custom_trails/" + VisualsConfig.customTrailTexture);
                                zos.putNextEntry(entry);
                                byte[] buffer = new byte[1024];
                                int length;
                                while ((length = fis.read(buffer)) > 0) {
                                    zos.write(buffer, 0, length);
                                }
                                zos.closeEntry();
                            }
                        }
                    }

                    if (!VisualsConfig.customHitParticleTexture.isEmpty()) {
                        File particleFile = new File(CUSTOM_PARTICLES_DIR, VisualsConfig.customHitParticleTexture);
                        if (particleFile.exists()) {
                            try (FileInputStream fis = new FileInputStream(particleFile)) {
                                ZipEntry entry = new ZipEntry("custom_hitparticles/" + VisualsConfig.customHitParticleTexture);
                                zos.putNextEntry(entry);
                                byte[] buffer = new byte[1024];
                                int length;
                                while ((length = fis.read(buffer)) > 0) {
                                    zos.write(buffer, 0, length);
                                }
                                zos.closeEntry();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Extracts each archive entry beneath the presets folder, keeping its relative path, so
         * "custom_trails/x.png" lands in presets/custom_trails/x.png. If a preset.json was
         * extracted, it is then loaded as the preset named "preset".
         */
        public static void importPresetFromZip(File zipFile) {
            try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    File outputFile = new File(PRESET_DIR, entry.getName());
                    // Skip entries that would be written outside the preset directory
                    if (!outputFile.getCanonicalPath().startsWith(PRESET_DIR.getCanonicalPath() + File.separator)) {
                        zis.closeEntry();
                        continue;
                    }
                    // Entries with subfolders need their folders created before the output stream
                    // can open.
                    outputFile.getParentFile().mkdirs();
                    try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, length);
                        }
                    }
                    zis.closeEntry();
                }
                File importedPreset = new File(PRESET_DIR, "preset.json");
                if (importedPreset.exists()) {
                    // Strips the extension, giving "preset", the name loadPreset expects.
                    String presetName = importedPreset.getName().replace(".json", "");
                    loadPreset(presetName);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Slider over min..max that mirrors a config value through a getter and setter. The base class
     * keeps a 0..1 position; with the ESP range of 5 to 30, a value of 10 starts at (10 − 5) / 25
     * = 0.2.
     */
    public static class VisualSlider extends AbstractSliderButton {
        private final String label;
        private final float min;
        private final float max;
        private final Consumer<Float> setter;
        private final Supplier<Float> getter;

        public VisualSlider(int x, int y, int width, int height, String label,
                            float min, float max, Supplier<Float> getter, Consumer<Float> setter) {
            super(x, y, width, height, Component.literal(""),
                    (getter.get() - min) / (max - min));
            this.label = label;
            this.min = min;
            this.max = max;
            this.getter = getter;
            this.setter = setter;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            // The label shows two decimals; String.format here uses the default locale's decimal
            // separator.
            float value = min + (float) this.value * (max - min);
            setMessage(Component.literal("§7" + label + ": §e" + String.format("%.2f", value)));
        }

        @Override
        protected void applyValue() {
            // Maps the position back to min..max, writes it through the setter and saves the
            // config at once.
            float value = min + (float) this.value * (max - min);
            setter.accept(value);
            VisualsConfig.save();
        }

        @Override
        public void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
            super.renderWidget(gui, mouseX, mouseY, partialTick);

            // Re-reads the config each frame, so a value changed elsewhere, for example by loading
            // a preset, moves the slider; differences below 0.001 are ignored to avoid jitter from
            // rounding.
            float currentValue = getter.get();
            float currentSliderValue = min + (float) value * (max - min);

            if (Math.abs(currentValue - currentSliderValue) > 0.001f) {
                value = (currentValue - min) / (max - min);
                updateMessage();
            }
        }
    }

    /**
     * One 8-bit channel, R, G or B, of a packed RGB config colour. Its int field value shadows the
     * base class's 0..1 position, which stays 0. Drawing and mouse input are handled here and not
     * through the base slider.
     */
    public static class RGBSlider extends AbstractSliderButton {
        private final String component;
        private final Consumer<Integer> setter;
        private final Supplier<Integer> getter;
        private int value;

        public RGBSlider(int x, int y, int width, int height, String component,
                         Supplier<Integer> getter, Consumer<Integer> setter) {
            super(x, y, width, height, Component.literal(""), 0);
            this.component = component;
            this.getter = getter;
            this.setter = setter;
            updateValue();
        }

        /**
         * Pulls this slider's channel out of the current colour; it runs every frame from
         * renderWidget, so the slider follows outside changes.
         */
        private void updateValue() {
            int color = getter.get();
            switch (component) {
                case "R" -> value = (color >> 16) & 0xFF;
                case "G" -> value = (color >> 8) & 0xFF;
                case "B" -> value = color & 0xFF;
            }
            value = Math.max(0, Math.min(255, value));
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.literal("§7" + component + ": §e" + value));
        }

        @Override
        protected void applyValue() {
            // Replaces one channel and keeps the other two; the result holds no alpha byte.
            // Example: 0x00FFB2 with G set to 0x10 becomes 0x0010B2.
            int color = getter.get();
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;

            switch (component) {
                case "R" -> r = value;
                case "G" -> g = value;
                case "B" -> b = value;
            }

            int newColor = (r << 16) | (g << 8) | b;
            setter.accept(newColor);
            VisualsConfig.save();
        }

        @Override
        public void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
            updateValue();

            int sliderColor;
            switch (component) {
                case "R" -> sliderColor = 0xFFFF0000;
                case "G" -> sliderColor = 0xFF00FF00;
                case "B" -> sliderColor = 0xFF0000FF;
                default -> sliderColor = 0xFFFFFFFF;
            }

            gui.fill(getX(), getY(), getX() + width, getY() + height, 0xFF333333);
            // The bar fills in proportion to the channel: 128 fills about half the width.
            int fillWidth = (int)(width * (value / 255f));
            gui.fill(getX(), getY(), getX() + fillWidth, getY() + height, sliderColor);
            gui.drawString(mc.font, getMessage(), getX() + 5, getY() + 6, 0xFFFFFF);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (this.isMouseOver(mouseX, mouseY)) {
                double relativeX = mouseX - getX();
                // The click position sets the channel directly: on a 200-pixel slider, a click 50
                // pixels in gives (50 / 200) × 255 = 63.
                value = (int)Math.max(0, Math.min(255, (relativeX / width) * 255));
                applyValue();
                return true;
            }
            return false;
        }

        @Override
        public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
            if (this.isMouseOver(mouseX, mouseY)) {
                // Dragging clamps the position to the slider's width, but only moves while the
                // pointer stays over the widget.
                double relativeX = Math.max(0, Math.min(width, mouseX - getX()));
                value = (int)Math.max(0, Math.min(255, (relativeX / width) * 255));
                applyValue();
                return true;
            }
            return false;
        }
    }

    /**
     * Settings menu in a 700-by-450 panel centred on screen, with a category list on the left, the
     * selected category's settings in the middle and preset controls on the right. Every widget is
     * discarded and rebuilt after each change and on every tick, so labels always reflect the
     * current config and the positions can wobble in animation.
     */
    public static class VisualMenuScreen extends Screen {
        private static final int MENU_WIDTH = 700;
        private static final int MENU_HEIGHT = 450;
        private static final int CATEGORY_WIDTH = 130;

        private int menuX, menuY;
        private String selectedCategory = "⚔️ Combat";
        private EditBox presetNameField;
        private String selectedPreset = "";
        private String selectedCustomTrail = "";
        private String selectedCustomParticle = "";
        /**
         * Vertical scroll of the settings column in pixels, clamped between 0 and maxScroll.
         */
        private float scrollOffset = 0;
        /**
         * Largest scroll allowed for the current category, recomputed by each settings rebuild.
         */
        private int maxScroll = 0;
        private long lastClickTime = 0;
        /**
         * Phase of the wobble animation, advanced 0.05 per screen tick and reset each time the
         * screen is initialised.
         */
        private float animationTime = 0;
        /**
         * While set, the middle column shows RGB sliders for this colour instead of the category's
         * settings.
         */
        private ColorSetting currentColorSetting = null;

        /**
         * Insertion order is kept so the category buttons appear in the order they are added
         * below.
         */
        private final Map<String, List<Setting>> categories = new LinkedHashMap<>();

        /**
         * Builds every Setting as a lambda pair over a VisualsConfig field, so the menu holds no
         * copies of values. The map keys are the button labels, and selectedCategory must equal
         * one of them.
         */
        public VisualMenuScreen() {
            super(Component.literal("§lLeendy Visual §7- §fAdvanced Visual Mod"));

            // Категория "Combat"
            List<Setting> combatSettings = new ArrayList<>();
            combatSettings.add(new BooleanSetting("Hit Color", () -> VisualsConfig.hitColor, v -> VisualsConfig.hitColor = v));
            combatSettings.add(new ColorSetting("Hit Color Value", () -> VisualsConfig.hitColorValue, v -> VisualsConfig.hitColorValue = v));
            combatSettings.add(new BooleanSetting("Damage Numbers", () -> VisualsConfig.damageNumbers, v -> VisualsConfig.damageNumbers = v));
            combatSettings.add(new BooleanSetting("Hit Particles", () -> VisualsConfig.hitParticles, v -> VisualsConfig.hitParticles = v));
            combatSettings.add(new ModeSetting("Particle Style", () -> VisualsConfig.hitParticlesMode, v -> VisualsConfig.hitParticlesMode = v,
                    new String[]{"Spark", "Star", "Heart", "Note", "Flame", "Custom"}));
            combatSettings.add(new BooleanSetting("Target HUD", () -> VisualsConfig.targetHud, v -> VisualsConfig.targetHud = v));
            combatSettings.add(new BooleanSetting("Combo Counter", () -> VisualsConfig.comboCounter, v -> VisualsConfig.comboCounter = v));
            combatSettings.add(new BooleanSetting("Critical Hit Flash", () -> VisualsConfig.criticalHitEffect, v -> VisualsConfig.criticalHitEffect = v));
            combatSettings.add(new BooleanSetting("Kill Effect", () -> VisualsConfig.killEffect, v -> VisualsConfig.killEffect = v));
            categories.put("⚔️ Combat", combatSettings);

            // Категория "Visuals"
            List<Setting> visualsSettings = new ArrayList<>();
            visualsSettings.add(new BooleanSetting("Target ESP", () -> VisualsConfig.targetESP, v -> VisualsConfig.targetESP = v));
            visualsSettings.add(new FloatSetting("ESP Range", () -> VisualsConfig.espRange, v -> VisualsConfig.espRange = v, 5.0f, 30.0f));
            visualsSettings.add(new BooleanSetting("ESP Through Walls", () -> VisualsConfig.espThroughWalls, v -> VisualsConfig.espThroughWalls = v));
            visualsSettings.add(new IntSetting("ESP Hold Time", () -> VisualsConfig.espHoldTime, v -> VisualsConfig.espHoldTime = v, 1000, 5000));
            visualsSettings.add(new ModeSetting("ESP Mode", () -> VisualsConfig.espMode, v -> VisualsConfig.espMode = v,
                    new String[]{"Circle", "Box", "Ghost", "Star", "Sword", "Marker", "Saw", "Health Bar"}));
            visualsSettings.add(new BooleanSetting("Ore Glow", () -> VisualsConfig.oreGlow, v -> VisualsConfig.oreGlow = v));
            visualsSettings.add(new FloatSetting("Glow Intensity", () -> VisualsConfig.oreGlowIntensity, v -> VisualsConfig.oreGlowIntensity = v, 0.3f, 1.2f));
            visualsSettings.add(new FloatSetting("Glow Thickness", () -> VisualsConfig.oreGlowRadius, v -> VisualsConfig.oreGlowRadius = v, 0.1f, 0.5f));
            visualsSettings.add(new BooleanSetting("Chunk Borders", () -> VisualsConfig.chunkBorders, v -> VisualsConfig.chunkBorders = v));
            visualsSettings.add(new BooleanSetting("Hitboxes", () -> VisualsConfig.hitboxes, v -> VisualsConfig.hitboxes = v));
            visualsSettings.add(new BooleanSetting("Projectile Trajectory", () -> VisualsConfig.projectileTrajectory, v -> VisualsConfig.projectileTrajectory = v));
            categories.put("👁️ Visuals", visualsSettings);

            // Категория "Trails"
            List<Setting> trailsSettings = new ArrayList<>();
            trailsSettings.add(new BooleanSetting("Trails", () -> VisualsConfig.trails, v -> VisualsConfig.trails = v));
            trailsSettings.add(new ModeSetting("Trail Style", () -> VisualsConfig.trailsMode, v -> VisualsConfig.trailsMode = v,
                    new String[]{"Heart", "Dollar", "Star", "Note", "Flame", "Custom"}));
            categories.put("✨ Trails", trailsSettings);

            // Категория "Hat"
            List<Setting> hatSettings = new ArrayList<>();
            hatSettings.add(new BooleanSetting("Hat Enabled", () -> VisualsConfig.villagerHat, v -> VisualsConfig.villagerHat = v));
            hatSettings.add(new ModeSetting("Color Mode", () -> VisualsConfig.colorMode, v -> VisualsConfig.colorMode = v,
                    new String[]{"Normal", "Rainbow", "Dual"}));
            hatSettings.add(new ColorSetting("Main Color", () -> VisualsConfig.mainColor, v -> VisualsConfig.mainColor = v));
            hatSettings.add(new ColorSetting("Second Color", () -> VisualsConfig.secondaryColor, v -> VisualsConfig.secondaryColor = v));
            hatSettings.add(new FloatSetting("Color Speed", () -> VisualsConfig.colorSpeed, v -> VisualsConfig.colorSpeed = v, 0.2f, 3.0f));
            hatSettings.add(new FloatSetting("Opacity", () -> VisualsConfig.hatOpacity, v -> VisualsConfig.hatOpacity = v, 0.0f, 1.0f));
            hatSettings.add(new BooleanSetting("Stripes", () -> VisualsConfig.hatStripes, v -> VisualsConfig.hatStripes = v));
            hatSettings.add(new ColorSetting("Stripes Color", () -> VisualsConfig.stripesColor, v -> VisualsConfig.stripesColor = v));
            hatSettings.add(new FloatSetting("Stripes Width", () -> VisualsConfig.stripesWidth, v -> VisualsConfig.stripesWidth = v, 0.05f, 0.3f));
            hatSettings.add(new IntSetting("Stripes Count", () -> VisualsConfig.stripesCount, v -> VisualsConfig.stripesCount = v, 1, 8));
            hatSettings.add(new FloatSetting("Radius", () -> VisualsConfig.hatRadius, v -> VisualsConfig.hatRadius = v, 0.3f, 1.2f));
            hatSettings.add(new FloatSetting("Height", () -> VisualsConfig.hatHeight, v -> VisualsConfig.hatHeight = v, 0.1f, 0.8f));
            hatSettings.add(new FloatSetting("Offset Y", () -> VisualsConfig.hatOffsetY, v -> VisualsConfig.hatOffsetY = v, -0.3f, 0.5f));
            hatSettings.add(new FloatSetting("Offset X", () -> VisualsConfig.hatOffsetX, v -> VisualsConfig.hatOffsetX = v, -0.5f, 0.5f));
            hatSettings.add(new FloatSetting("Offset Z", () -> VisualsConfig.hatOffsetZ, v -> VisualsConfig.hatOffsetZ = v, -0.5f, 0.5f));
            categories.put("🎩 Hat", hatSettings);

            // Категория "Player"
            List<Setting> playerSettings = new ArrayList<>();
            playerSettings.add(new BooleanSetting("Funtime Helper", () -> VisualsConfig.funtimeHelper, v -> VisualsConfig.funtimeHelper = v));
            playerSettings.add(new BooleanSetting("Spykitime Helper", () -> VisualsConfig.spykitimeHelper, v -> VisualsConfig.spykitimeHelper = v));
            playerSettings.add(new BooleanSetting("Free Look", () -> VisualsConfig.freeLook, v -> VisualsConfig.freeLook = v));
            playerSettings.add(new BooleanSetting("Keystrokes", () -> VisualsConfig.keystrokes, v -> VisualsConfig.keystrokes = v));
            playerSettings.add(new BooleanSetting("Sniper Dot", () -> VisualsConfig.sniperDot, v -> VisualsConfig.sniperDot = v));
            playerSettings.add(new BooleanSetting("Hurt Shake", () -> VisualsConfig.hurtShake, v -> VisualsConfig.hurtShake = v));
            categories.put("🧍 Player", playerSettings);
        }

        /**
         * Runs when the screen opens and again on resize; it recomputes the centred origin and
         * marks the menu open so the HUD overlays stop drawing.
         */
        @Override
        protected void init() {
            super.init();
            this.menuX = (this.width - MENU_WIDTH) / 2;
            this.menuY = (this.height - MENU_HEIGHT) / 2;
            this.animationTime = 0;
            VisualsManager.isMenuOpen = true;
            rebuildCategoryButtons();
        }

        @Override
        public void removed() {
            VisualsManager.isMenuOpen = false;
        }

        /**
         * Clears every widget and adds them again from the current state. Category buttons bob by
         * up to two pixels from a sine of animationTime offset by their index.
         */
        private void rebuildCategoryButtons() {
            clearWidgets();

            int x = menuX + 10;
            int y = menuY + 20;
            int categoryIndex = 0;

            // Категории с анимацией
            for (String category : categories.keySet()) {
                boolean selected = category.equals(selectedCategory);

                // Анимированная позиция
                float targetY = y + categoryIndex * 25 + (float)Math.sin(animationTime + categoryIndex) * 2;

                Button categoryBtn = Button.builder(
                                Component.literal((selected ? "§l➤ " : "   ") + category),
                                btn -> {
                                    // Switching category resets the scroll and leaves any open
                                    // colour editor.
                                    selectedCategory = category;
                                    scrollOffset = 0;
                                    currentColorSetting = null;
                                    rebuildCategoryButtons();
                                })
                        .bounds(x, (int)targetY, CATEGORY_WIDTH, 20)
                        .build();

                // Подсветка выбранной категории
                if (selected) {
                    categoryBtn.setMessage(Component.literal("§l➤ §b" + category));
                }

                addRenderableWidget(categoryBtn);
                categoryIndex++;
            }

            // Настройки категории
            if (currentColorSetting != null) {
                renderRGBSliders();
            } else {
                renderSettings();
            }

            // Правая панель с пресетами
            int presetX = menuX + MENU_WIDTH - 160;
            int presetY = menuY + 20;

            addRenderableWidget(new CategoryHeader(presetX, presetY, 150, 12, Component.literal("§l⚡ Пресеты ⚡")));
            presetY += 20;

            // The field is made once, so its text and focus survive the rebuilds.
            if (presetNameField == null) {
                presetNameField = new EditBox(font, presetX, presetY, 150, 20, Component.literal(""));
                presetNameField.setValue("preset1");
            }
            addRenderableWidget(presetNameField);
            presetY += 25;

            Button saveBtn = Button.builder(Component.literal("§a💾 Сохранить"), btn -> {
                        String name = presetNameField.getValue();
                        // An empty name is ignored; any other text becomes the preset file name as
                        // typed.
                        if (!name.isEmpty()) PresetManager.savePreset(name);
                    })
                    .bounds(presetX, presetY, 150, 20)
                    .build();
            addRenderableWidget(saveBtn);
            presetY += 25;

            Button loadBtn = Button.builder(Component.literal("§b📂 Загрузить"), btn -> {
                        String name = presetNameField.getValue();
                        if (!name.isEmpty()) {
                            PresetManager.loadPreset(name);
                            // Rebuilding right after loading makes the buttons show the loaded
                            // values.
                            rebuildCategoryButtons();
                        }
                    })
                    .bounds(presetX, presetY, 150, 20)
                    .build();
            addRenderableWidget(loadBtn);
            presetY += 25;

            List<String> presets = PresetManager.getAvailablePresets();
            if (!presets.isEmpty()) {
                addRenderableWidget(new CategoryHeader(presetX, presetY, 150, 12, Component.literal("§7Доступные:")));
                presetY += 15;

                // The list stops once a button would sit lower than 100 pixels above the panel's
                // bottom edge, leaving space for the export, import and close buttons.
                for (String preset : presets) {
                    boolean isSelected = preset.equals(selectedPreset);

                    Button presetBtn = Button.builder(
                                    Component.literal((isSelected ? "§l✓ " : "   ") + preset),
                                    btn -> {
                                        selectedPreset = preset;
                                        presetNameField.setValue(preset);
                                    })
                            .bounds(presetX, presetY, 150, 15)
                            .build();
                    addRenderableWidget(presetBtn);
                    presetY += 16;

                    if (presetY > menuY + MENU_HEIGHT - 100) break;
                }
            }

            Button exportBtn = Button.builder(Component.literal("§e📤 Экспорт ZIP"), btn -> {
                        String name = presetNameField.getValue();
                        if (!name.isEmpty()) PresetManager.exportPresetToZip(name);
                    })
                    .bounds(presetX, menuY + MENU_HEIGHT - 70, 150, 20)
                    .build();
            addRenderableWidget(exportBtn);

            Button importBtn = Button.builder(Component.literal("§e📥 Импорт ZIP"), btn -> {
                        // Imports the archive Export writes for the name in the field, if there is one.
                        File zip = new File(PresetManager.PRESET_DIR, presetNameField.getValue() + ".zip");
                        if (zip.exists()) {
                            PresetManager.importPresetFromZip(zip);
                            rebuildCategoryButtons();
                        }
                    })
                    .bounds(presetX, menuY + MENU_HEIGHT - 45, 150, 20)
                    .build();
            addRenderableWidget(importBtn);

            Button closeBtn = Button.builder(Component.literal("§c✕ Закрыть ✕"), btn -> onClose())
                    .bounds(presetX, menuY + MENU_HEIGHT - 20, 150, 20)
                    .build();
            addRenderableWidget(closeBtn);

            // Кастомные текстуры
            if (VisualsConfig.trailsMode == 5 && !PresetManager.getCustomTrails().isEmpty()) {
                showCustomTrails();
            }
            if (VisualsConfig.hitParticlesMode == 5 && !PresetManager.getCustomHitParticles().isEmpty()) {
                showCustomParticles();
            }
        }

        /**
         * Adds widgets for the selected category's settings, offset by the scroll. An unknown
         * category name falls back to the first category. Rows 25 pixels apart are built only if
         * they overlap the visible part of the panel.
         */
        private void renderSettings() {
            int startX = menuX + CATEGORY_WIDTH + 25;
            int startY = menuY + 20;
            int settingWidth = 200;
            int settingHeight = 20;
            int spacing = 25;

            List<Setting> settings = categories.get(selectedCategory);
            if (settings == null) {
                if (!categories.isEmpty()) {
                    selectedCategory = categories.keySet().iterator().next();
                    settings = categories.get(selectedCategory);
                }
            }
            if (settings == null) return;

            // Example: the hat category's 15 settings take 375 pixels, so 25 pixels of scrolling
            // are allowed against the 350-pixel view.
            maxScroll = Math.max(0, settings.size() * spacing - 350);
            int visibleY = startY - (int)scrollOffset;
            int index = 0;

            for (Setting setting : settings) {
                if (visibleY + settingHeight > menuY && visibleY < menuY + MENU_HEIGHT - 40) {
                    // Same two-pixel wobble as the category buttons, keyed by each row's index.
                    float animOffset = (float)Math.sin(animationTime + index) * 2;

                    if (setting instanceof BooleanSetting bs) {
                        Button btn = Button.builder(
                                        Component.literal(bs.name + ": " + (bs.get() ? "§a✔" : "§c✘")),
                                        b -> {
                                            bs.toggle();
                                            rebuildCategoryButtons();
                                        })
                                .bounds(startX, (int)(visibleY + animOffset), settingWidth, settingHeight)
                                .build();
                        addRenderableWidget(btn);
                    } else if (setting instanceof ModeSetting ms) {
                        Button btn = Button.builder(
                                        Component.literal(ms.name + ": §e" + ms.getDisplay()),
                                        b -> {
                                            ms.cycle();
                                            rebuildCategoryButtons();
                                        })
                                .bounds(startX, (int)(visibleY + animOffset), settingWidth, settingHeight)
                                .build();
                        addRenderableWidget(btn);
                    } else if (setting instanceof FloatSetting fs) {
                        VisualSlider slider = new VisualSlider(startX, (int)(visibleY + animOffset), settingWidth, settingHeight, fs.name, fs.min, fs.max, fs.getter, fs.setter);
                        addRenderableWidget(slider);
                    } else if (setting instanceof IntSetting is) {
                        // An int setting reuses the float slider and rounds on write, so 2.6 is
                        // stored as 3.
                        VisualSlider slider = new VisualSlider(startX, (int)(visibleY + animOffset), settingWidth, settingHeight, is.name, is.min, is.max,
                                () -> (float)is.getter.get(), v -> is.setter.accept(Math.round(v)));
                        addRenderableWidget(slider);
                    } else if (setting instanceof ColorSetting cs) {
                        // A colour opens the RGB editor instead of changing a value inline.
                        Button colorBtn = Button.builder(Component.literal(cs.name + " §l⬛"), btn -> {
                                    currentColorSetting = cs;
                                    rebuildCategoryButtons();
                                })
                                .bounds(startX, (int)(visibleY + animOffset), settingWidth, settingHeight)
                                .build();
                        addRenderableWidget(colorBtn);
                    }
                }
                visibleY += spacing;
                index++;
            }
        }

        /**
         * Builds the colour editor: a header, a blank preview button, three channel sliders and a
         * back button. All three sliders read and write the same setting, each changing only its
         * own channel.
         */
        private void renderRGBSliders() {
            int startX = menuX + CATEGORY_WIDTH + 25;
            int startY = menuY + 50;
            int sliderWidth = 200;
            int sliderHeight = 20;
            int spacing = 25;

            int color = currentColorSetting.get();
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;

            addRenderableWidget(new CategoryHeader(startX, startY - 25, sliderWidth, 20, Component.literal("§lТекущий цвет:")));

            Button colorPreview = Button.builder(Component.literal("          "), btn -> {})
                    .bounds(startX, startY - 15, sliderWidth, 20)
                    .build();
            addRenderableWidget(colorPreview);

            RGBSlider redSlider = new RGBSlider(startX, startY, sliderWidth, sliderHeight, "R", () -> currentColorSetting.get(), v -> currentColorSetting.set(v));
            addRenderableWidget(redSlider);

            RGBSlider greenSlider = new RGBSlider(startX, startY + spacing, sliderWidth, sliderHeight, "G", () -> currentColorSetting.get(), v -> currentColorSetting.set(v));
            addRenderableWidget(greenSlider);

            RGBSlider blueSlider = new RGBSlider(startX, startY + spacing * 2, sliderWidth, sliderHeight, "B", () -> currentColorSetting.get(), v -> currentColorSetting.set(v));
            addRenderableWidget(blueSlider);

            Button backBtn = Button.builder(Component.literal("§7◀ Назад"), btn -> {
                        currentColorSetting = null;
                        rebuildCategoryButtons();
                    })
                    .bounds(startX, startY + spacing * 3, sliderWidth, sliderHeight)
                    .build();
            addRenderableWidget(backBtn);
        }

        /**
         * Lists custom trail files as buttons, with names cut to 10 characters. Picking one stores
         * it in the config, saves, and clears the trail texture cache so the new file is loaded on
         * the next frame.
         */
        private void showCustomTrails() {
            List<String> customTrails = PresetManager.getCustomTrails();
            if (customTrails.isEmpty()) return;

            int x = menuX + CATEGORY_WIDTH + 250;
            int y = menuY + 20;

            addRenderableWidget(new CategoryHeader(x, y, 120, 12, Component.literal("§7Кастомные трейлы:")));
            y += 15;

            for (String trail : customTrails) {
                boolean isSelected = trail.equals(selectedCustomTrail);

                Button trailBtn = Button.builder(
                                Component.literal((isSelected ? "§l✓ " : "   ") + trail.substring(0, Math.min(10, trail.length()))),
                                btn -> {
                                    selectedCustomTrail = trail;
                                    VisualsConfig.customTrailTexture = trail;
                                    VisualsConfig.save();
                                    TrailsRenderer.refreshCustomTextures();
                                })
                        .bounds(x, y, 120, 15)
                        .build();
                addRenderableWidget(trailBtn);
                y += 16;

                if (y > menuY + MENU_HEIGHT - 60) break;
            }
        }

        /**
         * Same as showCustomTrails for hit-particle textures, placed lower in the same column.
         */
        private void showCustomParticles() {
            List<String> customParticles = PresetManager.getCustomHitParticles();
            if (customParticles.isEmpty()) return;

            int x = menuX + CATEGORY_WIDTH + 250;
            int y = menuY + 150;

            addRenderableWidget(new CategoryHeader(x, y, 120, 12, Component.literal("§7Кастомные частицы:")));
            y += 15;

            for (String particle : customParticles) {
                boolean isSelected = particle.equals(selectedCustomParticle);

                Button particleBtn = Button.builder(
                                Component.literal((isSelected ? "§l✓ " : "   ") + particle.substring(0, Math.min(10, particle.length()))),
                                btn -> {
                                    selectedCustomParticle = particle;
                                    VisualsConfig.customHitParticleTexture = particle;
                                    VisualsConfig.save();
                                    HitParticleRenderer.refreshCustomTextures();
                                })
                        .bounds(x, y, 120, 15)
                        .build();
                addRenderableWidget(particleBtn);
                y += 16;

                if (y > menuY + MENU_HEIGHT - 60) break;
            }
        }

        /**
         * Scrolling counts only over the settings column, 15 pixels per wheel step, clamped to
         * 0..maxScroll; elsewhere the event goes to the default handling.
         */
        @Override
        public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
            if (mouseX > menuX + CATEGORY_WIDTH + 10 && mouseX < menuX + MENU_WIDTH - 160) {
                scrollOffset = (float)Math.max(0, Math.min(maxScroll, scrollOffset - scrollY * 15));
                rebuildCategoryButtons();
                return true;
            }
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }

        /**
         * Rebuilds all widgets 20 times a second to advance the wobble animation and pick up
         * config changes.
         */
        @Override
        public void tick() {
            super.tick();
            animationTime += 0.05f;
            rebuildCategoryButtons();
        }

        /**
         * Draws the dimmed backdrop, panel, title bar and column dividers first, so super.render
         * can draw the widgets on top, and then the scroll bar last.
         */
        @Override
        public void render(GuiGraphics gui, int mouseX, int mouseY, float delta) {
            // Затемнение
            gui.fillGradient(0, 0, this.width, this.height, 0xC0101010, 0xE0202020);

            // Основное окно
            gui.fill(menuX, menuY, menuX + MENU_WIDTH, menuY + MENU_HEIGHT, 0xDD222222);
            gui.fill(menuX + 2, menuY + 2, menuX + MENU_WIDTH - 2, menuY + MENU_HEIGHT - 2, 0xFF2A2A2A);

            // Градиентная полоса заголовка
            gui.fillGradient(menuX, menuY, menuX + MENU_WIDTH, menuY + 35, 0xFF3A3A3A, 0xFF2A2A2A);

            gui.drawString(font, "§lLEENDY VISUAL", menuX + 15, menuY + 10, 0x88AAFF);
            gui.drawString(font, "§7v3.0", menuX + MENU_WIDTH - 70, menuY + 10, 0xFFFFFF);

            // Разделители
            gui.fill(menuX + CATEGORY_WIDTH + 10, menuY + 5, menuX + CATEGORY_WIDTH + 11, menuY + MENU_HEIGHT - 5, 0xFF555555);
            gui.fill(menuX + CATEGORY_WIDTH + 230, menuY + 5, menuX + CATEGORY_WIDTH + 231, menuY + MENU_HEIGHT - 5, 0xFF555555);

            super.render(gui, mouseX, mouseY, delta);

            // Скролл
            if (maxScroll > 0) {
                // The scroll bar's height is 350 × 350 / content height: 15 settings, 375 pixels
                // of content, give a 326-pixel bar. Its top slides across the remaining track as
                // the scroll goes from 0 to maxScroll.
                int scrollBarHeight = (int)(350 * 350.0f / (categories.get(selectedCategory).size() * 25));
                int scrollBarY = menuY + 30 + (int)(scrollOffset / maxScroll * (320 - scrollBarHeight));
                gui.fill(menuX + CATEGORY_WIDTH + 230, scrollBarY, menuX + CATEGORY_WIDTH + 235, scrollBarY + scrollBarHeight, 0xAAFFFFFF);
            }
        }

        @Override
        public boolean isPauseScreen() { return false; }
    }

    /**
     * A non-interactive label: it is built as a button so it can join the widget list, but it
     * draws only its text and its press action does nothing.
     */
    public static class CategoryHeader extends Button {
        public CategoryHeader(int x, int y, int width, int height, Component message) {
            super(x, y, width, height, message, btn -> {}, DEFAULT_NARRATION);
        }

        @Override
        public void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
            gui.drawString(mc.font, getMessage(), getX(), getY(), 0xFFFFFF);
        }
    }

    /**
     * Marker type; the menu tells settings apart with instanceof and builds the matching widget
     * for each.
     */
    public interface Setting {}

    public static class BooleanSetting implements Setting {
        public final String name;
        private final Supplier<Boolean> getter;
        private final Consumer<Boolean> setter;

        public BooleanSetting(String name, Supplier<Boolean> getter, Consumer<Boolean> setter) {
            this.name = name;
            this.getter = getter;
            this.setter = setter;
        }

        public boolean get() { return getter.get(); }
        /**
         * Flips the value through the setter and saves the config at once.
         */
        public void toggle() {
            setter.accept(!getter.get());
            VisualsConfig.save();
        }
    }

    public static class ModeSetting implements Setting {
        public final String name;
        private final Supplier<Integer> getter;
        private final Consumer<Integer> setter;
        private final String[] modes;

        public ModeSetting(String name, Supplier<Integer> getter, Consumer<Integer> setter, String[] modes) {
            this.name = name;
            this.getter = getter;
            this.setter = setter;
            this.modes = modes;
        }

        public int get() { return getter.get(); }
        /**
         * The current index selects the label shown on the button.
         */
        public String getDisplay() { return modes[getter.get()]; }
        public void cycle() {
            // Moves to the next mode and wraps around: with 8 modes, index 7 goes back to 0.
            int next = (getter.get() + 1) % modes.length;
            setter.accept(next);
            VisualsConfig.save();
        }
    }

    /**
     * Data only; the menu turns it into a VisualSlider over min..max.
     */
    public static class FloatSetting implements Setting {
        public final String name;
        public final Supplier<Float> getter;
        public final Consumer<Float> setter;
        public final float min, max;

        public FloatSetting(String name, Supplier<Float> getter, Consumer<Float> setter, float min, float max) {
            this.name = name;
            this.getter = getter;
            this.setter = setter;
            this.min = min;
            this.max = max;
        }
    }

    /**
     * Data only; the menu wraps it in a VisualSlider whose written values are rounded to the
     * nearest int.
     */
    public static class IntSetting implements Setting {
        public final String name;
        public final Supplier<Integer> getter;
        public final Consumer<Integer> setter;
        public final int min, max;

        public IntSetting(String name, Supplier<Integer> getter, Consumer<Integer> setter, int min, int max) {
            this.name = name;
            this.getter = getter;
            this.setter = setter;
            this.min = min;
            this.max = max;
        }
    }

    public static class ColorSetting implements Setting {
        public final String name;
        private final Supplier<Integer> getter;
        private final Consumer<Integer> setter;

        public ColorSetting(String name, Supplier<Integer> getter, Consumer<Integer> setter) {
            this.name = name;
            this.getter = getter;
            this.setter = setter;
        }

        public int get() { return getter.get(); }
        /**
         * Writes the packed RGB value through the setter and saves; the RGB sliders call this on
         * every change.
         */
        public void set(int color) {
            setter.accept(color);
            VisualsConfig.save();
        }
    }
}
