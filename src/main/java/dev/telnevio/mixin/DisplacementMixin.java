/*
 * Repairs the automobile's displacement state in place. Each of the three rotation quaternions
 * that is non-finite or all zeros becomes the identity. Each non-finite vertical value is replaced
 * from a fallback height, which the caller passes as the entity's current Y.
 */
package dev.telnevio.mixin;

import dev.telnevio.duck.DisplacementDuck;

import io.github.foundationgames.automobility.entity.AutomobileEntity;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/** Keeps the visual interpolation state of the automobile finite. */
@Mixin(AutomobileEntity.Displacement.class)
public abstract class DisplacementMixin implements DisplacementDuck {
    @Shadow private double lastVertical;
    @Shadow private double currVertical;
    @Shadow private double verticalTarget;
    @Shadow @Final private Quaternionf lastAngular;
    @Shadow @Final private Quaternionf currAngular;
    @Shadow @Final private Quaternionf angularTarget;

    @Override
    public void telnevio$sanitize(double fallbackY) {
        // Reset non-finite or all-zero rotations to identity.
        telnevio$fix(this.lastAngular);
        telnevio$fix(this.currAngular);
        telnevio$fix(this.angularTarget);

        // The order matters: currVertical is repaired before lastVertical copies it, so
        // lastVertical never takes on a non-finite value.
        if (!Double.isFinite(this.verticalTarget)) this.verticalTarget = fallbackY;
        if (!Double.isFinite(this.currVertical)) this.currVertical = fallbackY;
        if (!Double.isFinite(this.lastVertical)) this.lastVertical = this.currVertical;
    }

    @Unique
    private static void telnevio$fix(Quaternionf quat) {
        // An all-zero quaternion has no rotation and cannot be normalized, so it is treated like a
        // non-finite one.
        if (!Float.isFinite(quat.x) || !Float.isFinite(quat.y) || !Float.isFinite(quat.z) || !Float.isFinite(quat.w)
                || (quat.x == 0 && quat.y == 0 && quat.z == 0 && quat.w == 0)) {
            quat.identity();
        }
    }
}
