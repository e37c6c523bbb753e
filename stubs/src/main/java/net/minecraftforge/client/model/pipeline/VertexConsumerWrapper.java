// Stand-in for VertexConsumerWrapper: only what the mod calls.
package net.minecraftforge.client.model.pipeline;

public abstract class VertexConsumerWrapper implements com.mojang.blaze3d.vertex.VertexConsumer {
}
