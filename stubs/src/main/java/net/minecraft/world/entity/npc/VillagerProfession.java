// Stand-in for VillagerProfession: only what the mod calls.
package net.minecraft.world.entity.npc;

public class VillagerProfession {
}
