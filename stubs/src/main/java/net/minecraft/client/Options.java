// Stand-in for Options: only what the mod calls.
package net.minecraft.client;

public class Options {
}
