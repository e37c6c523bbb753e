// Stand-in for Material: only what the mod calls.
package net.minecraft.client.resources.model;

public class Material {
}
