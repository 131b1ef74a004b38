package xaero.pac.common.server.parties.party.api;

import java.util.UUID;

/** Stand-in for OPAC's party manager. */
public interface IPartyManagerAPI {
	IServerPartyAPI getPartyByMember(UUID member);
}
