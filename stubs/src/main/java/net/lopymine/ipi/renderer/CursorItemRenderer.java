// Stand-in for CursorItemRenderer: only what the mod calls.
package net.lopymine.ipi.renderer;

public class CursorItemRenderer {
}
