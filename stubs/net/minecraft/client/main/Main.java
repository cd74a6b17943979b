// Stand-in for Minecraft 1.21.1's launcher: makes the game with a player standing at
// (0.5, 64, 0.5) on the stone floor, loads the mod as the NeoForge loader does, then reads a
// player's input as text lines from standard input and prints what the game would show.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import com.obritra.ObriTra;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.lwjgl.glfw.GLFW;

public class Main {
    private static final Map<String, Integer> KEYS = Map.ofEntries(
            Map.entry("RIGHT_SHIFT", GLFW.GLFW_KEY_RIGHT_SHIFT), Map.entry("LEFT_ALT", GLFW.GLFW_KEY_LEFT_ALT),
            Map.entry("W", GLFW.GLFW_KEY_W), Map.entry("A", GLFW.GLFW_KEY_A), Map.entry("S", GLFW.GLFW_KEY_S),
            Map.entry("D", GLFW.GLFW_KEY_D), Map.entry("SPACE", GLFW.GLFW_KEY_SPACE),
            Map.entry("LEFT_CONTROL", GLFW.GLFW_KEY_LEFT_CONTROL), Map.entry("LEFT_SHIFT", GLFW.GLFW_KEY_LEFT_SHIFT),
            Map.entry("ESCAPE", GLFW.GLFW_KEY_ESCAPE), Map.entry("BACKSPACE", GLFW.GLFW_KEY_BACKSPACE));
    private static boolean modLoaded = false;

    /**
     * Makes a new world with the player on the floor and, the first time, loads the mod: the
     * loader constructs the @Mod class with its own bus, then posts key registration and client
     * setup on that bus.
     */
    public static Minecraft boot() {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        mc.player.setPos(0.5, 64, 0.5);
        mc.level.addEntity(mc.player);
        if (!modLoaded) {
            modLoaded = true;
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            new ObriTra(modBus);
            modBus.post(new RegisterKeyMappingsEvent(mc.options));
            modBus.post(new FMLClientSetupEvent());
        }
        return mc;
    }

    /**
     * Launch arguments are ignored, while the real entry point parses its options from them.
     */
    public static void main(String[] args) throws IOException {
        boot();
        System.out.println("Game started with mod " + ObriTra.MODID + ". Type commands; 'quit' leaves.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (line.isBlank()) continue;
            String out = run(line);
            if (!out.isEmpty()) System.out.println(out);
        }
    }

