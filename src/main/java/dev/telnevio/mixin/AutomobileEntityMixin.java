/*
 * Extends the automobile entity with a saved owner UUID, with menu tracking for its container, and
 * with guards on its physics. Each tick ends by zeroing non-finite speeds, wrapping large wheel
 * angles, clamping added velocity and repairing the displacement state. After that it moves the
 * hitboxes back onto their parts. Collision impulses are clamped after vehicle collisions, and
 * self-propelled moves into unloaded or non-ticking chunks are cancelled with all motion stopped.
 * The PHYSICS_SANITY and GUARD_UNLOADED_CHUNKS config flags gate these guards, and the owner, stop
 * and hitbox methods are exposed through the duck interface.
 */
package dev.telnevio.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.telnevio.FixConfig;
import dev.telnevio.MenuTracker;
import dev.telnevio.duck.AutomobileDuck;
import dev.telnevio.duck.DisplacementDuck;

import io.github.foundationgames.automobility.automobile.attachment.RearAttachmentType;
import io.github.foundationgames.automobility.automobile.attachment.rear.RearAttachment;
import io.github.foundationgames.automobility.entity.AutomobileEntity;
import io.github.foundationgames.automobility.entity.HitboxEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Ownership, container lifecycle, server-authoritative sanitation, and chunk guards. */
@Mixin(AutomobileEntity.class)
public abstract class AutomobileEntityMixin implements AutomobileDuck {
    /**
     * NBT key for saving and loading the owner; changing it leaves owners saved earlier unread, so
     * they load as null.
     */
    @Unique private static final String OWNER_KEY = "automobility_fix:owner";
    /** 100 full revolutions. */
    @Unique private static final float WHEEL_ANGLE_WRAP = 100f * 360f;

    // Fields read or written by the sanitation and stop logic.
    @Shadow private RearAttachment rearAttachment;
    @Shadow private float engineSpeed;
    @Shadow private float boostSpeed;
    @Shadow private float boostPower;
    @Shadow private int boostTimer;
    @Shadow private float hSpeed;
    @Shadow private float vSpeed;
    @Shadow private float angularSpeed;
    @Shadow private float steering;
    @Shadow private float wheelAngle;
    @Shadow private float lastWheelAngle;
    @Shadow private Vec3 addedVelocity;
    @Shadow private Vec3 lastVelocity;
    /**
     * The interpolation object repaired through DisplacementDuck as the last step of sanitation.
     */
    @Shadow @Final private AutomobileEntity.Displacement displacement;

    /**
     * Null means no owner; the save and load hooks below keep it across reloads.
     */
    @Unique private @Nullable UUID telnevio$owner;

    @Unique
    private AutomobileEntity telnevio$self() {
        // The cast goes through Object because the mixin class is not declared as an
        // AutomobileEntity, though at runtime this is the entity.
        return (AutomobileEntity) (Object) this;
    }

    @Override
    public @Nullable UUID telnevio$getOwner() {
        return this.telnevio$owner;
    }

