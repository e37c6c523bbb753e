// Stand-in for AbstractSliderButton: only what the mod calls.
package net.minecraft.client.gui.components;

public abstract class AbstractSliderButton extends net.minecraft.client.gui.components.AbstractWidget {
}
