// Stand-in for the game's model part: its rotation and its pivot.
package net.minecraft.client.model.geom;

public class ModelPart {
    public float xRot;
    public float yRot;
    public float y;
    public float z;

    public ModelPart(float y) {
        this.y = y;
    }

    public void copyFrom(ModelPart part) {
        this.xRot = part.xRot;
        this.yRot = part.yRot;
        this.y = part.y;
        this.z = part.z;
    }
}
