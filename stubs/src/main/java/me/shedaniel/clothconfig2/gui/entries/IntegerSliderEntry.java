// Stand-in for IntegerSliderEntry: only what the mod calls.
package me.shedaniel.clothconfig2.gui.entries;

public class IntegerSliderEntry {
}
