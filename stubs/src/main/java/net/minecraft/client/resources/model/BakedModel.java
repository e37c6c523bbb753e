// Stand-in for BakedModel: only what the mod calls.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
