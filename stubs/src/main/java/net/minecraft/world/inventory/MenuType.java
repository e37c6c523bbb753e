// Stand-in for Minecraft's MenuType: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A kind of menu, known by its id. */
public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> f_39959_ = reg("generic_9x3");
    public static final MenuType<BeaconMenu> f_39962_ = reg("beacon");
    public static final MenuType<BlastFurnaceMenu> f_39963_ = reg("blast_furnace");
    public static final MenuType<BrewingStandMenu> f_39964_ = reg("brewing_stand");
    public static final MenuType<CraftingMenu> f_39968_ = reg("crafting");
    public static final MenuType<EnchantmentMenu> f_39969_ = reg("enchantment");
    public static final MenuType<FurnaceMenu> f_39970_ = reg("furnace");
    public static final MenuType<GrindstoneMenu> f_39971_ = reg("grindstone");
    public static final MenuType<AnvilMenu> f_39966_ = reg("anvil");
    public static final MenuType<LecternMenu> f_39974_ = reg("lectern");
    public static final MenuType<LoomMenu> f_39975_ = reg("loom");
    public static final MenuType<SmithingMenu> f_39978_ = reg("smithing");
    public static final MenuType<SmokerMenu> f_39979_ = reg("smoker");
    public static final MenuType<CartographyTableMenu> f_39980_ = reg("cartography_table");
    public static final MenuType<StonecutterMenu> f_39981_ = reg("stonecutter");

    /**
     * Unlike Minecraft's, a type here carries no menu factory, so it cannot build its menu; only
     * its registration under the id is done.
     */
    private static <T extends AbstractContainerMenu> MenuType<T> reg(String path) {
        return BuiltInRegistries.MENU.register(new ResourceLocation("minecraft", path), new MenuType<>());
    }
}
