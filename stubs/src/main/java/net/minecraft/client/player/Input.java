// Stand-in for Input: only what the mod calls.
package net.minecraft.client.player;

public class Input {
}
