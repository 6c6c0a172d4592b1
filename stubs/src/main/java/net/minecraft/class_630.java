// Stand-in for the game's model part, in intermediary names: xRot, yRot, y and z, and copyFrom.
package net.minecraft;

public class class_630 {
    public float field_3654;
    public float field_3675;
    public float field_3656;
    public float field_3655;

    public class_630(float y) {
        this.field_3656 = y;
    }

    public void method_17138(class_630 part) {
        this.field_3654 = part.field_3654;
        this.field_3675 = part.field_3675;
        this.field_3656 = part.field_3656;
        this.field_3655 = part.field_3655;
    }
}
