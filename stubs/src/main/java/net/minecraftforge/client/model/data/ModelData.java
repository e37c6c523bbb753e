// Stand-in for ModelData: only what the mod calls.
package net.minecraftforge.client.model.data;

public class ModelData {
}
