// Stand-in for Minecraft's SoundEvents: only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** One SoundEvent per constant the mod reads, registered under its id (ids follow how the mod uses each sound). */
public final class SoundEvents {
    private SoundEvents() {}

    private static SoundEvent reg(String id) {
        ResourceLocation loc = new ResourceLocation(id);
        return BuiltInRegistries.SOUND_EVENT.register(loc, SoundEvent.m_262824_(loc));
    }

    /**
     * Only the sounds listed here exist in this stub, while Minecraft's SoundEvents has a constant
     * for every vanilla sound, so code that names any other sound will not compile against it.
     */
    public static final SoundEvent f_11671_ = reg("block.anvil.use");
    public static final SoundEvent f_11677_ = reg("item.armor.equip_iron");
    public static final SoundEvent f_11678_ = reg("item.armor.equip_leather");
    public static final SoundEvent f_11679_ = reg("item.armor.equip_netherite");
    public static final SoundEvent f_11713_ = reg("item.book.page_turn");
    public static final SoundEvent f_11714_ = reg("item.book.put");
    public static final SoundEvent f_11736_ = reg("block.beacon.activate");
    public static final SoundEvent f_11737_ = reg("block.beacon.ambient");
    public static final SoundEvent f_11738_ = reg("block.beacon.deactivate");
    public static final SoundEvent f_11739_ = reg("block.beacon.power_select");
    public static final SoundEvent f_11744_ = reg("block.bone_block.hit");
    public static final SoundEvent f_11745_ = reg("block.bone_block.place");
    public static final SoundEvent f_11770_ = reg("item.bottle.fill");
    public static final SoundEvent f_11930_ = reg("entity.firework_rocket.blast");
    public static final SoundEvent f_11986_ = reg("block.glass.place");
    public static final SoundEvent f_11987_ = reg("block.glass.hit");
    public static final SoundEvent f_11992_ = reg("block.gravel.hit");
    public static final SoundEvent f_11998_ = reg("block.grindstone.use");
    public static final SoundEvent f_12019_ = reg("entity.item.pickup");
    public static final SoundEvent f_12031_ = reg("block.lava.extinguish");
    public static final SoundEvent f_12068_ = reg("block.metal.hit");
    public static final SoundEvent f_12334_ = reg("entity.generic.splash");
    public static final SoundEvent f_12443_ = reg("block.stone.hit");
    public static final SoundEvent f_12446_ = reg("block.stone.place");
    public static final SoundEvent f_12447_ = reg("block.stone.step");
    public static final SoundEvent f_12450_ = reg("block.stone.fall");
    public static final SoundEvent f_12471_ = reg("block.smithing_table.use");
    public static final SoundEvent f_12491_ = reg("ui.loom.select_pattern");
    public static final SoundEvent f_12495_ = reg("ui.stonecutter.select_recipe");
    public static final SoundEvent f_12591_ = reg("block.wool.hit");
    public static final SoundEvent f_12634_ = reg("block.wood.hit");
    public static final SoundEvent f_12635_ = reg("block.wood.place");
    public static final SoundEvent f_12638_ = reg("block.wood.fall");
    public static final SoundEvent f_12641_ = reg("block.wool.step");
    public static final SoundEvent f_12642_ = reg("block.wool.place");
    public static final SoundEvent f_144050_ = reg("block.amethyst_block.chime");
    public static final SoundEvent f_144098_ = reg("block.candle.extinguish");
    public static final SoundEvent f_144110_ = reg("block.deepslate.place");
    public static final SoundEvent f_144243_ = reg("block.amethyst_block.hit");
    public static final SoundEvent f_256874_ = reg("block.chiseled_bookshelf.hit");
    public static final SoundEvent f_276532_ = reg("block.enchantment_table.use");
    public static final SoundEvent CHISELED_BOOKSHELF_INSERT = reg("block.chiseled_bookshelf.insert");
    public static final SoundEvent CHISELED_BOOKSHELF_INSERT_ENCHANTED = reg("block.chiseled_bookshelf.insert.enchanted");
    public static final SoundEvent CHISELED_BOOKSHELF_PICKUP = reg("block.chiseled_bookshelf.pickup");
    public static final SoundEvent CHISELED_BOOKSHELF_PICKUP_ENCHANTED = reg("block.chiseled_bookshelf.pickup.enchanted");
}
