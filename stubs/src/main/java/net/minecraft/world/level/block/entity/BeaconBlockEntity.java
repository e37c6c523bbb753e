// Stand-in for Minecraft's BeaconBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BeaconMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The pyramid levels (counted from the blocks under the beacon) and the chosen primary and
 * secondary effects, kept in NBT as effect ids. The beam and the effects on players are not run.
 */
public class BeaconBlockEntity extends BlockEntity implements MenuProvider {
    /** BEACON_EFFECTS: the effects offered per pyramid tier. */
    public static final MobEffect[][] f_58646_ = {
            {MobEffects.MOVEMENT_SPEED, MobEffects.DIG_SPEED},
            {MobEffects.DAMAGE_RESISTANCE, MobEffects.JUMP},
            {MobEffects.DAMAGE_BOOST},
            {MobEffects.REGENERATION}};
    private static final Set<MobEffect> VALID = Set.copyOf(Arrays.stream(f_58646_).flatMap(Arrays::stream).toList());
    /**
     * Only iron, gold, emerald and diamond blocks count here, while Minecraft checks the
     * beacon_base_blocks tag, which also holds netherite blocks.
     */
    private static final Set<Block> BASE = Set.of(Blocks.IRON_BLOCK, Blocks.GOLD_BLOCK, Blocks.EMERALD_BLOCK, Blocks.DIAMOND_BLOCK);

    @Nullable MobEffect primaryPower;
    @Nullable MobEffect secondaryPower;

    /** Levels, primary and secondary as the beacon menu reads and sets them. */
    private final ContainerData dataAccess = new ContainerData() {
        @Override public int m_6413_(int i) {
            return switch (i) {
                case 0 -> levels();
                case 1 -> MobEffect.m_19459_(primaryPower);
                case 2 -> MobEffect.m_19459_(secondaryPower);
                default -> 0;
            };
        }
        // A write to index 0 is dropped, because levels() counts the pyramid anew on every read,
        // whereas Minecraft's beacon stores the written level count.
        @Override public void m_8050_(int i, int value) {
            if (i == 1) primaryPower = filter(MobEffect.m_19453_(value));
            else if (i == 2) secondaryPower = filter(MobEffect.m_19453_(value));
            else return;
            m_6596_();
        }
        @Override public int m_6499_() { return 3; }
    };

    public BeaconBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.BEACON, pos, state); }

    @Nullable
    private static MobEffect filter(@Nullable MobEffect effect) { return effect != null && VALID.contains(effect) ? effect : null; }

    /** The complete pyramid layers under the beacon, 0 to 4. */
    public int levels() {
        if (level == null) return 0;
        int x = worldPosition.m_123341_(), y = worldPosition.m_123342_(), z = worldPosition.m_123343_();
        int done = 0;
        for (int layer = 1; layer <= 4; layer++) {
            for (int dx = -layer; dx <= layer; dx++)
                for (int dz = -layer; dz <= layer; dz++)
                    if (!BASE.contains(level.m_8055_(new BlockPos(x + dx, y - layer, z + dz)).m_60734_())) return done;
            done = layer;
        }
        return done;
    }

    /**
     * Always the default title, while Minecraft's beacon shows its custom name when one is set.
     */
    @Override
    public Component m_5446_() { return Component.m_237115_("container.beacon"); }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new BeaconMenu(id, inventory, dataAccess, ContainerLevelAccess.m_39289_(level, worldPosition));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.m_128405_("Primary", MobEffect.m_19459_(primaryPower));
        tag.m_128405_("Secondary", MobEffect.m_19459_(secondaryPower));
        tag.m_128405_("Levels", levels());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        primaryPower = filter(MobEffect.m_19453_(tag.m_128451_("Primary")));
        secondaryPower = filter(MobEffect.m_19453_(tag.m_128451_("Secondary")));
    }

    /** getUpdateTag: the beacon's data. */
    @Override
    public CompoundTag m_5995_() { return m_187482_(); }
}
