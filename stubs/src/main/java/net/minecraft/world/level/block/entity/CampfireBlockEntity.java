// Stand-in for Minecraft's CampfireBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

/** Four cooking spots with their progress and total cooking time, kept in NBT too. Cooking is not run here. */
public class CampfireBlockEntity extends BlockEntity {
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(4, ItemStack.f_41583_);
    /** cookingProgress */
    public final int[] f_59043_ = new int[4];
    /** cookingTime */
    public final int[] f_59044_ = new int[4];

    public CampfireBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.CAMPFIRE, pos, state); }

    /** getItems */
    public NonNullList<ItemStack> m_59065_() { return items; }

    /** getCookableRecipe: the campfire recipe for the stack, while a spot is free. */
    public Optional<CampfireCookingRecipe> m_59051_(ItemStack stack) {
        if (level == null || items.stream().noneMatch(ItemStack::m_41619_)) return Optional.empty();
        return level.m_7465_().m_44015_(RecipeType.f_44111_, new SimpleContainer(stack), level);
    }

    /** placeFood: one of the stack onto the first free spot. */
    public boolean m_238284_(@Nullable Entity entity, ItemStack stack, int cookTime) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) {
                f_59044_[i] = cookTime;
                f_59043_[i] = 0;
                items.set(i, stack.m_41620_(1));
                // Minecraft also raises a block_change game event and sends a block update here;
                // this stub only marks the entity changed.
                m_6596_();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        ContainerHelper.m_18973_(tag, items);
        tag.m_128385_("CookingTimes", f_59043_.clone());
        tag.m_128385_("CookingTotalTimes", f_59044_.clone());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
        if (tag.m_128441_("CookingTimes")) {
            int[] times = tag.m_128465_("CookingTimes");
            for (int i = 0; i < 4; i++) f_59043_[i] = i < times.length ? times[i] : 0;
        }
        if (tag.m_128441_("CookingTotalTimes")) {
            int[] totals = tag.m_128465_("CookingTotalTimes");
            for (int i = 0; i < 4; i++) f_59044_[i] = i < totals.length ? totals[i] : 0;
        }
    }

    /** getUpdateTag: the food on the fire. */
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        ContainerHelper.m_18973_(tag, items);
        return tag;
    }
}
