package com.obritra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.main.FrameLog;
import net.minecraft.client.main.Main;

/**
 * Starts the game as the stand-in launcher does, in a game folder emptied once per test JVM, and
 * drives it with the launcher's console commands.
 */
final class Game {
    static final Path CONFIG = Path.of("config");
    static final Path PRESETS = CONFIG.resolve("obritra/presets");
    private static boolean cleaned = false;

    /** Boots; the first time in this JVM the config folder is emptied, then holds the given lines. */
    static Minecraft start(String... configLines) {
        if (!cleaned) {
            cleaned = true;
            try (Stream<Path> files = Files.exists(CONFIG) ? Files.walk(CONFIG) : Stream.empty()) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                if (configLines.length > 0) {
                    Files.createDirectories(CONFIG);
                    Files.write(CONFIG.resolve("obritra.properties"), List.of(configLines));
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return Main.boot();
    }

    /** Spawns an entity ("zombie 0.5 64 2.5") and returns its number. */
    static int spawn(String entity) {
        return Integer.parseInt(run("spawn " + entity).split(" ")[2]);
    }

    /** Runs each command and returns what the last one printed. */
    static String run(String... commands) {
        String out = "";
        for (String command : commands) out = Main.run(command);
        return out;
    }

    static List<String> frame() {
        Main.run("frame");
        return FrameLog.lines();
    }

    static List<FrameLog.Draw> draws() {
        Main.run("frame");
        return FrameLog.draws();
    }

    static AbstractWidget widget(String label) {
        return Minecraft.getInstance().screen.children().stream()
                .filter(w -> w.getMessage().getString().contains(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no widget " + label));
    }

    static void clickAt(AbstractWidget w, double share) {
        run("click " + (w.getX() + (int) (w.getWidth() * share)) + " " + (w.getY() + w.getHeight() / 2));
    }

    /** Clicks the middle of the menu widget whose label holds the text. */
    static void click(String label) {
        clickAt(widget(label), 0.5);
    }

    /** Opens the menu if it is closed, and turns the on/off row of the category on. */
    static void turnOn(String category, String row) {
        if (Minecraft.getInstance().screen == null) run("key RIGHT_SHIFT");
        click(category);
        if (widget(row + ":").getMessage().getString().contains("✘")) click(row + ":");
    }

    /** Turns the row on and closes the menu. */
    static void enable(String category, String row) {
        turnOn(category, row);
        run("key ESCAPE");
    }

    /** Clicks the menu's mode row until it shows the mode. */
    static void cycleTo(String row, String mode) {
        for (int i = 0; i < 8 && !widget(row + ":").getMessage().getString().endsWith(mode); i++) click(row + ":");
    }

    /** Replaces the text of the menu's preset field as a player would. */
    static void presetName(String name) {
        AbstractWidget field = Minecraft.getInstance().screen.children().stream()
                .filter(w -> w instanceof EditBox).findFirst().orElseThrow();
        clickAt(field, 0.5);
        for (int i = 0; i < 32; i++) run("key BACKSPACE");
        run("type " + name, "tick");
    }
}
