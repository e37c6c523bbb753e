// Stand-in for ModelResourceLocation: only what the mod calls.
package net.minecraft.client.resources.model;

public class ModelResourceLocation extends net.minecraft.resources.ResourceLocation {
}
