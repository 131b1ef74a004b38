/*
 * Sets up a world where Dave claims chunk 0,0 and Alice's car stands in it at x 2.5, z 2.5. The
 * tests then ask the claim mods' protection hooks three things: whether players may use the car,
 * whether the car may act on a player, and what happens when a car carries riders into a barred
 * claim. The settings are TOML written before the server starts, so each value tried needs its own
 * stop and a fresh scene.
 */
package dev.telnevio;

import static org.junit.jupiter.api.Assertions.*;

import dev.ftb.mods.ftbchunks.api.Protection;
import dev.ftb.mods.ftbchunks.data.ClaimedChunkManagerImpl;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

import io.github.foundationgames.automobility.entity.AutomobileEntity;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;

import xaero.pac.common.server.api.OpenPACServerAPI;

/** OPAC and FTB Chunks claims; Bob is in Alice's party and team, Dave claims, Eve is a stranger. */
class ClaimsTest extends ServerScene {
	OpenPACServerAPI opac;
	ServerPlayer dave, eve;
	AutomobileEntity car;

	void scene(String... configs) throws Exception {
		start(configs);
		opac = OpenPACServerAPI.get(server);
		dave = join("Dave");
		eve = join("Eve");
		OpenPACServerAPI.Party party = new OpenPACServerAPI.Party();
		party.members.addAll(List.of(alice.getUUID(), bob.getUUID()));
		opac.parties.add(party);
		TeamManagerImpl.INSTANCE.playerTeams.put(bob.getUUID(), alice.getUUID());
		car = assemble(alice, 2, 2);
		opac.claims.put(new ChunkPos(0, 0), dave.getUUID());
	}

	/**
	 * The null and false arguments never change here, so only actor and target decide the answer.
	 */
	boolean opacPrevents(Entity actor, Entity target) {
		return opac.protection.onEntityInteraction(opac, null, actor, target, ItemStack.EMPTY, InteractionHand.MAIN_HAND, false, false, false);
	}

	@Test
	void opacLetsOwnerAndPartyUseTheirCarInAnyClaim() throws Exception {
		scene();
		// Alice owns the car and Bob shares her party, so Dave's claim blocks neither of them, and
		// Bob may use a hitbox as if it were the car.
		assertFalse(opacPrevents(alice, car));
		assertFalse(opacPrevents(bob, car.hitboxes.get(0)));
		assertTrue(opacPrevents(eve, car));
		// The hopper-built car at 4, 4 has no owner, so Dave's claim blocks even Alice.
		assertTrue(opacPrevents(alice, assemble(null, 4, 4)));
		stop();
		scene(TelneVio.MOD_ID, "[ownership]\nownerTeamIgnoresClaims = false\n");
		assertTrue(opacPrevents(alice, car));
	}

	@Test
	void opacJudgesAHitboxAtItsCar() throws Exception {
		for (String value : new String[] {"true", "false"}) {
			scene(TelneVio.MOD_ID, "[opac]\nhitboxCountsAsAutomobile = " + value + "\n");
			// Only chunk 1,0 is claimed now: the hitbox at x 17 lies in it, since 17 / 16 rounds
			// down to 1, while the car stays at x 2.5 in chunk 0,0.
			opac.claims.clear();
			opac.claims.put(new ChunkPos(1, 0), dave.getUUID());
			car.hitboxes.get(0).setPos(17, 64, 2);
			assertEquals(value.equals("false"), opacPrevents(eve, car.hitboxes.get(0)));
			stop();
		}
	}

	@Test
	void opacAccessorIsTheDriverElseTheOwner() throws Exception {
		for (String value : new String[] {"true", "false"}) {
			scene(TelneVio.MOD_ID, "[ownership]\nownerProtection = false\n[opac]\ndriverIsClaimAccessor = " + value + "\n");
			AutomobileEntity davesCar = assemble(dave, 6, 6);
			assertFalse(opacPrevents(davesCar, eve));
			assertFalse(opacPrevents(davesCar.hitboxes.get(1), eve));
			eve.startRiding(davesCar);
			// Eve, the only rider, is the controlling passenger. When she counts as the accessor
			// she is a stranger in Dave's claim; otherwise Dave still counts.
			assertEquals(value.equals("true"), opacPrevents(davesCar, eve));
			stop();
		}
	}

	/** Alice drives with Eve into Dave's claim, which bars them; OPAC calls its chunk-entry hook for the car, then its riders. */
	void driveIntoBarredClaim(String fixConfig, String opacConfig) throws Exception {
		scene(TelneVio.MOD_ID, "[ownership]\nownerProtection = false\n" + fixConfig, "openpartiesandclaims", opacConfig);
		opac.claims.put(new ChunkPos(1, 0), dave.getUUID());
		opac.barringPlayers.add(dave.getUUID());
		alice.startRiding(car);
		eve.startRiding(car);
		car.setPos(16.5, 64, 2.5);
		// Reports the car crossing from x 15.5 in chunk 0,0 to x 16.5 in chunk 1,0.
		opac.protection.onEntityEnterChunk(opac, car, 15.5, 2.5, new ChunkPos(1, 0), new ChunkPos(0, 0));
		if (car.getX() > 16) { // the riders went along
			// The list is copied because the hook may dismount a rider while the loop is still
			// walking it.
			for (Entity rider : List.copyOf(car.getPassengers())) opac.protection.onEntityEnterChunk(opac, rider, 15.5, 2.5, new ChunkPos(1, 0), new ChunkPos(0, 0));
		}
	}

	@Test
	void opacStopsTheVehicleInsteadOfEjectingAPassenger() throws Exception {
		driveIntoBarredClaim("", "");
		// The car is sent back near 15.5 with Eve still aboard, and the first packet to Alice, the
		// driver, carries its new x.
		assertEquals(15.5, car.getX(), 0.21);
		assertSame(car, eve.getVehicle());
		assertEquals(car.getX(), ((ClientboundMoveVehiclePacket) alice.connection.sent.get(0)).getX());
		stop();
		driveIntoBarredClaim("[opac]\nstopVehicleInsteadOfEjecting = false\n", "");
		assertEquals(16.5, car.getX());
		assertNull(eve.getVehicle());
		stop();
		driveIntoBarredClaim("", "[serverConfig]\nclaimsEnabled = false\n");
		assertEquals(16.5, car.getX());
		assertSame(car, eve.getVehicle());
	}

	@Test
	void ftbChunksLetsOwnerAndTeamUseTheirCarAndJudgesAHitboxAtItsCar() throws Exception {
		scene();
		ClaimedChunkManagerImpl claims = new ClaimedChunkManagerImpl();
		claims.claims.put(new ChunkPos(0, 0), dave.getUUID());
		for (ServerPlayer player : new ServerPlayer[] {alice, bob, eve}) {
			// None of the three is in Dave's team, yet only Eve is refused: Alice and Bob pass as
			// the car's owner team.
			assertEquals(player == eve, claims.shouldPreventInteraction(player, InteractionHand.MAIN_HAND, car.blockPosition(), Protection.INTERACT_ENTITY, car));
		}
		claims.claims.clear();
		claims.claims.put(new ChunkPos(1, 0), dave.getUUID());
		car.hitboxes.get(0).setPos(17, 64, 2);
		// The hitbox's chunk 1,0 is claimed but the car's chunk is not, so Eve's attack is judged
		// at the car and allowed.
		assertFalse(claims.shouldPreventInteraction(eve, InteractionHand.MAIN_HAND, car.hitboxes.get(0).blockPosition(), Protection.ATTACK_NONLIVING_ENTITY, car.hitboxes.get(0)));
	}
}
