// Stand-in for Forge's ForgeHooks: only what the mod calls.
package net.minecraftforge.common;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

public class ForgeHooks {
    private static Player craftingPlayer;

    /** The player crafting right now, for recipes that ask during their remaining-items lookup; null otherwise. */
    public static void setCraftingPlayer(Player player) { craftingPlayer = player; }


    /**
     * Ticks one item of the stack burns as furnace fuel; 0 when it is no fuel. Vanilla's fuel values for
     * the common fuels, by item id (the same for every furnace recipe type).
     */
    public static int getBurnTime(ItemStack stack, RecipeType<?> recipeType) {
        // Unlike Forge, ignores items' own burn times and fires no FurnaceFuelBurnTimeEvent; other
        // items give 0.
        if (stack.m_41619_()) return 0;
        String id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).m_135815_();
        boolean netherWood = id.startsWith("crimson_") || id.startsWith("warped_");
        return switch (id) {
            case "lava_bucket" -> 20000;
            case "coal_block" -> 16000;
            case "dried_kelp_block" -> 4001;
            case "blaze_rod" -> 2400;
            case "coal", "charcoal" -> 1600;
            case "crafting_table", "bookshelf", "chest", "ladder" -> 300;
            case "stick", "bowl" -> 100;
            case "bamboo" -> 50;
            default -> {
                if (!netherWood && (id.endsWith("_planks") || id.endsWith("_log") || id.endsWith("_wood"))) yield 300;
                if (id.startsWith("wooden_")) yield 200;
                if (id.endsWith("_sapling") || id.endsWith("_wool")) yield 100;
                if (id.endsWith("_carpet")) yield 67;
                yield 0;
            }
        };
    }
}
