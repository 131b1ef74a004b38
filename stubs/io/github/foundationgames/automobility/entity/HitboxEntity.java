package io.github.foundationgames.automobility.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.joml.Vector3d;

/** Stand-in for Automobility's hitbox: one part of a car that players click and cars bump into. */
public class HitboxEntity extends Entity {
	private final AutomobileEntity automobile;
	private final Vector3d boxOrigin;

	/** A hitbox as an old save holds it, with no car. */
	public HitboxEntity(Level level) { this(level, null, new Vector3d()); }

	public HitboxEntity(Level level, AutomobileEntity automobile, Vector3d boxOrigin) {
		super(level);
		this.automobile = automobile;
		this.boxOrigin = boxOrigin;
		this.width = 1.5f;
	}

	public AutomobileEntity automobile() { return automobile; }
	public Vector3d boxOrigin() { return new Vector3d(boxOrigin); }
	public float height() { return 1.5f; }
	public boolean canBeCollidedWith() { return !isRemoved(); }
	public boolean isPickable() { return !isRemoved(); }

	@Override
	public InteractionResult interact(Player player, InteractionHand hand) {
		return automobile == null ? InteractionResult.PASS : automobile.interact(player, hand);
	}

	@Override public boolean hurt(Entity attacker) { return automobile != null && automobile.hurt(attacker); }

	@Override
	public void tick() {
		if (automobile == null || automobile.isRemoved()) discard();
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag compound) {
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag compound) {
	}
}
