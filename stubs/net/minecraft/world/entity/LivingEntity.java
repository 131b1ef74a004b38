package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's living entity. */
public abstract class LivingEntity extends Entity {
	protected LivingEntity(Level level) { super(level); }
}
