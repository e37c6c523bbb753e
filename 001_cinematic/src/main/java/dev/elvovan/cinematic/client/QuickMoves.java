/*
 * Predicts, menu type by menu type, whether a vanilla quick move of one slot would land the stack
 * in the station's inputs, and sends that quick move only when it would. Furnaces, stonecutters,
 * looms, cartography tables, grindstones and enchanting tables route a stack to a fixed input by
 * item or recipe. Any other menu accepts the stack in any slot outside the player's inventory
 * where it fits. fits is the shared test of whether a slot takes the stack and has room.
 */
package dev.elvovan.cinematic.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.BannerPatternItem;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;

final class QuickMoves {
	private QuickMoves() {}

	/**
	 * Out-of-range indexes and empty stacks never enter.
	 */
	static boolean entersStation(AbstractContainerMenu menu, int index, Level level) {
		if (index < 0 || index >= menu.f_38839_.size())
			return false;
		ItemStack stack = menu.m_38853_(index).m_7993_();
		if (stack.m_41619_())
			return false;
		if (menu instanceof AbstractFurnaceMenu) {
			RecipeType<? extends AbstractCookingRecipe> type =
				menu instanceof SmokerMenu ? RecipeType.f_44110_
				: menu instanceof BlastFurnaceMenu ? RecipeType.f_44109_
				: RecipeType.f_44108_;
			// A smeltable stack is judged only against input slot 0, even if it also burns as
			// fuel.
			if (smelts(menu, stack, level))
				return fits(menu, 0, stack);
			// Otherwise the stack needs a burn time for this furnace's recipe type and room in
			// slot 1.
			return ForgeHooks.getBurnTime(stack, type) > 0 && fits(menu, 1, stack);
		}
		if (menu instanceof StonecutterMenu)
			return level.m_7465_().m_44015_(RecipeType.f_44112_,
				new SimpleContainer(stack), level).isPresent() && fits(menu, 0, stack);
		// Banners go to slot 0, dyes to slot 1 and banner patterns to slot 2; anything else stays
		// out.
		if (menu instanceof LoomMenu) {
			if (stack.m_41720_() instanceof BannerItem)
				return fits(menu, 0, stack);
			if (stack.m_41720_() instanceof DyeItem)
				return fits(menu, 1, stack);
			return stack.m_41720_() instanceof BannerPatternItem && fits(menu, 2, stack);
		}
		if (menu instanceof CartographyTableMenu) {
			if (stack.m_150930_(Items.f_42573_))
				return fits(menu, 0, stack);
			return (stack.m_150930_(Items.f_42516_) || stack.m_150930_(Items.f_42676_)
				|| stack.m_150930_(Items.f_42027_)) && fits(menu, 1, stack);
		}
		if (menu instanceof GrindstoneMenu)
			// Both inputs filled: nothing more goes in.
			return (menu.m_38853_(0).m_6657_() && menu.m_38853_(1).m_6657_())
				? false : fits(menu, 0, stack) || fits(menu, 1, stack);
		// Items.f_42534_ goes to slot 1; any other stack enters only an empty slot 0 that accepts
		// it.
		if (menu instanceof EnchantmentMenu)
			return stack.m_150930_(Items.f_42534_)
				? fits(menu, 1, stack)
				: !menu.m_38853_(0).m_6657_() && menu.m_38853_(0).m_5857_(stack);
		// Any other menu: any slot outside the player's inventory the stack fits in.
		for (int i = 0; i < menu.f_38839_.size(); i++)
			if (menu.f_38839_.get(i).f_40218_
				!= Minecraft.m_91087_().f_91074_.m_150109_() && fits(menu, i, stack))
				return true;
		return false;
	}

	// Sends the vanilla quick move, only when the stack would go into the station.
	static void sendVanilla(Minecraft mc, AbstractContainerMenu menu, int index) {
		if (index < 0 || index >= menu.f_38839_.size()
			|| mc.f_91072_ == null || mc.f_91074_ == null)
			return;
		if (entersStation(menu, index, mc.f_91073_))
			mc.f_91072_.m_171799_(menu.f_38840_, index, 0,
				ClickType.QUICK_MOVE, mc.f_91074_);
	}

	/**
	 * Looks for a cooking recipe of the furnace's own type; the unchecked cast only narrows the
	 * wildcard so the recipe lookup accepts it.
	 */
	private static boolean smelts(AbstractContainerMenu menu, ItemStack stack, Level level) {
		RecipeType<? extends AbstractCookingRecipe> type =
			menu instanceof SmokerMenu ? RecipeType.f_44110_
			: menu instanceof BlastFurnaceMenu ? RecipeType.f_44109_
			: RecipeType.f_44108_;
		@SuppressWarnings("unchecked")
		RecipeType<AbstractCookingRecipe> cooking = (RecipeType<AbstractCookingRecipe>) type;
		return level.m_7465_().m_44015_(cooking, new SimpleContainer(stack), level).isPresent();
	}

	/**
	 * A slot fits when it accepts the stack and is either empty or holds a stackable match below
	 * the slot's limit for that stack.
	 */
	private static boolean fits(AbstractContainerMenu menu, int index, ItemStack stack) {
		Slot slot = menu.m_38853_(index);
		if (!slot.m_5857_(stack))
			return false;
		ItemStack there = slot.m_7993_();
		return there.m_41619_() || ItemStack.m_150942_(there, stack)
			&& there.m_41613_() < slot.m_5866_(stack);
	}
}
