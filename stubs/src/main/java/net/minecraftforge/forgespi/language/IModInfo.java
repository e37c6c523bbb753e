// Stand-in for Forge's IModInfo: only what the mod calls.
package net.minecraftforge.forgespi.language;

/** What a mod declares about itself. */
public interface IModInfo {
    /** The version text, e.g. "3.1.0". */
    String getVersion();
}
