package io.github.foundationgames.automobility.block.entity;

import io.github.foundationgames.automobility.entity.AutomobileEntity;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for Automobility's Automobile Assembler: a frame, an engine and wheels make a car on top of it. */
public class AutomobileAssemblerBlockEntity {
	public static final String FRAME = "automobility:automobile_frame";
	public static final String ENGINE = "automobility:automobile_engine";
	public static final String WHEELS = "automobility:automobile_wheel";
	private final Level level;
	private final BlockPos pos;
	private final Set<String> parts = new HashSet<>();

	public AutomobileAssemblerBlockEntity(Level level, BlockPos pos) { this.level = level; this.pos = pos; }

	public ItemInteractionResult interact(Player player, ItemStack stack, InteractionHand hand) {
		return insert(stack) ? ItemInteractionResult.SUCCESS : ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
	}

	/** Takes one part from the stack, as a hand or a hopper gives it; true when it was taken. */
	public boolean insert(ItemStack stack) {
		for (String part : List.of(FRAME, ENGINE, WHEELS)) {
			if (stack.is(part) && parts.add(part)) {
				stack.setCount(stack.getCount() - 1);
				tryConstructAutomobile();
				return true;
			}
		}
		return false;
	}

	private void tryConstructAutomobile() {
		if (parts.size() < 3) return;
		AutomobileEntity automobile = new AutomobileEntity(level);
		automobile.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
		level.addFreshEntity(automobile);
		parts.clear();
	}
}