    @Override
    public void telnevio$setOwner(@Nullable UUID owner) {
        this.telnevio$owner = owner;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void telnevio$saveOwner(CompoundTag compound, CallbackInfo ci) {
        // With no owner the key is left out, which the load hook reads back as null.
        if (this.telnevio$owner != null) {
            compound.putUUID(OWNER_KEY, this.telnevio$owner);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void telnevio$loadOwner(CompoundTag compound, CallbackInfo ci) {
        // A tag without an owner clears any previously set owner.
        this.telnevio$owner = compound.hasUUID(OWNER_KEY) ? compound.getUUID(OWNER_KEY) : null;
    }

    @Inject(method = "openInventory", at = @At("TAIL"))
    private void telnevio$trackMenu(Player player, CallbackInfo ci) {
        // Track the container that was just opened.
        MenuTracker.track(player, this.telnevio$self());
    }

    @Inject(method = "setRearAttachment", at = @At("HEAD"))
    private void telnevio$closeMenusBeforeAttachmentChange(RearAttachmentType<?> type, CallbackInfo ci) {
        AutomobileEntity self = this.telnevio$self();
        // A menu screen refers to the slots of the old attachment's menu.
        if (type != null && this.rearAttachment != null && this.rearAttachment.type != type && !self.level().isClientSide()) {
            // Menus close only on the server, and only when an existing attachment is replaced by
            // a different non-null type. Detaching with null or setting the same type again leaves
            // menus open.
            MenuTracker.closeViewers(self);
        }
    }

    /** Look up floor friction from the block just below the car's exact position. */
    @WrapOperation(method = "movementTick", at = @At(value = "NEW", target = "(III)Lnet/minecraft/core/BlockPos;", ordinal = 0))
    private BlockPos telnevio$floorFrictionPos(int x, int y, int z, Operation<BlockPos> original) {
        AutomobileEntity self = this.telnevio$self();
        // The original integer coordinates are ignored; containing floors each coordinate, so a
        // car at y=64.0 probes y=63.95 and gets block 63.
        return BlockPos.containing(self.getX(), self.getY() - 0.05, self.getZ());
    }

    /** Look up the sloped-terrain block about half a block below the car's exact position. */
    @WrapOperation(method = "movementTick", at = @At(value = "NEW", target = "(III)Lnet/minecraft/core/BlockPos;", ordinal = 1))
    private BlockPos telnevio$floorSlopePos(int x, int y, int z, Operation<BlockPos> original) {
        AutomobileEntity self = this.telnevio$self();
        // A car at y=64.0 probes y=63.49 and gets block 63, while a car at y=64.6 probes y=64.09
        // and gets block 64.
        return BlockPos.containing(self.getX(), self.getY() - 0.51, self.getZ());
    }

    /** Decrement the slope timer value passed to Math.max. */
    @ModifyArg(method = "movementTick", at = @At(value = "INVOKE", target = "Ljava/lang/Math;max(II)I"), index = 1)
    private int telnevio$decrementSlopeTimer(int second) {
        // With no ordinal this changes the second argument of each Math.max(int,int) call in
        // movementTick; for example, max(0, 5) becomes max(0, 4).
        return second - 1;
    }

    /** Clamp the collision impulse to the configured maximum. */
    @Inject(method = "receiveVehicleCollisions", at = @At("TAIL"))
    private void telnevio$limitCollisionImpulse(CallbackInfo ci) {
        if (FixConfig.get(FixConfig.PHYSICS_SANITY)) {
            // Runs after the collisions have added their impulse to addedVelocity; the clamp keeps
            // the direction and shortens only the length.
            this.addedVelocity = telnevio$limit(this.addedVelocity, FixConfig.get(FixConfig.MAX_COLLISION_IMPULSE));
        }
    }

    /** Stop the car instead of moving it into unloaded or non-ticking terrain. */
    @Inject(method = "move", at = @At("HEAD"), cancellable = true)
    private void telnevio$guardUnloadedChunks(MoverType type, Vec3 motion, CallbackInfo ci) {
        // Only self-propelled moves are guarded; moves of any other MoverType pass through
        // unchanged.
        if (type != MoverType.SELF || !FixConfig.get(FixConfig.GUARD_UNLOADED_CHUNKS)) {
            return;
        }
        AutomobileEntity self = this.telnevio$self();
        Level level = self.level();
        Vec3 target = self.position().add(motion);
        // Probe ahead past the front of the car.
        Vec3 horizontal = new Vec3(motion.x, 0, motion.z);
        // The threshold avoids normalizing a near-zero vector, whose direction is undefined, so
        // purely vertical motion probes only the destination itself.
        if (horizontal.lengthSqr() > 1.0E-6) {
            // For example, a car 2 blocks wide moving along +x probes 2.0 blocks beyond its
            // destination: half the width is 1.0, plus 1.0.
            target = target.add(horizontal.normalize().scale(self.getBbWidth() * 0.5 + 1.0));
        }
        BlockPos targetPos = BlockPos.containing(target);
        boolean safe = level.hasChunkAt(targetPos);
        // Player-driven cars only need a loaded chunk; others also need it to be entity-ticking.
        if (safe && level instanceof ServerLevel serverLevel && !(self.getControllingPassenger() instanceof Player)) {
            // Only a ServerLevel offers this check, so on the client a loaded chunk is enough.
            safe = serverLevel.isPositionEntityTicking(targetPos);
        }
        if (!safe) {
            // stopMotion zeroes the stored speeds before the move is cancelled, so the car stays
            // at its current position with no motion left.
            this.telnevio$stopMotion();
            ci.cancel();
        }
    }

    /** Runs at the end of {@code tick}. */
    @Inject(method = "tick", at = @At("TAIL"))
    private void telnevio$afterTick(CallbackInfo ci) {
        AutomobileEntity self = this.telnevio$self();
        if (FixConfig.get(FixConfig.PHYSICS_SANITY)) {
            telnevio$sanitize(self);
        }
        // Hitboxes are synced whether or not sanitation ran, and after it, so they follow any
        // repaired position.
        telnevio$syncHitboxes();
    }

    @Unique
    private void telnevio$sanitize(AutomobileEntity self) {
        // Each value is reset independently and only when non-finite; finite values are kept even
        // if they are large.
        if (!Float.isFinite(this.engineSpeed)) this.engineSpeed = 0;
        if (!Float.isFinite(this.boostSpeed)) this.boostSpeed = 0;
        if (!Float.isFinite(this.boostPower)) this.boostPower = 0;
        if (!Float.isFinite(this.hSpeed)) this.hSpeed = 0;
        if (!Float.isFinite(this.vSpeed)) this.vSpeed = 0;
        if (!Float.isFinite(this.angularSpeed)) this.angularSpeed = 0;
        if (!Float.isFinite(this.steering)) this.steering = 0;
        if (!Float.isFinite(this.wheelAngle) || !Float.isFinite(this.lastWheelAngle)) {
            // Both angles are reset together so they stay a matching pair.
            this.lastWheelAngle = 0;
            this.wheelAngle = 0;
        } else if (Math.abs(this.wheelAngle) > WHEEL_ANGLE_WRAP) {
            // Remove whole turns; the angle modulo 360 stays the same.
            float wraps = this.wheelAngle - (this.wheelAngle % 360f);
            // For example, a wheelAngle of 36,725 leaves a remainder of 5, so 36,720 is removed
            // from both angles and their difference is kept.
            this.wheelAngle -= wraps;
            this.lastWheelAngle -= wraps;
        }
        // Unlike the collision clamp, this uses MAX_ADDED_VELOCITY and runs every tick.
        this.addedVelocity = telnevio$limit(this.addedVelocity, FixConfig.get(FixConfig.MAX_ADDED_VELOCITY));

        if (!telnevio$isFinite(this.lastVelocity)) this.lastVelocity = Vec3.ZERO;
        if (!telnevio$isFinite(self.getDeltaMovement())) self.setDeltaMovement(Vec3.ZERO);
        if (!telnevio$isFinite(self.position())) {
            // Put it back at its previous position if that one is finite.
            if (Double.isFinite(self.xOld) && Double.isFinite(self.yOld) && Double.isFinite(self.zOld)) {
                self.setPos(self.xOld, self.yOld, self.zOld);
            }
            // If the old position is non-finite too, the car keeps its position, but its motion is
            // still zeroed.
            telnevio$stopMotion();
        }
        if (!Float.isFinite(self.getYRot())) self.setYRot(0);

        ((DisplacementDuck) (Object) this.displacement).telnevio$sanitize(self.getY());
    }

    @Override
    public void telnevio$stopMotion() {
        // Clears every speed, the boost timer and all stored velocities; boostPower, steering and
        // the wheel angles are left untouched.
        this.engineSpeed = 0;
        this.boostSpeed = 0;
        this.boostTimer = 0;
        this.hSpeed = 0;
        this.vSpeed = 0;
        this.angularSpeed = 0;
        this.addedVelocity = Vec3.ZERO;
        this.lastVelocity = Vec3.ZERO;
        this.telnevio$self().setDeltaMovement(Vec3.ZERO);
    }

    /**
     * Move every interaction entity back to its vehicle part. Called at the end
     * of {@code tick} and again after a server correction.
     */
    @Override
    public void telnevio$syncHitboxes() {
        AutomobileEntity self = this.telnevio$self();
        // Hitboxes are not moved for a removed car or for a car at a non-finite position.
        if (self.isRemoved() || !telnevio$isFinite(self.position())) return;

        for (HitboxEntity hitbox : self.hitboxes) {
            // Skip hitboxes that are already removed.
            if (hitbox.isRemoved()) continue;
            Vector3d pos = hitbox.boxOrigin();
            // pos is read back after this call, which relies on it being turned into world
            // coordinates in place.
            self.localPosToWorldSpace(pos);
            if (Double.isFinite(pos.x()) && Double.isFinite(pos.y()) && Double.isFinite(pos.z())) {
                // Half the height is subtracted from the origin; for example, an origin at y=65.0
                // with height 1.0 places the hitbox at y=64.5.
                hitbox.setPos(pos.x(), pos.y() - hitbox.height() * 0.5, pos.z());
            }
        }
    }

    @Unique
    private static boolean telnevio$isFinite(Vec3 vec) {
        return Double.isFinite(vec.x) && Double.isFinite(vec.y) && Double.isFinite(vec.z);
    }

    @Unique
    private static Vec3 telnevio$limit(Vec3 vec, double maxLength) {
        if (!telnevio$isFinite(vec)) return Vec3.ZERO;
        double length = vec.length();
        // For example, (3,4,0) has length 5; with a maximum of 2 it is scaled by 0.4 to
        // (1.2,1.6,0). A vector at or under the maximum is returned unchanged.
        return length > maxLength ? vec.scale(maxLength / length) : vec;
    }
}
