package xaero.pac.common.parties.party.member.api;

import java.util.UUID;

/** Stand-in for OPAC's party member info. */
public interface IPartyMemberAPI {
	UUID getUUID();
}
