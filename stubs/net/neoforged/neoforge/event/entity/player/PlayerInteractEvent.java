package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

/** Stand-in for NeoForge's right-click events on entities. */
public abstract class PlayerInteractEvent extends PlayerEvent {
	private final Entity target;
	private InteractionResult cancellationResult = InteractionResult.PASS;

	/**
	 * The hand is not kept and there is no getter for it, unlike NeoForge's event, which offers
	 * getHand.
	 */
	protected PlayerInteractEvent(Player player, InteractionHand hand, Entity target) { super(player); this.target = target; }

	public Entity getTarget() { return target; }
	public InteractionResult getCancellationResult() { return cancellationResult; }
	public void setCancellationResult(InteractionResult result) { cancellationResult = result; }

	public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {
		public EntityInteract(Player player, InteractionHand hand, Entity target) { super(player, hand, target); }
	}

	public static class EntityInteractSpecific extends PlayerInteractEvent implements ICancellableEvent {
		public EntityInteractSpecific(Player player, InteractionHand hand, Entity target) { super(player, hand, target); }
	}
}
