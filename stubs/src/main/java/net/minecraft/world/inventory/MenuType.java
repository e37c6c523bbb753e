// Stand-in for Minecraft's MenuType: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** A kind of menu, with the factory a client uses to make its side of it. */
public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> f_39959_ = reg("generic_9x3", (id, inv) -> ChestMenu.m_39255_(id, inv));
    public static final MenuType<BeaconMenu> f_39962_ = reg("beacon", (id, inv) -> new BeaconMenu(id, inv));
    public static final MenuType<BlastFurnaceMenu> f_39963_ = reg("blast_furnace", BlastFurnaceMenu::new);
    public static final MenuType<BrewingStandMenu> f_39964_ = reg("brewing_stand", BrewingStandMenu::new);
    public static final MenuType<CraftingMenu> f_39968_ = reg("crafting", CraftingMenu::new);
    public static final MenuType<EnchantmentMenu> f_39969_ = reg("enchantment", EnchantmentMenu::new);
    public static final MenuType<FurnaceMenu> f_39970_ = reg("furnace", FurnaceMenu::new);
    public static final MenuType<GrindstoneMenu> f_39971_ = reg("grindstone", GrindstoneMenu::new);
    public static final MenuType<AnvilMenu> f_39966_ = reg("anvil", AnvilMenu::new);
    public static final MenuType<LecternMenu> f_39974_ = reg("lectern", (id, inv) -> new LecternMenu(id));
    public static final MenuType<LoomMenu> f_39975_ = reg("loom", LoomMenu::new);
    public static final MenuType<SmithingMenu> f_39978_ = reg("smithing", SmithingMenu::new);
    public static final MenuType<SmokerMenu> f_39979_ = reg("smoker", SmokerMenu::new);
    public static final MenuType<CartographyTableMenu> f_39980_ = reg("cartography_table", CartographyTableMenu::new);
    public static final MenuType<StonecutterMenu> f_39981_ = reg("stonecutter", StonecutterMenu::new);

    private final MenuSupplier<T> constructor;

    private MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    private static <T extends AbstractContainerMenu> MenuType<T> reg(String path, MenuSupplier<T> constructor) {
        return BuiltInRegistries.MENU.register(new ResourceLocation("minecraft", path), new MenuType<>(constructor));
    }


    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory);
    }
}
