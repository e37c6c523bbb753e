// Stand-in for Minecraft's BannerPattern: only what the mod calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A banner pattern, known in banner NBT by its short hash name. */
public class BannerPattern {
    private final String hashname;

    public BannerPattern(String hashname) { this.hashname = hashname; }

    /** getHashname */
    public String m_58579_() { return hashname; }

    /** byHash: the registered pattern with this hash name, or null. */
    @Nullable
    public static Holder<BannerPattern> m_222700_(String hash) {
        BannerPatterns.bootstrap();
        for (BannerPattern p : BuiltInRegistries.f_256878_) {
            if (p.hashname.equals(hash)) {
                ResourceLocation id = BuiltInRegistries.f_256878_.m_7981_(p);
                return BuiltInRegistries.f_256878_.m_246971_(ResourceKey.m_135785_(net.minecraft.core.registries.Registries.BANNER_PATTERN, id));
            }
        }
        return null;
    }
}
