// Stand-in for Minecraft's Blocks: only what the mod calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

/** One instance per block the mod reads, registered in BuiltInRegistries.BLOCK under its id. */
public class Blocks {
    /** Block tag membership. */
    private static final Map<TagKey<Block>, Set<Block>> TAGS = new HashMap<>();

    private static <B extends Block> B register(String id, B block) {
        return BuiltInRegistries.BLOCK.register(new ResourceLocation(id), block);
    }
    public static final Block f_50016_ = register("air", new AirBlock());
    public static final Block AIR = f_50016_;
    public static final Block f_50069_ = register("stone", new Block().color(MapColor.STONE));
    public static final Block STONE = f_50069_;
    public static final Block f_49991_ = register("lava", new LiquidBlock(new FluidState(new Fluid("lava"), Set.of(FluidTags.f_13132_))).color(MapColor.FIRE));
    public static final Block LAVA = f_49991_;
    public static final Block f_50070_ = register("wither_rose", new Block(new double[]{5, 0, 5, 11, 10, 11}).noCollision().color(MapColor.PLANT));
    public static final Block f_50074_ = register("gold_block", new Block().color(MapColor.GOLD));
    public static final Block GOLD_BLOCK = f_50074_;
    public static final Block f_50075_ = register("iron_block", new Block().color(MapColor.METAL));
    public static final Block IRON_BLOCK = f_50075_;
    public static final Block f_50078_ = register("bookshelf", new Block().color(MapColor.WOOD));
    public static final Block BOOKSHELF = f_50078_;
    public static final Block f_50090_ = register("diamond_block", new Block().color(MapColor.DIAMOND));
    public static final Block DIAMOND_BLOCK = f_50090_;
    public static final Block f_50091_ = register("crafting_table", new CraftingTableBlock().color(MapColor.WOOD));
    public static final Block CRAFTING_TABLE = f_50091_;
    public static final Block f_50094_ = register("furnace", new FurnaceBlock().color(MapColor.STONE));
    public static final Block FURNACE = f_50094_;
    /**
     * Collides with the full 16-high box here, while Minecraft's cactus collision stops at 15
     * sixteenths, below its outline.
     */
    public static final Block f_50128_ = register("cactus", new Block(new double[]{1, 0, 1, 15, 16, 15}).color(MapColor.PLANT));
    public static final Block f_50131_ = register("jukebox", new JukeboxBlock().color(MapColor.DIRT));
    public static final Block JUKEBOX = f_50131_;
    public static final Block f_50201_ = register("enchanting_table", new EnchantmentTableBlock().color(MapColor.COLOR_RED));
    public static final Block ENCHANTING_TABLE = f_50201_;
    public static final Block f_50222_ = register("stone_bricks", new Block().color(MapColor.STONE));
    public static final Block f_50255_ = register("brewing_stand", new BrewingStandBlock().color(MapColor.METAL));
    public static final Block BREWING_STAND = f_50255_;
    public static final Block f_50268_ = register("emerald_block", new Block().color(MapColor.EMERALD));
    public static final Block EMERALD_BLOCK = f_50268_;
    public static final Block f_50273_ = register("beacon", new BeaconBlock().color(MapColor.DIAMOND));
    public static final Block BEACON = f_50273_;
    public static final Block f_50322_ = register("anvil", new AnvilBlock().color(MapColor.METAL));
    public static final Block ANVIL = f_50322_;
    public static final Block f_50350_ = register("blue_terracotta", new Block().color(MapColor.TERRACOTTA_BLUE));  // id not certain
    public static final Block f_50404_ = register("coal_block", new Block().color(MapColor.COLOR_BLACK));  // id not certain
    public static final Block f_50450_ = register("magma_block", new Block().color(MapColor.NETHER));
    public static final Block f_50617_ = register("loom", new LoomBlock().color(MapColor.WOOD));
    public static final Block LOOM = f_50617_;
    /**
     * A plain full cube here with no block entity or window, unlike Minecraft's barrel, which
     * opens a container.
     */
    public static final Block f_50618_ = register("barrel", new Block().color(MapColor.WOOD));
    public static final Block BARREL = f_50618_;
    public static final Block f_50619_ = register("smoker", new SmokerBlock().color(MapColor.STONE));
    public static final Block SMOKER = f_50619_;
    public static final Block f_50620_ = register("blast_furnace", new BlastFurnaceBlock().color(MapColor.STONE));
    public static final Block BLAST_FURNACE = f_50620_;
    public static final Block f_50621_ = register("cartography_table", new CartographyTableBlock().color(MapColor.WOOD));
    public static final Block CARTOGRAPHY_TABLE = f_50621_;
    public static final Block f_50623_ = register("grindstone", new GrindstoneBlock().color(MapColor.METAL));
    public static final Block GRINDSTONE = f_50623_;
    public static final Block f_50624_ = register("lectern", new LecternBlock().color(MapColor.WOOD));
    public static final Block LECTERN = f_50624_;
    public static final Block f_50625_ = register("smithing_table", new SmithingTableBlock().color(MapColor.WOOD));
    public static final Block SMITHING_TABLE = f_50625_;
    public static final Block f_50679_ = register("stonecutter", new StonecutterBlock().color(MapColor.STONE));
    public static final Block STONECUTTER = f_50679_;
    public static final Block f_50681_ = register("lantern", new Block(new double[]{5, 0, 5, 11, 7, 11}, new double[]{6, 7, 6, 10, 9, 10}).color(MapColor.METAL));
    public static final Block f_50683_ = register("campfire", new CampfireBlock().color(MapColor.PODZOL));
    public static final Block CAMPFIRE = f_50683_;
    public static final Block f_50684_ = register("soul_campfire", new CampfireBlock().color(MapColor.PODZOL));
    public static final Block SOUL_CAMPFIRE = f_50684_;
    public static final Block f_50685_ = register("sweet_berry_bush", new Block(new double[]{3, 0, 3, 13, 8, 13}).noCollision().color(MapColor.PLANT));
    /**
     * Has no axis property here, unlike Minecraft's logs, whose states carry one.
     */
    public static final Block f_50000_ = register("spruce_log", new Block().color(MapColor.PODZOL));
    public static final Block f_50741_ = register("gilded_blackstone", new Block().color(MapColor.COLOR_BLACK));  // id not certain
    public static final Block f_152482_ = register("candle", new CandleBlock().color(MapColor.SAND));
    /**
     * Never collides here, while Minecraft's powder snow is solid to some entities, such as those
     * wearing leather boots.
     */
    public static final Block f_152499_ = register("powder_snow", new Block().noCollision().color(MapColor.SNOW));
    public static final Block f_152589_ = register("deepslate_bricks", new Block().color(MapColor.DEEPSLATE));  // id not certain
    public static final Block f_244299_ = register("chiseled_bookshelf", new ChiseledBookShelfBlock().color(MapColor.WOOD));
    public static final Block CHISELED_BOOKSHELF = f_244299_;

