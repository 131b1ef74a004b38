package xaero.pac.common.server.parties.party.api;

import java.util.UUID;

import xaero.pac.common.parties.party.member.api.IPartyMemberAPI;

/** Stand-in for OPAC's party. */
public interface IServerPartyAPI {
	UUID getId();

	IPartyMemberAPI getMemberInfo(UUID member);

	boolean isAlly(UUID partyId);
}
