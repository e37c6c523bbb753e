// Stand-in for Forge's ModelProperty: only what the mod calls.
package net.minecraftforge.client.model.data;

/** A key of ModelData, compared by identity. */
public class ModelProperty<T> {
    public ModelProperty() {}
}
