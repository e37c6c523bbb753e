// Stand-in for Minecraft's AirBlock: only what the mod calls.
package net.minecraft.world.level.block;

/** No shape, no collision. */
public class AirBlock extends Block {
    public AirBlock() { super(new double[0][]); }

    @Override
    public boolean isAirBlock() { return true; }
}
