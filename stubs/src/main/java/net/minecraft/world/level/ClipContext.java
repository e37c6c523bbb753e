// Stand-in for Minecraft's ClipContext: only what the mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A ray from one point to another, with which block shape it tests against. */
public class ClipContext {
    /** Which shape of a block the ray meets. */
    public enum Block {
        COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING;

        public VoxelShape get(BlockState state, BlockGetter level, BlockPos pos) {
            // FALLDAMAGE_RESETTING takes the collision shape here; Minecraft gives a full cube for
            // blocks tagged fall_damage_resetting and empty otherwise.
            return this == COLLIDER || this == FALLDAMAGE_RESETTING ? state.m_60812_(level, pos) : state.m_60808_(level, pos);
        }
    }

    /** Whether fluids stop the ray (the stand-in's fluids have no shape, so none do). */
    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER
    }

    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    @Nullable private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 getFrom() { return from; }

    public Vec3 getTo() { return to; }

    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) { return block.get(state, level, pos); }
}
