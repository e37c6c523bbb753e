// Stand-in for IntSliderBuilder: only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

public class IntSliderBuilder {
}
