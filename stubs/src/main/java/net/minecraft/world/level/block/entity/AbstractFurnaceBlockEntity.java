// Stand-in for Minecraft's AbstractFurnaceBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Input (0), fuel (1) and result (2) with the burn and cook counters, kept in NBT too. Smelting
 * itself is not run here: the counters only hold what is set.
 */
public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    /** Burn ticks of the fuels the stand-in knows, by item path. */
    private static final Map<String, Integer> FUEL = Map.ofEntries(
            Map.entry("coal", 1600), Map.entry("charcoal", 1600), Map.entry("coal_block", 16000),
            Map.entry("lava_bucket", 20000), Map.entry("blaze_rod", 2400), Map.entry("stick", 100),
            Map.entry("oak_planks", 300), Map.entry("spruce_planks", 300), Map.entry("birch_planks", 300),
            Map.entry("oak_log", 300), Map.entry("spruce_log", 300), Map.entry("birch_log", 300),
            Map.entry("dried_kelp_block", 4001), Map.entry("bamboo", 50));

    protected NonNullList<ItemStack> items = NonNullList.m_122780_(3, ItemStack.f_41583_);
    /** litTime */
    public int f_58316_;
    /** litDuration */
    public int f_58317_;
    /** cookingProgress */
    public int f_58318_;
    /** cookingTotalTime */
    public int f_58319_;
    private final RecipeType<? extends AbstractCookingRecipe> recipeType;

    /** The four counters as the furnace menu reads them. */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override public int m_6413_(int i) {
            return switch (i) {
                case 0 -> f_58316_;
                case 1 -> f_58317_;
                case 2 -> f_58318_;
                case 3 -> f_58319_;
                default -> 0;
            };
        }
        @Override public void m_8050_(int i, int value) {
            switch (i) {
                case 0 -> f_58316_ = value;
                case 1 -> f_58317_ = value;
                case 2 -> f_58318_ = value;
                case 3 -> f_58319_ = value;
                default -> { }
            }
        }
        @Override public int m_6499_() { return 4; }
    };

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                         RecipeType<? extends AbstractCookingRecipe> recipeType) {
        super(type, pos, state);
        this.recipeType = recipeType;
    }

    /** Burn ticks of a fuel, 0 when the stack is no fuel. */
    public static int burnTime(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(stack.m_41720_());
        // Items not in FUEL give 0 here, while in vanilla other items burn too, such as jungle
        // planks and wooden tools.
        return id == null ? 0 : FUEL.getOrDefault(id.m_135815_(), 0);
    }

    /** isFuel */
    public static boolean m_58399_(ItemStack stack) { return burnTime(stack) > 0; }

    /** The cooking time of the input's recipe, 200 without one. */
    private int totalCookTime() {
        if (level == null) return 200;
        return level.m_7465_().m_44015_(recipeType, new SimpleContainer(items.get(0)), level)
                .map(r -> r.m_43753_()).orElse(200);
    }

    @Override public int m_6643_() { return items.size(); }

    @Override public boolean m_7983_() {
        for (ItemStack s : items) if (!s.m_41619_()) return false;
        return true;
    }

    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }

    @Override public ItemStack m_7407_(int slot, int amount) { return ContainerHelper.m_18969_(items, slot, amount); }

    @Override public ItemStack m_8016_(int slot) { return ContainerHelper.m_18966_(items, slot); }

    /** setItem: a new input restarts the cooking progress. */
    @Override public void m_6836_(int slot, ItemStack stack) {
        ItemStack before = items.get(slot);
        boolean same = !stack.m_41619_() && ItemStack.m_150942_(stack, before);
        items.set(slot, stack);
        if (stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        if (slot == 0 && !same) {
            f_58319_ = totalCookTime();
            f_58318_ = 0;
            m_6596_();
        }
    }

    @Override public void m_6211_() { for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.f_41583_); }

    /** canPlaceItem: never the result slot; the fuel slot takes fuels only. */
    @Override public boolean m_7013_(int slot, ItemStack stack) {
        if (slot == 2) return false;
        // An empty bucket is refused here, while vanilla lets one into the fuel slot unless that
        // slot already holds a bucket.
        if (slot == 1) return m_58399_(stack);
        return true;
    }

    /** awardUsedRecipesAndPopExperience: smelting is not run here, so nothing was used. */
    public void m_155003_(ServerPlayer player) {}

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.m_128405_("BurnTime", f_58316_);
        tag.m_128405_("BurnTimeTotal", f_58317_);
        tag.m_128405_("CookTime", f_58318_);
        tag.m_128405_("CookTimeTotal", f_58319_);
        ContainerHelper.m_18973_(tag, items);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        items = NonNullList.m_122780_(m_6643_(), ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
        f_58316_ = tag.m_128451_("BurnTime");
        f_58317_ = tag.m_128451_("BurnTimeTotal");
        f_58318_ = tag.m_128451_("CookTime");
        f_58319_ = tag.m_128451_("CookTimeTotal");
    }
}
