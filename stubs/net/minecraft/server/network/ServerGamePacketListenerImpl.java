package net.minecraft.server.network;

import java.util.*;

import net.minecraft.network.protocol.Packet;

/** Stand-in for a player's connection: keeps the packets sent. */
public class ServerGamePacketListenerImpl {
	public final List<Packet<?>> sent = new ArrayList<>();

	public void send(Packet<?> packet) { sent.add(packet); }
}
