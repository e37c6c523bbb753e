// Stand-in for Sheets: only what the mod calls.
package net.minecraft.client.renderer;

public class Sheets {
}
