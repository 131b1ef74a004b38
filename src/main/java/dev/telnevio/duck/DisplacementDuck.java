package dev.telnevio.duck;

/** Accessor the mixin adds to {@link io.github.foundationgames.automobility.entity.AutomobileEntity.Displacement}. */
public interface DisplacementDuck {
    /** Replace any NaN/infinite interpolation value with a sane fallback. */
    void telnevio$sanitize(double fallbackY);
}
