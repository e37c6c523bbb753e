// Stand-in for BooleanToggleBuilder: only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

public class BooleanToggleBuilder {
}