    /** Runs one console command and returns what it prints. */
    public static String run(String line) {
        Minecraft mc = Minecraft.getInstance();
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "key" -> {
                    int key = KEYS.containsKey(a[1]) ? KEYS.get(a[1]) : Integer.parseInt(a[1]);
                    if (a.length < 3 || a[2].equals("press")) mc.keyboardHandler.keyPress(key, GLFW.GLFW_PRESS);
                    if (a.length < 3 || a[2].equals("release")) mc.keyboardHandler.keyPress(key, GLFW.GLFW_RELEASE);
                }
                case "mouse" -> mc.mouseHandler.onPress(a[1].equals("left") ? 0 : 1, a[2].equals("press") ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE);
                case "move" -> mc.mouseHandler.onMove(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                case "click" -> {
                    moveGui(mc, a[1], a[2]);
                    mc.mouseHandler.onPress(0, GLFW.GLFW_PRESS);
                    mc.mouseHandler.onPress(0, GLFW.GLFW_RELEASE);
                }
                case "drag" -> {
                    mc.mouseHandler.onPress(0, GLFW.GLFW_PRESS);
                    moveGui(mc, a[1], a[2]);
                    mc.mouseHandler.onPress(0, GLFW.GLFW_RELEASE);
                }
                case "scroll" -> {
                    moveGui(mc, a[1], a[2]);
                    mc.mouseHandler.onScroll(Double.parseDouble(a[3]));
                }
                case "type" -> line.trim().substring(4).trim().chars().forEach(c -> mc.keyboardHandler.charTyped((char) c));
                case "tick" -> {
                    for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) mc.tick();
                }
                case "frame" -> {
                    mc.frame();
                    return String.join("\n", FrameLog.lines());
                }
                case "screen" -> {
                    if (mc.screen == null) return "no screen open";
                    StringBuilder out = new StringBuilder("screen " + mc.screen.getTitle().getString());
                    for (AbstractWidget w : mc.screen.children()) {
                        out.append(String.format("%n  %s \"%s\" at %d %d size %d %d", w.getClass().getSimpleName(),
                                w instanceof EditBox box ? box.getValue() : w.getMessage().getString(), w.getX(), w.getY(), w.getWidth(), w.getHeight()));
                    }
                    return out.toString();
                }
                case "hold" -> {
                    ItemStack stack = a[1].equals("none") ? ItemStack.EMPTY
                            : new ItemStack((Item) Items.class.getField(a[1].replace("charged_", "").toUpperCase(Locale.ROOT)).get(null));
                    stack.charged = a[1].startsWith("charged_");
                    mc.player.setItemInHand(stack);
                }
                case "spawn" -> {
                    Entity entity = switch (a[1]) {
                        case "zombie" -> new Zombie(mc.level);
                        case "cow" -> new Cow(mc.level);
                        case "player" -> new Player(mc.level, "Steve");
                        case "item" -> new ItemEntity(mc.level);
                        default -> throw new IllegalArgumentException("no such entity kind");
                    };
                    entity.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                    mc.level.addEntity(entity);
                    return "spawned " + a[1] + " " + entity.getId();
                }
                case "look" -> {
                    Vec3 d = entity(mc, a[1]).getBoundingBox().getCenter().subtract(mc.player.getEyePosition());
                    mc.player.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
                    mc.player.setXRot((float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
                }
                case "turn" -> {
                    mc.player.setYRot(Float.parseFloat(a[1]));
                    mc.player.setXRot(Float.parseFloat(a[2]));
                }
                case "tp" -> mc.player.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                case "falling" -> {
                    mc.player.fallDistance = a[1].equals("on") ? 1.0f : 0.0f;
                    mc.player.setOnGround(!a[1].equals("on"));
                }
                case "attack" -> {
                    LivingEntity target = (LivingEntity) entity(mc, a[1]);
                    target.hurt(new DamageSource(mc.player), Float.parseFloat(a[2]));
                    return String.format(Locale.ROOT, "entity %s health %.1f", a[1], target.getHealth());
                }
                case "hurt" -> {
                    mc.player.hurt(new DamageSource(null), Float.parseFloat(a[1]));
                    return String.format(Locale.ROOT, "player health %.1f", mc.player.getHealth());
                }
                case "effect" -> ((LivingEntity) entity(mc, a[1])).addEffect(
                        new MobEffectInstance(Holder.direct(new MobEffect(Integer.parseInt(a[2], 16)))));
                case "block" -> mc.level.setBlockAndUpdate(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])),
                        ((Block) Blocks.class.getField(a[4].toUpperCase(Locale.ROOT)).get(null)).defaultBlockState());
                case "camera" -> mc.options.setCameraType(a[1].equals("third") ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON);
                default -> {
                    return "unknown command: " + a[0];
                }
            }
        } catch (NumberFormatException e) {
            return "bad number in: " + line;
        } catch (ArrayIndexOutOfBoundsException | ReflectiveOperationException | IllegalArgumentException | ClassCastException e) {
            return "bad command: " + line;
        }
        return "";
    }

    private static void moveGui(Minecraft mc, String x, String y) {
        int scale = mc.getWindow().getGuiScale();
        mc.mouseHandler.onMove(Double.parseDouble(x) * scale, Double.parseDouble(y) * scale);
    }

    private static Entity entity(Minecraft mc, String id) {
        Entity entity = mc.level.getEntity(Integer.parseInt(id));
        if (entity == null) throw new IllegalArgumentException("no entity " + id);
        return entity;
    }
}
