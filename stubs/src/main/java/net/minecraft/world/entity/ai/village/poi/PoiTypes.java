// Stand-in for PoiTypes: only what the mod calls.
package net.minecraft.world.entity.ai.village.poi;

public class PoiTypes {
}
