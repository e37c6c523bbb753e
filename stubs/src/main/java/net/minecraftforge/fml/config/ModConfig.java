// Stand-in for ModConfig: only what the mod calls.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        ;
    }
}