    // blocks of the items the stand-in has (so their BlockItem finds its block)
    public static final Block STONE_SLAB = register("stone_slab", new Block(new double[]{0, 0, 0, 16, 8, 16}).color(MapColor.STONE));
    /**
     * A fixed shape with no facing, half or shape properties, unlike Minecraft's stairs, whose
     * shape follows those.
     */
    public static final Block STONE_STAIRS = register("stone_stairs", new Block(new double[]{0, 0, 0, 16, 8, 16}, new double[]{0, 8, 8, 16, 16, 16}).color(MapColor.STONE));
    public static final Block COBBLESTONE = register("cobblestone", new Block().color(MapColor.STONE));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block().color(MapColor.DEEPSLATE));
    public static final Block DIRT = register("dirt", new Block().color(MapColor.DIRT));
    public static final Block GRAVEL = register("gravel", new Block().color(MapColor.STONE));
    public static final Block OAK_LOG = register("oak_log", new Block().color(MapColor.WOOD));
    public static final Block OAK_PLANKS = register("oak_planks", new Block().color(MapColor.WOOD));
    public static final Block BIRCH_PLANKS = register("birch_planks", new Block().color(MapColor.SAND));
    public static final Block TORCH = register("torch", new Block(new double[]{6, 0, 6, 10, 10, 10}).noCollision());
    /**
     * Only the centre post, with no properties for arms toward neighbours, unlike Minecraft's
     * pane.
     */
    public static final Block GLASS_PANE = register("glass_pane", new Block(new double[]{7, 0, 7, 9, 16, 9}));

    static {
        // Only these memberships exist here; Minecraft's anvil tag also holds chipped and damaged
        // anvils, and data packs can change any tag.
        tag(BlockTags.ANVIL, ANVIL);
        tag(BlockTags.CAMPFIRES, CAMPFIRE, SOUL_CAMPFIRE);
        tag(BlockTags.f_13087_, CAMPFIRE, SOUL_CAMPFIRE);
    }

    private static void tag(TagKey<Block> tag, Block... blocks) {
        TAGS.computeIfAbsent(tag, k -> new HashSet<>()).addAll(Set.of(blocks));
    }

    /** Whether the block is in the tag. */
    public static boolean isIn(Block block, TagKey<Block> tag) {
        Set<Block> members = TAGS.get(tag);
        return members != null && members.contains(block);
    }
}
