// Stand-in for Minecraft's Abilities: only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.level.GameType;

/**
 * Creative mode here sets only instabuild; the game also grants flight and invulnerability.
 */
public class Abilities {
    /** Creative building: items are not used up. Both names hold the same value. */
    public boolean f_35937_, instabuild;

    // host: sets the abilities a game mode gives (creative builds for free).
    public void forMode(GameType mode) { f_35937_ = instabuild = mode == GameType.CREATIVE; }
}
