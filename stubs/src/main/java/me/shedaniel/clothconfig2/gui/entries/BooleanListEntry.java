// Stand-in for BooleanListEntry: only what the mod calls.
package me.shedaniel.clothconfig2.gui.entries;

public class BooleanListEntry {
}
