/*
 * Keeps one map of add-on station definitions keyed by station id and another keyed by the block
 * that hosts them, and register fills both in one synchronized step so that each station owns
 * exactly one block. Each Definition rejects null components when it is built, and it supplies the
 * menu type check and the horizontal working faces for a given block state. Callers look stations
 * up by id, or by block state through the block's registry key.
 */
package dev.elvovan.cinematic.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Public registry for add-on block-entity stations with bespoke server menus. Vanilla blocks cannot be
 * registered here.
 */
public final class AddonStations {
    private AddonStations() {
    }

    /**
     * @param id        identity of the station
     * @param blockId   registered block whose block entity owns the live menu
     * @param menuClass concrete menu type accepted as this session
     * @param sides     currently useful horizontal block faces
     */
    public record Definition(
            Identifier id,
            Identifier blockId,
            Class<? extends AbstractContainerMenu> menuClass,
            Function<BlockState, List<Direction>> sides) {

        /**
         * Rejecting nulls here means the accessors and the helpers below never need their own null
         * guards.
         */
        public Definition {
            Objects.requireNonNull(id, "id");
            Objects.requireNonNull(blockId, "blockId");
            Objects.requireNonNull(menuClass, "menuClass");
            Objects.requireNonNull(sides, "sides");
        }

        public boolean accepts(AbstractContainerMenu menu) {
            return menuClass.isInstance(menu);
        }

        /**
         * The supplier's list is copied to an immutable list before it is checked, so later
         * changes to the supplied list cannot affect the result. For example, a list holding NORTH
         * and UP throws, because UP lies on the vertical axis.
         */
        public List<Direction> usableSides(BlockState state) {
            List<Direction> result = List.copyOf(sides.apply(state));
            if (result.stream().anyMatch(side -> side == null || !side.getAxis().isHorizontal())) {
                throw new IllegalStateException("Addon station " + id + " must provide horizontal working sides");
            }
            return result;
        }
    }

    /**
     * Both maps hold the same definitions and must stay in step; only register writes to them.
     */
    private static final Map<Identifier, Definition> BY_ID = new HashMap<>();
    private static final Map<Identifier, Definition> BY_BLOCK = new HashMap<>();

    public static synchronized void register(Definition definition) {
        Objects.requireNonNull(definition, "definition");
        // All three rejections are checked before either map is written, so a failed registration
        // leaves both maps unchanged.
        if ("minecraft".equals(definition.blockId().getNamespace())
                || BY_ID.containsKey(definition.id())
                || BY_BLOCK.containsKey(definition.blockId()))
            throw new IllegalArgumentException("Duplicate or vanilla cinematic add-on station: " + definition.id());
        BY_ID.put(definition.id(), definition);
        BY_BLOCK.put(definition.blockId(), definition);
    }

    @Nullable
    public static synchronized Definition byId(Identifier id) {
        return BY_ID.get(id);
    }

    @Nullable
    public static synchronized Definition forBlock(BlockState state) {
        // The key is the block's registry id, so every state of the same block resolves to the
        // same definition.
        return BY_BLOCK.get(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
    }
}
