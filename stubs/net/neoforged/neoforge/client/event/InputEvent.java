// Stand-in for NeoForge 21.1's InputEvent: keyboard keys and mouse buttons as GLFW codes and actions.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * Key and mouse button events here carry only a GLFW code and action, without the scan code and
 * modifiers NeoForge's events also give.
 */
public abstract class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key, action;

        public Key(int key, int action) {
            this.key = key;
            this.action = action;
        }

        public int getKey() { return key; }
        public int getAction() { return action; }
    }

    public abstract static class MouseButton extends InputEvent {
        private final int button, action;

        protected MouseButton(int button, int action) {
            this.button = button;
            this.action = action;
        }

        public int getButton() { return button; }
        public int getAction() { return action; }

        public static class Post extends MouseButton {
            public Post(int button, int action) { super(button, action); }
        }
    }
}
