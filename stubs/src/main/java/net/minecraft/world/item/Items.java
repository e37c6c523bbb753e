// Stand-in for Minecraft's Items: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * One instance per item the mod reads. Ids follow the mod's own comments and use (the furnace's raw iron
 * and ingot, the stonecutter's stone cut to slabs, stairs and bricks, the data pack's cobblestone, stick,
 * emerald, apple and golden apple...); where the mod says nothing, the Minecraft id of that field.
 */
public class Items {
    private static Item.Properties p() {
        return new Item.Properties();
    }

    private static Item.Properties one() {
        return new Item.Properties().m_41487_(1);
    }

    private static Item.Properties sixteen() {
        return new Item.Properties().m_41487_(16);
    }

    private static Item.Properties tool(int durability) {
        return new Item.Properties().m_41503_(durability);
    }

    /**
     * Tags are attached here in code, while Minecraft fills item tags from data pack files loaded
     * with the server's resources, so a stub item has only the tags given at its registration, and
     * a tag such as stone_crafting_materials holds just the items listed below.
     */
    private static <T extends Item> T reg(String path, T item, String... tags) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        item.setId(id);
        for (String t : tags) item.tags.add(new ResourceLocation("minecraft", t));
        BuiltInRegistries.f_257033_.register(id, item);
        return item;
    }

    private static BlockItem block(String path, String... tags) {
        return reg(path, new BlockItem(new ResourceLocation("minecraft", path), p()), tags);
    }

    /**
     * Air is a plain Item in this stub; Minecraft registers it as an AirItem tied to the air
     * block.
     */
    public static final Item f_41852_ = reg("air", new Item(p()));

    // blocks
    public static final Item f_41905_ = block("stone");
    public static final Item f_41922_ = block("stone_slab");
    public static final Item f_42371_ = block("stone_stairs");
    public static final Item f_42018_ = block("stone_bricks");
    public static final Item f_151035_ = block("cobbled_deepslate", "stone_crafting_materials", "stone_tool_materials");
    public static final Item f_42594_ = block("cobblestone", "stone_crafting_materials", "stone_tool_materials");
    public static final Item f_42329_ = block("dirt");
    public static final Item f_41833_ = block("gravel");
    public static final Item f_41837_ = block("oak_log", "logs", "logs_that_burn", "oak_logs");
    public static final Item f_42647_ = block("oak_planks", "planks");
    public static final Item f_42753_ = block("birch_planks", "planks");
    public static final Item f_42000_ = block("torch");
    public static final Item f_42027_ = block("glass_pane");

    // the station blocks (what their Block.asItem gives)
    public static final Item CRAFTING_TABLE = block("crafting_table");
    public static final Item FURNACE = block("furnace");
    public static final Item SMOKER = block("smoker");
    public static final Item BLAST_FURNACE = block("blast_furnace");
    public static final Item ENCHANTING_TABLE = block("enchanting_table");
    public static final Item ANVIL = block("anvil");
    public static final Item GRINDSTONE = block("grindstone");
    public static final Item SMITHING_TABLE = block("smithing_table");
    public static final Item STONECUTTER = block("stonecutter");
    public static final Item LOOM = block("loom");
    public static final Item CARTOGRAPHY_TABLE = block("cartography_table");
    public static final Item BREWING_STAND = block("brewing_stand");
    public static final Item LECTERN = block("lectern");
    public static final Item BEACON = block("beacon");
    public static final Item CAMPFIRE = block("campfire");
    public static final Item JUKEBOX = block("jukebox");
    public static final Item CHISELED_BOOKSHELF = block("chiseled_bookshelf");
    public static final Item BOOKSHELF = block("bookshelf");

    // materials
    public static final Item f_42398_ = reg("stick", new Item(p()));
    public static final Item f_42413_ = reg("coal", new Item(p()), "coals");
    public static final Item f_42414_ = reg("charcoal", new Item(p()), "coals");
    public static final Item f_42415_ = reg("diamond", new Item(p()), "beacon_payment_items", "trim_materials");
    public static final Item f_42416_ = reg("iron_ingot", new Item(p()), "beacon_payment_items", "trim_materials");
    public static final Item f_42417_ = reg("gold_ingot", new Item(p()), "beacon_payment_items", "trim_materials");
    public static final Item f_42418_ = reg("netherite_ingot", new Item(p()), "beacon_payment_items", "trim_materials");
    public static final Item f_42616_ = reg("emerald", new Item(p()), "beacon_payment_items", "trim_materials");
    public static final Item f_42534_ = reg("lapis_lazuli", new Item(p()), "trim_materials");
    public static final Item f_42451_ = reg("redstone", new Item(p()), "trim_materials");
    public static final Item f_151049_ = reg("amethyst_shard", new Item(p()), "trim_materials");
    public static final Item f_151050_ = reg("raw_iron", new Item(p()));
    public static final Item f_42484_ = reg("flint", new Item(p()));
    public static final Item f_42516_ = reg("paper", new Item(p()));
    public static final Item f_42686_ = reg("nether_star", new Item(p()));
    public static final Item f_42656_ = reg("name_tag", new Item(p()));
    public static final Item f_42497_ = reg("red_dye", new DyeItem(DyeColor.RED, p()));

    // tools and armor
    public static final Item f_42383_ = reg("iron_sword", new Item(tool(250)), "swords");
    public static final Item f_42385_ = reg("iron_pickaxe", new Item(tool(250)), "pickaxes");
    public static final Item f_42388_ = reg("diamond_sword", new Item(tool(1561)), "swords");
    public static final Item f_42422_ = reg("wooden_pickaxe", new Item(tool(59)), "pickaxes");
    public static final Item f_42430_ = reg("golden_sword", new Item(tool(32)), "swords");
    public static final Item f_42473_ = reg("diamond_chestplate", new Item(tool(528)), "trimmable_armor");
    public static final Item f_42481_ = reg("netherite_chestplate", new Item(tool(592)), "trimmable_armor");
    public static final Item f_265918_ = reg("netherite_upgrade_smithing_template", new Item(p()));
    public static final Item f_265914_ = reg("sentry_armor_trim_smithing_template", new Item(p()), "trim_templates");

    // food
    public static final Item f_42410_ = reg("apple", new Item(p()));
    public static final Item f_42436_ = reg("golden_apple", new Item(p()));
    public static final Item f_42579_ = reg("beef", new Item(p()));
    public static final Item f_42580_ = reg("cooked_beef", new Item(p()));
    public static final Item f_42581_ = reg("chicken", new Item(p()));
    public static final Item f_42583_ = reg("rotten_flesh", new Item(p()));
    public static final Item f_42658_ = reg("mutton", new Item(p()));

    // brewing
    public static final Item f_42590_ = reg("glass_bottle", new Item(p()));
    public static final Item f_42589_ = reg("potion", new PotionItem(one()));
    public static final Item f_42588_ = reg("nether_wart", new Item(p()));
    public static final Item f_42593_ = reg("blaze_powder", new Item(p()));
    public static final Item f_42584_ = reg("ender_pearl", new Item(sixteen()));

    // books, maps, banners, records
    public static final Item f_42517_ = reg("book", new Item(p()), "bookshelf_books");
    public static final Item f_42614_ = reg("writable_book", new WritableBookItem(one()), "bookshelf_books", "lectern_books");
    public static final Item f_42615_ = reg("written_book", new WrittenBookItem(sixteen()), "bookshelf_books", "lectern_books");
    public static final Item f_42690_ = reg("enchanted_book", new EnchantedBookItem(one()), "bookshelf_books");
    public static final Item ENCHANTED_BOOK = f_42690_;
    public static final Item f_42676_ = reg("map", new Item(p()));
    public static final Item f_42573_ = reg("filled_map", new MapItem(p()));
    public static final Item f_42660_ = reg("white_banner", new BannerItem(new ResourceLocation("minecraft", "white_banner"), DyeColor.WHITE, sixteen()), "banners");
    public static final Item f_42720_ = reg("flower_banner_pattern", new BannerPatternItem(new ResourceLocation("minecraft", "pattern_item/flower"), one()));
    public static final Item f_42701_ = reg("music_disc_13", new RecordItem(1, 178, one()), "music_discs");
    public static final Item f_42752_ = reg("music_disc_cat", new RecordItem(2, 185, one()), "music_discs");

    /** Makes sure every constant above exists (called before an id or block lookup). */
    static void init() {
    }
}
