package io.github.foundationgames.automobility.entity;

import io.github.foundationgames.automobility.automobile.attachment.RearAttachmentType;
import io.github.foundationgames.automobility.automobile.attachment.rear.RearAttachment;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3d;

/** Stand-in for Automobility's car: plain driving, floor friction, collisions, hitboxes and a rear attachment. */
public class AutomobileEntity extends Entity {
	public static final String CROWBAR = "automobility:crowbar";
	public final List<HitboxEntity> hitboxes = new ArrayList<>();
	private RearAttachment rearAttachment = new RearAttachment(RearAttachmentType.EMPTY);
	private float engineSpeed, boostSpeed, boostPower, hSpeed, vSpeed, angularSpeed, steering, wheelAngle, lastWheelAngle;
	private int boostTimer, slopeStickingTimer;
	private boolean accelerating;
	private Vec3 addedVelocity = Vec3.ZERO, lastVelocity = Vec3.ZERO;
	private final Displacement displacement = new Displacement();

	public AutomobileEntity(Level level) { super(level); this.width = 2; }

	public RearAttachment getRearAttachment() { return rearAttachment; }
	public void setAccelerating(boolean accelerating) { this.accelerating = accelerating; }

	public void setRearAttachment(RearAttachmentType<?> type) {
		if (rearAttachment.type != type) rearAttachment = new RearAttachment(type);
	}

	public void openInventory(Player player) {
		if (rearAttachment.type.menuSize > 0) player.openMenu(new AbstractContainerMenu(rearAttachment.type.menuSize) { });
	}

	public void localPosToWorldSpace(Vector3d pos) { pos.rotateY(Math.toRadians(-getYRot())).add(getX(), getY(), getZ()); }

	@Override
	public LivingEntity getControllingPassenger() {
		return !getPassengers().isEmpty() && getPassengers().get(0) instanceof LivingEntity driver ? driver : null;
	}

	/** Sneaking with an empty hand opens the trunk, a crowbar dismantles the car, else the player gets in. */
	@Override
	public InteractionResult interact(Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (player.isShiftKeyDown() && stack.isEmpty()) {
			openInventory(player);
		} else if (stack.is(CROWBAR)) {
			discard();
		} else if (!player.startRiding(this)) {
			return InteractionResult.FAIL;
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public boolean hurt(Entity attacker) {
		addedVelocity = addedVelocity.add(position().subtract(attacker.position()).normalize().scale(0.5));
		return true;
	}

	@Override
	public void tick() {
		super.tick();
		receiveVehicleCollisions();
		movementTick();
		move(MoverType.SELF, getDeltaMovement());
		if (!level().isClientSide()) {
			hitboxes.removeIf(Entity::isRemoved);
			if (hitboxes.isEmpty()) {
				for (double z : new double[] {0.8, -0.8}) {
					HitboxEntity hitbox = new HitboxEntity(level(), this, new Vector3d(0, 0.75, z));
					Vector3d pos = hitbox.boxOrigin();
					localPosToWorldSpace(pos);
					hitbox.setPos(pos.x, pos.y - hitbox.height() * 0.5, pos.z);
					if (level().addFreshEntity(hitbox)) hitboxes.add(hitbox);
				}
			}
			displacement.update(getY(), getXRot());
		}
	}

	@Override public void move(MoverType type, Vec3 motion) { super.move(type, motion); }

	private void movementTick() {
		float friction = level().frictions.getOrDefault(new BlockPos((int) getX(), (int) (getY() - 0.05), (int) getZ()), 0.6f);
		if (level().stickySlopes.contains(new BlockPos((int) getX(), (int) (getY() - 0.51), (int) getZ()))) { slopeStickingTimer = 5; }
		slopeStickingTimer = Math.max(0, slopeStickingTimer--);
		if (accelerating) engineSpeed = Math.min(engineSpeed + 0.05f, 1);
		hSpeed = engineSpeed + boostSpeed;
		lastWheelAngle = wheelAngle;
		wheelAngle += hSpeed * 60;
		double yaw = Math.toRadians(getYRot());
		lastVelocity = getDeltaMovement();
		setDeltaMovement(lastVelocity.scale(friction).add(new Vec3(-Math.sin(yaw), 0, Math.cos(yaw)).scale(hSpeed * 0.1)).add(addedVelocity));
		addedVelocity = addedVelocity.scale(0.5);
	}

	/** Other cars' hitboxes that overlap this car's hitboxes push it away, harder the closer they are. */
	private void receiveVehicleCollisions() {
		for (Entity entity : level().entities) {
			if (!(entity instanceof HitboxEntity other) || other.automobile() == this || other.isRemoved()) continue;
			for (HitboxEntity own : hitboxes) {
				Vec3 away = own.position().subtract(other.position());
				if (away.lengthSqr() < own.getBbWidth() * own.getBbWidth()) { addedVelocity = addedVelocity.add(away.scale(0.1 / away.lengthSqr())); }
			}
		}
	}

	/**
	 * Only engineSpeed is saved in this stub; Automobility's car also saves its frame, wheel and
	 * engine parts and its attachments.
	 */
	@Override protected void addAdditionalSaveData(CompoundTag compound) { compound.putDouble("engineSpeed", engineSpeed); }
	@Override protected void readAdditionalSaveData(CompoundTag compound) { engineSpeed = (float) compound.getDouble("engineSpeed"); }

	public static class Displacement {
		private double lastVertical, currVertical, verticalTarget;
		private final Quaternionf lastAngular = new Quaternionf(), currAngular = new Quaternionf(), angularTarget = new Quaternionf();

		void update(double height, float pitch) {
			lastVertical = currVertical;
			currVertical = verticalTarget;
			verticalTarget = height;
			lastAngular.set(currAngular);
			currAngular.set(angularTarget);
			angularTarget.rotationX((float) Math.toRadians(pitch));
		}
	}
}
