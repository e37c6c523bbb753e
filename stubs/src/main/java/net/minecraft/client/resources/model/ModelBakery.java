// Stand-in for ModelBakery: only what the mod calls.
package net.minecraft.client.resources.model;

public class ModelBakery {
}
