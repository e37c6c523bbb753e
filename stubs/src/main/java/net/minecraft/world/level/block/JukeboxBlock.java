// Stand-in for JukeboxBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class JukeboxBlock extends net.minecraft.world.level.block.Block {
}
