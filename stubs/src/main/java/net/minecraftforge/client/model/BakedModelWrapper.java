// Stand-in for BakedModelWrapper: only what the mod calls.
package net.minecraftforge.client.model;

public abstract class BakedModelWrapper<T extends net.minecraft.client.resources.model.BakedModel> implements net.minecraft.client.resources.model.BakedModel {
}
