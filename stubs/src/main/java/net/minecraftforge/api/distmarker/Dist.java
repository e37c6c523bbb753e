// Stand-in for Dist: only what the mod calls.
package net.minecraftforge.api.distmarker;

public enum Dist {
    ;
}
