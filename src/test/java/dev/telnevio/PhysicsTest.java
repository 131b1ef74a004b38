/*
 * Ticks cars in scenes built to break the physics: overlapping cars, NaN motion and angles, an
 * unloaded or non-ticking chunk ahead, server-side moves of a driven car and a floor under
 * negative coordinates. It checks the mod's fixes and what is left when they are switched off.
 */
package dev.telnevio;

import static org.junit.jupiter.api.Assertions.*;

import io.github.foundationgames.automobility.entity.AutomobileEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;

/** Physics sanitation, the unloaded-chunk guard, correction sync and floor lookups. */
class PhysicsTest extends ServerScene {
	@Test
	void collisionsAreClampedAndNonFiniteStateIsReset() throws Exception {
		start(TelneVio.MOD_ID, "[physics]\nmaxAddedVelocity = 0.1\n");
		// near starts 0.1 from car, and same stands exactly on car, so their hitboxes coincide at
		// zero distance. The push must stay finite and capped at maxAddedVelocity.
		AutomobileEntity car = assemble(alice, 2, 2), near = assemble(null, 2, 2), same = assemble(null, 2, 2);
		near.setPos(2.6, 64, 2.5);
		server.tickServer();
		server.tickServer();
		// 0.8 is the default MAX_COLLISION_IMPULSE.
		assertTrue(near.getDeltaMovement().length() <= 0.8 + 1e-9 && near.getDeltaMovement().length() > 0);
		for (AutomobileEntity c : new AutomobileEntity[] {car, same}) {
			assertTrue(Double.isFinite(c.getX()) && Float.isFinite((float) get(c, "hSpeed")) && ((Vec3) get(c, "addedVelocity")).length() <= 0.1 + 1e-9);
		}
		double x = car.getX();
		car.moveTo(x, 64, car.getZ(), 0, Float.NaN);
		car.setDeltaMovement(new Vec3(Double.NaN, 0, 0));
		set(car, "wheelAngle", 150f * 360f + 45f);
		server.tickServer();
		assertEquals(x, car.getX());
		assertTrue(Double.isFinite((double) get(get(car, "displacement"), "verticalTarget")) && ((Quaternionf) get(get(car, "displacement"), "angularTarget")).isFinite());
		assertEquals(Vec3.ZERO, car.getDeltaMovement());
		assertEquals(45f, (float) get(car, "wheelAngle"));
	}

	@Test
	void carsStopBeforeUnloadedOrNonTickingChunks() throws Exception {
		start();
		AutomobileEntity car = assemble(null, 125, 2);
		car.setDeltaMovement(new Vec3(1, 0, 0));
		server.tickServer();
		assertEquals(125.5, car.getX());
		assertEquals(Vec3.ZERO, car.getDeltaMovement());
		// Chunk 1,0 stays loaded but stops ticking. Both cars at x 13.5 head toward it, and only
		// the driverless one is held.
		level.tickingChunks.remove(new ChunkPos(1, 0));
		AutomobileEntity driven = assemble(alice, 13, 8), driverless = assemble(null, 13, 2);
		alice.startRiding(driven);
		for (AutomobileEntity c : new AutomobileEntity[] {driven, driverless}) c.setDeltaMovement(new Vec3(1, 0, 0));
		server.tickServer();
		assertEquals(13.5, driverless.getX());
		assertTrue(driven.getX() > 13.5);
	}

	@Test
	void serverMovesOfAPlayerDrivenCarReachTheDriver() throws Exception {
		start();
		AutomobileEntity car = assemble(alice, 2, 2), driverless = assemble(null, 6, 6);
		alice.startRiding(car);
		car.setDeltaMovement(new Vec3(0.5, 0, 0));
		// A server move of the driven car zeroes its velocity, brings its hitboxes along and sends
		// one packet to Alice; moving the driverless car sends nothing.
		car.moveTo(50, 64, 50, 0, 0);
		driverless.moveTo(50, 64, 60, 0, 0);
		assertEquals(Vec3.ZERO, car.getDeltaMovement());
		assertTrue(car.hitboxes.get(0).distanceToSqr(car) < 4);
		assertEquals(1, alice.connection.sent.size());
		assertEquals(50, ((ClientboundMoveVehiclePacket) alice.connection.sent.get(0)).getZ());
	}

	@Test
	void switchedOffFixesLeaveTheCarAlone() throws Exception {
		// With all three fixes off there is no correction packet, NaN velocity reaches the
		// position, and a car rolls on where it was held before.
		start(TelneVio.MOD_ID, "[physics]\nphysicsSanity = false\nguardUnloadedChunks = false\n[opac]\nsyncServerCorrections = false\n");
		AutomobileEntity car = assemble(alice, 125, 2);
		alice.startRiding(car);
		car.moveTo(125.5, 64, 2.5, 0, 0);
		assertTrue(alice.connection.sent.isEmpty());
		car.setDeltaMovement(new Vec3(Double.NaN, 0, 0));
		server.tickServer();
		assertTrue(Double.isNaN(car.getX()));
		AutomobileEntity rolling = assemble(null, 125, 8);
		rolling.setDeltaMovement(new Vec3(1, 0, 0));
		server.tickServer();
		assertTrue(rolling.getX() > 126);
	}

	@Test
	void floorIsReadAtTheCarsBlockAndTheSlopeTimerCountsDown() throws Exception {
		start();
		AutomobileEntity car = assemble(null, 2, 2);
		// At x and z -0.5 the block beneath, found by rounding down, is -1, 63, -1. So 0.1 times
		// 0.98 gives 0.098, where the 0.6 default would give 0.06.
		car.setPos(-0.5, 64, -0.5);
		level.frictions.put(new BlockPos(-1, 63, -1), 0.98f);
		car.setDeltaMovement(new Vec3(0.1, 0, 0));
		server.tickServer();
		assertEquals(0.098, car.getDeltaMovement().x, 1e-6);
		level.stickySlopes.add(new BlockPos(-1, 63, -1));
		server.tickServer();
		level.stickySlopes.clear();
		// The slope tick sets the timer to 5; the four ticks off the slope must bring it back to
		// 0.
		for (int i = 0; i < 4; i++) server.tickServer();
		assertEquals(0, (int) get(car, "slopeStickingTimer"));
	}
}
