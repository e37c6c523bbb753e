// Stand-in for Forge's Dist: only what the mod calls.
package net.minecraftforge.api.distmarker;

/** The physical side: the game client or a dedicated server. */
public enum Dist { CLIENT, DEDICATED_SERVER }
