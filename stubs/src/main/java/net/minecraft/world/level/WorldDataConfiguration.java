// Stand-in for Minecraft's WorldDataConfiguration: only what the mod calls.
package net.minecraft.world.level;

/** The data packs and features a world starts with (the stand-in has one default). */
public class WorldDataConfiguration {
    /** DEFAULT */
    public static final WorldDataConfiguration f_244649_ = new WorldDataConfiguration();
    public static final WorldDataConfiguration DEFAULT = f_244649_;
}
