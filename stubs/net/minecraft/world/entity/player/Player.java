package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.*;

/** Stand-in for Minecraft's player: hand, sneaking, permissions, menus and the action bar. */
public abstract class Player extends LivingEntity {
	public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(0) { };
	public AbstractContainerMenu containerMenu = inventoryMenu;
	public int permissionLevel;
	public Component lastMessage;
	private ItemStack mainHand = ItemStack.EMPTY;
	private boolean shiftKeyDown;

	protected Player(Level level, GameProfile profile) { super(level); this.uuid = profile.getId(); }

	public boolean hasPermissions(int level) { return permissionLevel >= level; }
	/**
	 * The off hand is always empty in this stub, unlike Minecraft, which keeps an off-hand item.
	 */
	public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : ItemStack.EMPTY; }
	/**
	 * The hand argument is ignored, so any hand sets the main-hand item.
	 */
	public void setItemInHand(InteractionHand hand, ItemStack stack) { mainHand = stack; }
	public boolean isShiftKeyDown() { return shiftKeyDown; }
	public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
	/**
	 * The message is only stored, never sent to a client.
	 */
	public void displayClientMessage(Component message, boolean actionBar) { lastMessage = message; }
	public void openMenu(AbstractContainerMenu menu) { containerMenu = menu; }
	public void closeContainer() { containerMenu = inventoryMenu; }

	/** A right-click on the entity: the interaction events first, then the entity itself. */
	public InteractionResult interactOn(Entity target, InteractionHand hand) {
		PlayerInteractEvent.EntityInteractSpecific specific = new PlayerInteractEvent.EntityInteractSpecific(this, hand, target);
		if (NeoForge.EVENT_BUS.post(specific).isCanceled()) return specific.getCancellationResult();
		PlayerInteractEvent.EntityInteract interact = new PlayerInteractEvent.EntityInteract(this, hand, target);
		if (NeoForge.EVENT_BUS.post(interact).isCanceled()) return interact.getCancellationResult();
		return target.interact(this, hand);
	}

	public void attack(Entity target) {
		if (!NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) target.hurt(this);
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag compound) {
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag compound) {
	}
}
