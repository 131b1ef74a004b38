package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's packet that tells the driver where the server has its vehicle. */
public class ClientboundMoveVehiclePacket implements Packet<Object> {
	private final double x, y, z;

	public ClientboundMoveVehiclePacket(Entity vehicle) {
		this.x = vehicle.getX();
		this.y = vehicle.getY();
		this.z = vehicle.getZ();
	}

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
}
