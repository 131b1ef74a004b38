/*
 * Makes hitbox entities whose automobile is null or removed neither collidable nor pickable. After
 * each of those two checks runs, a true result is turned into false.
 */
package dev.telnevio.mixin;

import io.github.foundationgames.automobility.entity.AutomobileEntity;
import io.github.foundationgames.automobility.entity.HitboxEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hides hitboxes whose automobile is missing or removed. */
@Mixin(HitboxEntity.class)
public abstract class HitboxEntityMixin {
    @Shadow public abstract AutomobileEntity automobile();

    /** An orphaned hitbox cannot be collided with. */
    @Inject(method = "canBeCollidedWith", at = @At("RETURN"), cancellable = true)
    private void telnevio$noOrphanCollision(CallbackInfoReturnable<Boolean> cir) {
        // Only a true result is overridden, so a hitbox that already reports false skips the
        // orphan lookup.
        if (cir.getReturnValueZ() && this.telnevio$isOrphan()) {
            cir.setReturnValue(false);
        }
    }

    /** An orphaned hitbox cannot be picked either. */
    @Inject(method = "isPickable", at = @At("RETURN"), cancellable = true)
    private void telnevio$noOrphanPicking(CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ() && this.telnevio$isOrphan()) {
            cir.setReturnValue(false);
        }
    }

    private boolean telnevio$isOrphan() {
        AutomobileEntity automobile = this.automobile();
        // A null automobile is treated the same as a removed one.
        return automobile == null || automobile.isRemoved();
    }
}
