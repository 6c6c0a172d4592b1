// Stand-in for the game's player model, in intermediary names. Its parts start at a standing player's
// pivots, and its own setupAnim (method_17087) leaves them there.
package net.minecraft;

public class class_591<T extends class_1309> {
    public final class_630 field_3398 = new class_630(0F);
    public final class_630 field_3391 = new class_630(0F);
    public final class_630 field_27433 = new class_630(2F);
    public final class_630 field_3401 = new class_630(2F);
    public final class_630 field_3397 = new class_630(12F);
    public final class_630 field_3392 = new class_630(12F);
    public final class_630 field_3394 = new class_630(0F);
    public final class_630 field_3483 = new class_630(0F);
    public final class_630 field_3484 = new class_630(2F);
    public final class_630 field_3486 = new class_630(2F);
    public final class_630 field_3482 = new class_630(12F);
    public final class_630 field_3479 = new class_630(12F);

    public void method_17087(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }
}
