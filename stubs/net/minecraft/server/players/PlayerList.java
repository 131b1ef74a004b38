package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.*;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's player list: players join with a new profile. */
public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();

	public PlayerList(MinecraftServer server) { this.server = server; }

	public List<ServerPlayer> getPlayers() { return players; }

	public ServerPlayer join(String name) {
		// Each join makes a random UUID, where Minecraft keeps one per account.
		GameProfile profile = new GameProfile(UUID.randomUUID(), name);
		server.getProfileCache().add(profile);
		ServerPlayer player = new ServerPlayer(server.overworld(), profile);
		player.setPos(0.5, 64, 0.5);
		players.add(player);
		server.overworld().addFreshEntity(player);
		return player;
	}
}
