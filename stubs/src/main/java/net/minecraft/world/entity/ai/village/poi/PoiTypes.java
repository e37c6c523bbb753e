// Stand-in for Minecraft's PoiTypes: only what the mod calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The job-site points of interest of the station blocks. */
public class PoiTypes {
    public static final Holder<PoiType> ARMORER = poi("armorer", Blocks.BLAST_FURNACE);
    public static final Holder<PoiType> BUTCHER = poi("butcher", Blocks.SMOKER);
    public static final Holder<PoiType> CARTOGRAPHER = poi("cartographer", Blocks.CARTOGRAPHY_TABLE);
    public static final Holder<PoiType> CLERIC = poi("cleric", Blocks.BREWING_STAND);
    public static final Holder<PoiType> FISHERMAN = poi("fisherman", Blocks.BARREL);
    public static final Holder<PoiType> LIBRARIAN = poi("librarian", Blocks.LECTERN);
    public static final Holder<PoiType> MASON = poi("mason", Blocks.STONECUTTER);
    public static final Holder<PoiType> SHEPHERD = poi("shepherd", Blocks.LOOM);
    public static final Holder<PoiType> TOOLSMITH = poi("toolsmith", Blocks.SMITHING_TABLE);
    public static final Holder<PoiType> WEAPONSMITH = poi("weaponsmith", Blocks.GRINDSTONE);
    private static final List<Holder<PoiType>> ALL = List.of(ARMORER, BUTCHER, CARTOGRAPHER, CLERIC, FISHERMAN,
            LIBRARIAN, MASON, SHEPHERD, TOOLSMITH, WEAPONSMITH);

    private static Holder<PoiType> poi(String name, Block... blocks) {
        return Holder.m_205709_(new PoiType(name, Set.of(blocks)));
    }

    /** forState: the point of interest the block is, if any. */
    public static Optional<Holder<PoiType>> m_218075_(BlockState state) {
        VillagerProfession.bootstrap();
        // Only the ten job-site blocks above are known in this stub. A composter, fletching table,
        // cauldron, bed or bell gives empty here, where Minecraft returns its point of interest.
        for (Holder<PoiType> poi : ALL) if (poi.m_203334_().is(state.m_60734_())) return Optional.of(poi);
        return Optional.empty();
    }
}
