// Stand-in for BlockTags: only what the mod calls.
package net.minecraft.tags;

public class BlockTags {
}
