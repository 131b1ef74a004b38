package dev.telnevio.duck;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** Accessors and helpers the mixins add to {@link io.github.foundationgames.automobility.entity.AutomobileEntity}. */
public interface AutomobileDuck {
    @Nullable UUID telnevio$getOwner();

    void telnevio$setOwner(@Nullable UUID owner);

    /** Zero all motion state (speeds, impulses, velocity) so the car stands still. */
    void telnevio$stopMotion();

    /** Snap every {@link io.github.foundationgames.automobility.entity.HitboxEntity} back to its vehicle part. */
    void telnevio$syncHitboxes();
}
