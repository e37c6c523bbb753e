// Stand-in for BeaconBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

public class BeaconBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity implements net.minecraft.world.MenuProvider {
}
