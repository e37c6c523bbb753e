// Stand-in for Minecraft's VillagerProfession: only what the mod calls.
package net.minecraft.world.entity.npc;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;

/** A villager profession and the job site it takes; all are registered when this class loads. */
public final class VillagerProfession {
    /** NONE */
    public static final VillagerProfession f_35585_ = register("none", poi -> false);
    public static final VillagerProfession NONE = f_35585_;
    /**
     * Unlike Minecraft, this stub registers no farmer, fletcher or leatherworker, and each
     * profession keeps only a name and held job site, without the acquirable job sites, requested
     * items, secondary job blocks or work sound of the real record.
     */
    public static final VillagerProfession ARMORER = register("armorer", PoiTypes.ARMORER);
    public static final VillagerProfession BUTCHER = register("butcher", PoiTypes.BUTCHER);
    public static final VillagerProfession CARTOGRAPHER = register("cartographer", PoiTypes.CARTOGRAPHER);
    public static final VillagerProfession CLERIC = register("cleric", PoiTypes.CLERIC);
    public static final VillagerProfession FISHERMAN = register("fisherman", PoiTypes.FISHERMAN);
    public static final VillagerProfession LIBRARIAN = register("librarian", PoiTypes.LIBRARIAN);
    public static final VillagerProfession MASON = register("mason", PoiTypes.MASON);
    public static final VillagerProfession NITWIT = register("nitwit", poi -> false);
    public static final VillagerProfession SHEPHERD = register("shepherd", PoiTypes.SHEPHERD);
    public static final VillagerProfession TOOLSMITH = register("toolsmith", PoiTypes.TOOLSMITH);
    public static final VillagerProfession WEAPONSMITH = register("weaponsmith", PoiTypes.WEAPONSMITH);

    private final String name;
    private final Predicate<Holder<PoiType>> heldJobSite;

    private VillagerProfession(String name, Predicate<Holder<PoiType>> heldJobSite) {
        this.name = name;
        this.heldJobSite = heldJobSite;
    }

    private static VillagerProfession register(String name, Holder<PoiType> site) {
        return register(name, poi -> poi.m_203334_() == site.m_203334_());
    }

    private static VillagerProfession register(String name, Predicate<Holder<PoiType>> heldJobSite) {
        return BuiltInRegistries.f_256735_.register(new ResourceLocation(name), new VillagerProfession(name, heldJobSite));
    }

    /** heldJobSite */
    public Predicate<Holder<PoiType>> f_219628_() { return heldJobSite; }

    /** Makes sure the professions are registered. */
    public static void bootstrap() {}

    @Override
    public String toString() { return name; }
}
