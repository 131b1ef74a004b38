package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's server-side player with its connection. */
public class ServerPlayer extends Player {
	/**
	 * Made here for every player, not set at login as in Minecraft.
	 */
	public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();

	public ServerPlayer(ServerLevel level, GameProfile profile) { super(level, profile); }
}
