// Stand-in for ModelPart: only what the mod calls.
package net.minecraft.client.model.geom;

public class ModelPart {
    public static class Cube {
    }
}
