package net.minecraft.world.entity;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMountEvent;

/** Stand-in for Minecraft's entity: position, motion, riding, removal and saving. */
public abstract class Entity {
	public double xOld, yOld, zOld;
	protected UUID uuid = UUID.randomUUID();
	protected float width = 1;
	private final Level level;
	private double x, y, z;
	private float yRot, xRot;
	private Vec3 deltaMovement = Vec3.ZERO;
	private RemovalReason removalReason;
	private final List<Entity> passengers = new ArrayList<>();
	private Entity vehicle;

	protected Entity(Level level) { this.level = level; }

	public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER }

	public Level level() { return level; }
	public MinecraftServer getServer() { return level.getServer(); }
	public UUID getUUID() { return uuid; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public Vec3 position() { return new Vec3(x, y, z); }
	public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
	public float getYRot() { return yRot; }
	public void setYRot(float yRot) { this.yRot = yRot; }
	public float getXRot() { return xRot; }
	public Vec3 getDeltaMovement() { return deltaMovement; }
	public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
	public float getBbWidth() { return width; }
	public boolean isRemoved() { return removalReason != null; }
	public List<Entity> getPassengers() { return passengers; }
	public Entity getVehicle() { return vehicle; }
	public LivingEntity getControllingPassenger() { return null; }
	public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
	public void setOldPos() { xOld = x; yOld = y; zOld = z; }
	/**
	 * Motion is added straight to the position with no collision and the mover type ignored,
	 * unlike Minecraft, which collides with blocks.
	 */
	public void move(MoverType type, Vec3 motion) { setPos(x + motion.x, y + motion.y, z + motion.z); }
	public double distanceToSqr(Entity other) { return position().subtract(other.position()).lengthSqr(); }
	/**
	 * Empty here, while Minecraft's entity tick runs the base tick.
	 */
	public void tick() { }
	public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
	/** An attack by that entity; true when it took effect. */
	public boolean hurt(Entity attacker) { return false; }
	public void remove(RemovalReason reason) { setRemoved(reason); }
	public void discard() { remove(RemovalReason.DISCARDED); }
	public boolean shouldBeSaved() { return !isRemoved(); }

	public void moveTo(double x, double y, double z, float yRot, float xRot) {
		setPos(x, y, z);
		this.yRot = yRot;
		this.xRot = xRot;
		setOldPos();
	}

	public boolean startRiding(Entity vehicle) {
		// Only the mount event can refuse riding here, unlike Minecraft, which also checks whether
		// the entity can ride that vehicle.
		if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, true)).isCanceled()) return false;
		stopRiding();
		this.vehicle = vehicle;
		vehicle.passengers.add(this);
		return true;
	}

	public void stopRiding() {
		// No dismount event is posted here, unlike NeoForge, which posts a cancellable
		// EntityMountEvent on dismounting.
		if (vehicle != null) vehicle.passengers.remove(this);
		vehicle = null;
	}

	public void setRemoved(RemovalReason reason) {
		removalReason = reason;
		stopRiding();
		new ArrayList<>(passengers).forEach(Entity::stopRiding);
		level.entities.remove(this);
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.putString("id", getClass().getName());
		tag.putUUID("UUID", uuid);
		tag.putDouble("x", x);
		tag.putDouble("y", y);
		tag.putDouble("z", z);
		addAdditionalSaveData(tag);
		return tag;
	}

	public void load(CompoundTag tag) {
		if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
		// Only the UUID and position are read back, unlike Minecraft, which also loads motion,
		// rotation and more.
		setPos(tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z"));
		readAdditionalSaveData(tag);
	}

	protected abstract void addAdditionalSaveData(CompoundTag compound);

	protected abstract void readAdditionalSaveData(CompoundTag compound);
}
