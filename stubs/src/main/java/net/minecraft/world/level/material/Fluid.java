// Stand-in for Minecraft's Fluid: only what the mod calls.
package net.minecraft.world.level.material;

/** A fluid type, known by its name. */
public class Fluid {
    private final String name;

    public Fluid(String name) { this.name = name; }

    @Override
    public String toString() { return "Fluid{" + name + "}"; }
}
