package io.github.foundationgames.automobility.automobile.attachment;

import io.github.foundationgames.automobility.automobile.attachment.rear.RearAttachment;

/** Stand-in for Automobility's rear attachment types: the size of its menu (0 for none). */
public class RearAttachmentType<T extends RearAttachment> {
	public static final RearAttachmentType<RearAttachment> EMPTY = new RearAttachmentType<>(0);
	public static final RearAttachmentType<RearAttachment> CHEST = new RearAttachmentType<>(27);
	public final int menuSize;

	public RearAttachmentType(int menuSize) { this.menuSize = menuSize; }
}
