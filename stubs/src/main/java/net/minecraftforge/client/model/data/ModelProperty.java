// Stand-in for ModelProperty: only what the mod calls.
package net.minecraftforge.client.model.data;

public class ModelProperty<T> {
}
