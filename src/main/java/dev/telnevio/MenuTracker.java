package dev.telnevio;

import io.github.foundationgames.automobility.entity.AutomobileEntity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Watches open vehicle-trunk menus and closes them as soon as their context disappears: the
 * vehicle is removed, in another level, carries a different rear attachment than when the menu
 * was opened, or is out of reach.
 */
public final class MenuTracker {
	/**
	 * Snapshot of the open menu: weak references to automobile and attachment, so a value never
	 * keeps its own key alive inside the weak map.
	 */
	private record Entry(WeakReference<AutomobileEntity> automobile, WeakReference<Object> attachment) {
	}

	/** Weak keys: closed menus leave the map by themselves. */
	private static final Map<AbstractContainerMenu, Entry> MENUS = new WeakHashMap<>();
	private static final double MAX_DISTANCE = 8.0;

	private MenuTracker() {
	}

	/** Remembers the menu the player currently has open for this vehicle. */
	public static void track(Player player, AutomobileEntity automobile) {
		if (player instanceof ServerPlayer sp && sp.containerMenu != sp.inventoryMenu) {
			MENUS.put(sp.containerMenu, new Entry(
					new WeakReference<>(automobile),
					new WeakReference<>(automobile.getRearAttachment())
			));
		}
	}

	/** Closes all open trunk menus of that vehicle immediately. */
	public static void closeViewers(AutomobileEntity automobile) {
		if (MENUS.isEmpty() || !(automobile.level() instanceof ServerLevel level)) {
			return;
		}
		for (ServerPlayer sp : level.getServer().getPlayerList().getPlayers()) {
			Entry tracked = MENUS.get(sp.containerMenu);
			if (tracked != null && tracked.automobile().get() == automobile) {
				sp.closeContainer();
			}
		}
	}

	/** After every player tick, checks own menu against the snapshot. */
	public static void tick(ServerPlayer player) {
		if (MENUS.isEmpty() || player.containerMenu == player.inventoryMenu) {
			return;
		}
		Entry tracked = MENUS.get(player.containerMenu);
		if (tracked == null) {
			return; // foreign menu
		}
		AutomobileEntity now = tracked.automobile().get();
		boolean valid = now != null
				&& !now.isRemoved()
				&& now.level() == player.level()
				// identity, not equals(): a new attachment after a dismantle/assemble cycle
				// must not pass as the old one
				&& now.getRearAttachment() == tracked.attachment().get();
		if (valid) {
			double range = MAX_DISTANCE + now.getBbWidth();
			valid = player.distanceToSqr(now) <= range * range;
		}
		if (!valid) {
			player.closeContainer();
		}
	}
}
