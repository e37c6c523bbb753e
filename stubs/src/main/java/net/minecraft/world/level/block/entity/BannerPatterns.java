// Stand-in for Minecraft's BannerPatterns: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The registry keys of the banner patterns; every pattern is registered when this class loads. */
public class BannerPatterns {
    public static final ResourceKey<BannerPattern> BASE = register("base", "b");
    public static final ResourceKey<BannerPattern> f_222726_ = BASE;
    public static final ResourceKey<BannerPattern> SQUARE_BOTTOM_LEFT = register("square_bottom_left", "bl");
    public static final ResourceKey<BannerPattern> SQUARE_BOTTOM_RIGHT = register("square_bottom_right", "br");
    public static final ResourceKey<BannerPattern> SQUARE_TOP_LEFT = register("square_top_left", "tl");
    public static final ResourceKey<BannerPattern> SQUARE_TOP_RIGHT = register("square_top_right", "tr");
    public static final ResourceKey<BannerPattern> STRIPE_BOTTOM = register("stripe_bottom", "bs");
    public static final ResourceKey<BannerPattern> STRIPE_TOP = register("stripe_top", "ts");
    public static final ResourceKey<BannerPattern> STRIPE_LEFT = register("stripe_left", "ls");
    public static final ResourceKey<BannerPattern> STRIPE_RIGHT = register("stripe_right", "rs");
    public static final ResourceKey<BannerPattern> STRIPE_CENTER = register("stripe_center", "cs");
    public static final ResourceKey<BannerPattern> STRIPE_MIDDLE = register("stripe_middle", "ms");
    public static final ResourceKey<BannerPattern> STRIPE_DOWNRIGHT = register("stripe_downright", "drs");
    public static final ResourceKey<BannerPattern> STRIPE_DOWNLEFT = register("stripe_downleft", "dls");
    public static final ResourceKey<BannerPattern> SMALL_STRIPES = register("small_stripes", "ss");
    public static final ResourceKey<BannerPattern> CROSS = register("cross", "cr");
    public static final ResourceKey<BannerPattern> STRAIGHT_CROSS = register("straight_cross", "sc");
    public static final ResourceKey<BannerPattern> TRIANGLE_BOTTOM = register("triangle_bottom", "bt");
    public static final ResourceKey<BannerPattern> TRIANGLE_TOP = register("triangle_top", "tt");
    public static final ResourceKey<BannerPattern> TRIANGLES_BOTTOM = register("triangles_bottom", "bts");
    public static final ResourceKey<BannerPattern> TRIANGLES_TOP = register("triangles_top", "tts");
    public static final ResourceKey<BannerPattern> DIAGONAL_LEFT = register("diagonal_left", "ld");
    public static final ResourceKey<BannerPattern> DIAGONAL_UP_RIGHT = register("diagonal_up_right", "rd");
    public static final ResourceKey<BannerPattern> DIAGONAL_UP_LEFT = register("diagonal_up_left", "lud");
    public static final ResourceKey<BannerPattern> DIAGONAL_RIGHT = register("diagonal_right", "rud");
    public static final ResourceKey<BannerPattern> CIRCLE = register("circle", "mc");
    public static final ResourceKey<BannerPattern> RHOMBUS = register("rhombus", "mr");
    public static final ResourceKey<BannerPattern> HALF_VERTICAL = register("half_vertical", "vh");
    public static final ResourceKey<BannerPattern> HALF_HORIZONTAL = register("half_horizontal", "hh");
    public static final ResourceKey<BannerPattern> HALF_VERTICAL_RIGHT = register("half_vertical_right", "vhr");
    public static final ResourceKey<BannerPattern> HALF_HORIZONTAL_BOTTOM = register("half_horizontal_bottom", "hhb");
    public static final ResourceKey<BannerPattern> BORDER = register("border", "bo");
    public static final ResourceKey<BannerPattern> CURLY_BORDER = register("curly_border", "cbo");
    public static final ResourceKey<BannerPattern> GRADIENT = register("gradient", "gra");
    public static final ResourceKey<BannerPattern> GRADIENT_UP = register("gradient_up", "gru");
    public static final ResourceKey<BannerPattern> BRICKS = register("bricks", "bri");
    public static final ResourceKey<BannerPattern> GLOBE = register("globe", "glb");
    public static final ResourceKey<BannerPattern> CREEPER = register("creeper", "cre");
    public static final ResourceKey<BannerPattern> SKULL = register("skull", "sku");
    public static final ResourceKey<BannerPattern> FLOWER = register("flower", "flo");
    public static final ResourceKey<BannerPattern> MOJANG = register("mojang", "moj");
    public static final ResourceKey<BannerPattern> PIGLIN = register("piglin", "pig");

    /**
     * Puts the pattern into the built-in registry as each static field initialises, so loading the
     * class registers every pattern and bootstrap() only has to trigger that load; Minecraft's
     * BannerPatterns only creates the keys in its fields and registers the patterns in
     * bootstrap(Registry), which takes the registry to fill.
     */
    private static ResourceKey<BannerPattern> register(String name, String hash) {
        ResourceLocation id = new ResourceLocation(name);
        BuiltInRegistries.f_256878_.register(id, new BannerPattern(hash));
        return ResourceKey.m_135785_(Registries.BANNER_PATTERN, id);
    }

    /** Makes sure the patterns are registered. */
    public static void bootstrap() {}
}
