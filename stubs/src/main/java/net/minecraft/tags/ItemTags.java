// Stand-in for ItemTags: only what the mod calls.
package net.minecraft.tags;

public class ItemTags {
}
