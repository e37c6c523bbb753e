// Stand-in for LecternBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

public class LecternBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity implements net.minecraft.world.MenuProvider {
}
