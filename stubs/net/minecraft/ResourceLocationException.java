// Stand-in for Minecraft 1.21.1's ResourceLocationException: a resource location that breaks the naming rules.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
