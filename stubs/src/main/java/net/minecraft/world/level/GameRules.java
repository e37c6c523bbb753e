// Stand-in for GameRules: only what the mod calls.
package net.minecraft.world.level;

public class GameRules {
}
