package io.github.foundationgames.automobility.automobile.attachment.rear;

import io.github.foundationgames.automobility.automobile.attachment.RearAttachmentType;

/** Stand-in for Automobility's rear attachment of one car. */
public class RearAttachment {
	public final RearAttachmentType<?> type;

	public RearAttachment(RearAttachmentType<?> type) { this.type = type; }
}
