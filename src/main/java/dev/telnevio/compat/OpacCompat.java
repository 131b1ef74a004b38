/*
 * Decides through Open Parties and Claims whether a player is trusted by an owner. Both flags off,
 * or an owner outside any party, gives false; party membership is tried before an alliance between
 * the two parties.
 */
package dev.telnevio.compat;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import xaero.pac.common.server.api.OpenPACServerAPI;
import xaero.pac.common.server.parties.party.api.IPartyManagerAPI;
import xaero.pac.common.server.parties.party.api.IServerPartyAPI;

/** OPAC trust checks: same party, or a party allied with the owner's party. */
public final class OpacCompat {
    private OpacCompat() {}

    public static boolean isTrusted(MinecraftServer server, UUID owner, UUID player,
                                    boolean partyMembers, boolean allies) {
        // Returning early avoids touching the party manager when neither check is enabled.
        if (!partyMembers && !allies) return false;

        IPartyManagerAPI parties = OpenPACServerAPI.get(server).getPartyManager();
        IServerPartyAPI ownerParty = parties.getPartyByMember(owner);
        if (ownerParty == null) return false;

        if (partyMembers && ownerParty.getMemberInfo(player) != null) return true;
        if (allies) {
            IServerPartyAPI playerParty = parties.getPartyByMember(player);
            // A player without a party can't be allied, so a null party short-circuits to false
            // before isAlly runs.
            return playerParty != null && ownerParty.isAlly(playerParty.getId());
        }
        return false;
    }
}
