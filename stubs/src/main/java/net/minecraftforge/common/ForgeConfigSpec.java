// Stand-in for ForgeConfigSpec: only what the mod calls.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    public static class BooleanValue extends ConfigValue<Boolean> {
    }
    public static class Builder {
    }
    public static class ConfigValue<T> {
    }
    public static class IntValue extends ConfigValue<Integer> {
    }
}
