package com.obritra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.main.FrameLog;
import net.minecraft.client.main.Main;

/**
 * Starts the game as the stand-in launcher does, in a game folder emptied once per test JVM, and
 * drives it with the launcher's console commands.
 */
final class Game {
    static final Path CONFIG = Path.of("config");
    private static boolean cleaned = false;

    static Minecraft start() {
        if (!cleaned) {
            cleaned = true;
            try (Stream<Path> files = Files.exists(CONFIG) ? Files.walk(CONFIG) : Stream.empty()) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return Main.boot();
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

    static AbstractWidget widget(String label) {
        return Minecraft.getInstance().screen.children().stream()
                .filter(w -> w.getMessage().getString().contains(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no widget " + label));
    }

    /** Clicks the middle of the menu widget whose label holds the text. */
    static void click(String label) {
        AbstractWidget w = widget(label);
        run("click " + (w.getX() + w.getWidth() / 2) + " " + (w.getY() + w.getHeight() / 2));
    }

    /** Opens the menu, turns the on/off row on in its category, and closes the menu. */
    static void enable(String category, String row) {
        if (Minecraft.getInstance().screen == null) run("key RIGHT_SHIFT");
        click(category);
        if (widget(row + ":").getMessage().getString().contains("✘")) click(row + ":");
        run("key ESCAPE");
    }
}
