// Stand-in for Minecraft 1.21.1's MultiBufferSource: where batched text goes until flushed.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public void endBatch() {}
    }
}
