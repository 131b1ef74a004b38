package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.*;

/** Stand-in for NeoForge's mount event; canceled, the mount fails. */
public class EntityMountEvent extends Event implements ICancellableEvent {
	private final Entity mounting;
	private final Entity mounted;
	private final boolean isMounting;

	public EntityMountEvent(Entity mounting, Entity mounted, boolean isMounting) {
		this.mounting = mounting;
		this.mounted = mounted;
		this.isMounting = isMounting;
	}

	public Entity getEntityMounting() { return mounting; }
	public Entity getEntityBeingMounted() { return mounted; }
	public boolean isMounting() { return isMounting; }
}
