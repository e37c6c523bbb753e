/*
 * Gives menu-backed add-on stations a shared base that hands construction to the generic menu
 * station and fixes their station kind.
 */
package dev.elvovan.cinematic.api.client;

import dev.elvovan.cinematic.client.MenuStation;
import dev.elvovan.cinematic.station.StationKind;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Base class for add-on stations backed by a menu; always reports {@link StationKind#ADDON}. */
public abstract class AddonMenuStation<M extends AbstractContainerMenu> extends MenuStation<M> {
    protected AddonMenuStation(BlockPos pos, Direction interactSide, Class<M> menuType,
            int inputSlotCount) {
        // All four arguments pass through unchanged.
        super(pos, interactSide, menuType, inputSlotCount);
    }

    /**
     * Final, so no subclass can report another kind.
     */
    @Override
    public final StationKind kind() {
        return StationKind.ADDON;
    }
}
