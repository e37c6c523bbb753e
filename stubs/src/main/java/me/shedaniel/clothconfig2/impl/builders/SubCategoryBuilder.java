// Stand-in for SubCategoryBuilder: only what the mod calls.
package me.shedaniel.clothconfig2.impl.builders;

public class SubCategoryBuilder {
}
