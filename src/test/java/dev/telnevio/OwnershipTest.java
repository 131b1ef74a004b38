/*
 * Checks the owner a car gets and keeps, and how the owner lock treats other players. A car built
 * by a player is owned by that player, a car built by a hopper has no owner, and the owner is kept
 * in the save tag under OWNER. Strangers are refused each use tried here, with an action-bar
 * message. Team or party members get through, as do allies when switched on and ops when the
 * bypass is on.
 */
package dev.telnevio;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftbteams.api.TeamRank;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

import io.github.foundationgames.automobility.automobile.attachment.RearAttachmentType;
import io.github.foundationgames.automobility.entity.AutomobileEntity;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.api.OpenPACServerAPI;

/** The owner on assembly, the owner saved, the access lock and team trust. */
class OwnershipTest extends ServerScene {
	static final String OWNER = "automobility_fix:owner";

	/**
	 * Tries to board by right-click and always dismounts afterwards, so each call starts on foot.
	 */
	static boolean getsIn(Player player, AutomobileEntity car) {
		player.interactOn(car, InteractionHand.MAIN_HAND);
		boolean in = player.getVehicle() == car;
		player.stopRiding();
		return in;
	}

	@Test
	void assemblingPlayerOwnsTheCarAndAHopperMakesNoOwner() throws Exception {
		start();
		assertEquals(alice.getUUID(), assemble(alice, 2, 2).save().getUUID(OWNER));
		assertFalse(assemble(null, 20, 2).save().hasUUID(OWNER));
	}

	@Test
	void ownerIsSavedAndLoadedAndATagWithoutItClearsIt() throws Exception {
		start();
		var saved = List.of(assemble(alice, 2, 2).save());
		level.unloadChunk(new ChunkPos(0, 0));
		level.loadedChunks.add(new ChunkPos(0, 0));
		level.loadEntities(saved);
		// The reloaded car is the last entity added.
		AutomobileEntity loaded = (AutomobileEntity) level.entities.get(level.entities.size() - 1);
		assertEquals(alice.getUUID(), loaded.save().getUUID(OWNER));
		// Loading a tag without the owner key clears the owner, so Bob gets in.
		loaded.load(new CompoundTag());
		assertTrue(getsIn(bob, loaded));
	}

	@Test
	void strangerIsLockedOutOfEveryUseAndTheOwnerIsNot() throws Exception {
		start();
		AutomobileEntity car = assemble(alice, 2, 2);
		car.setRearAttachment(RearAttachmentType.CHEST);
		bob.permissionLevel = 2; // opsBypass is off by default
		// Bob goes first because Alice's crowbar at the end removes the car.
		for (ServerPlayer player : List.of(bob, alice)) {
			boolean owner = player == alice;
			player.interactOn(car.hitboxes.get(0), InteractionHand.MAIN_HAND);
			assertEquals(owner, player.getVehicle() == car);
			player.stopRiding();
			assertEquals(owner, player.startRiding(car));
			player.stopRiding();
			player.setShiftKeyDown(true);
			player.interactOn(car, InteractionHand.MAIN_HAND);
			assertEquals(owner, player.containerMenu != player.inventoryMenu);
			player.setShiftKeyDown(false);
			player.attack(car);
			// An allowed hit leaves a push in addedVelocity; a refused hit leaves it at zero.
			assertEquals(owner, ((Vec3) get(car, "addedVelocity")).lengthSqr() > 0);
			player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AutomobileEntity.CROWBAR, 1));
			player.interactOn(car, InteractionHand.MAIN_HAND);
			assertEquals(owner, car.isRemoved());
			if (!owner) assertEquals("Owned by Alice", bob.lastMessage.getString());
		}
	}

	@Test
	void unknownOwnerNoOwnerOpsBypassAndClientLevel() throws Exception {
		start(TelneVio.MOD_ID, "[ownership]\nopsBypass = true\n");
		AutomobileEntity car = assemble(alice, 2, 2);
		CompoundTag tag = car.save();
		// An owner UUID that matches no player still locks the car, and the message uses a
		// fallback name.
		tag.putUUID(OWNER, UUID.randomUUID());
		car.load(tag);
		assertFalse(getsIn(bob, car));
		assertEquals("Owned by an unknown player", bob.lastMessage.getString());
		assertTrue(getsIn(bob, assemble(null, 20, 2)));
		// On a client-side level the lock is not applied, even for a stranger with a new UUID.
		Level client = new Level(true) { };
		AutomobileEntity clientCar = new AutomobileEntity(client);
		clientCar.load(car.save());
		assertTrue(getsIn(new Player(client, new GameProfile(UUID.randomUUID(), "Bob")) { }, clientCar));
		// With opsBypass on, making Bob an op lets him in.
		bob.permissionLevel = 2;
		assertTrue(getsIn(bob, car));
	}

	/** Bob is in Alice's FTB team, Carol's team is her ally, Erin in her OPAC party, Frank in an allied party; Dave is an enemy. */
	void assertTrust(boolean... expected) {
		AutomobileEntity car = assemble(alice, 2, 2);
		// The index order is Bob, Carol, Erin, Frank, Dave. The ranks map is keyed by Alice's
		// UUID, which is her own team since she has no entry.
		List<ServerPlayer> players = List.of(bob, join("Carol"), join("Erin"), join("Frank"), join("Dave"));
		TeamManagerImpl.INSTANCE.playerTeams.put(bob.getUUID(), alice.getUUID());
		TeamManagerImpl.INSTANCE.ranks.put(alice.getUUID(), Map.of(players.get(1).getUUID(), TeamRank.ALLY, players.get(4).getUUID(), TeamRank.ENEMY));
		OpenPACServerAPI.Party party = new OpenPACServerAPI.Party(), allied = new OpenPACServerAPI.Party();
		party.members.addAll(List.of(alice.getUUID(), players.get(2).getUUID()));
		allied.members.add(players.get(3).getUUID());
		party.allies.add(allied.getId());
		OpenPACServerAPI.get(server).parties.addAll(List.of(party, allied));
		for (int i = 0; i < expected.length; i++) assertEquals(expected[i], getsIn(players.get(i), car), "player " + i);
	}

	@Test
	void teamMembersAreTrustedAndAlliesOnlyWhenSwitchedOn() throws Exception {
		start();
		// By default team member Bob and party member Erin get in; Dave, an enemy, stays out in
		// every setting.
		assertTrust(true, false, true, false, false);
		stop();
		start(TelneVio.MOD_ID, "[ownership]\ntrustAllies = true\n");
		assertTrust(true, true, true, true, false);
		stop();
		start(TelneVio.MOD_ID, "[ownership]\ntrustPartyMembers = false\n");
		// Turning off trustPartyMembers shuts out even Bob, the FTB team member.
		assertTrust(false, false, false, false, false);
	}
}
