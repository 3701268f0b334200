package com.norverex.core.integration.jswitch.interfaces;

import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.integration.jswitch.packet.Packet;

/**
 * Defines the interface to be implemented by the concrete facade responsible for handling information
 * coming from the server.
 *
 */
public interface SwitchFacingServer {

    /**
     * Handle connection lost
     */
    void onConnectionLost();

    /**
     * Handle server connection timeout
     */
    void onServerConnectionTimedOut();

    /**
     * handle a reconnect into the state it was
     */
    void onConnectionReestablished();

    /**
     * forward a authenticated connection response packet
     *
     * @param aAuthPacket - authenticated connection packet
     */
    void onAuth(Packet aAuthPacket);

    /**
     * forward a ping response packet
     *
     * @param aPingPacket - ping packet
     */
    void onPing(Packet aPingPacket);

    /**
     * forward a general response packet
     *
     * @param aResponsePacket - the response packet
     */
    void onResponse(Packet aResponsePacket);

    /**
     * handle a group update packet
     *
     * @param aGroupUpdatePacket - a group update packet
     */
    void onGroupUpdate(Packet aGroupUpdatePacket);

    /**
     * handle a contact detail update packet
     *
     * @param aContactUpdatePacket - a contact update packet
     */
    void onContactDetail(Packet aContactUpdatePacket);

    /**
     * handle a sub query packet
     *
     * @param aSubQueryPacket - a sub query packet
     */
    void onSubProfileQuery(Packet aSubQueryPacket);

    /**
     * handle a sub profile packet
     *
     * @param aSubProfilePacket - a sub profile packet
     */
    void onSubProfile(Packet aSubProfilePacket);

    /**
     * handle a group administration packet
     *
     * @param aGroupAdminPacket - a group administration packet
     */
    void onGroupAdmin(Packet aGroupAdminPacket);

    /**
     * handle a callback packet
     *
     * @param aCallbackPacket - a callback packet
     */
    void onCallback(Packet aCallbackPacket);

    /**
     * handle a avatar response packet
     *
     * @param aAvatarResponse - avatar response packet
     */
    void onAvatar(Packet aAvatarResponse);

    /**
     * handle a url response
     *
     * @param aUrlPacket - url response packet
     */
    void onURL(Packet aUrlPacket);

    /**
     * handle a successful logon event
     *
     * @param aCurrentPresence - current user online status
     */
    void onLogonSuccessful(OnlineConstants.OnlineStatus aCurrentPresence);


    /**
     * handle a ghosted session
     *
     * @param aGhostedPacket - ghost event packet
     */
    void onGhosted(Packet aGhostedPacket);

    /**
     * handle a logon failed event
     *
     * @param aLogonFailedPacket - a failed logon packet
     */
    void onLogonFailed(Packet aLogonFailedPacket);

    /**
     * handle a mesg packet
     *
     * @param aMesgPacket - a mesg packet
     */
    void onMesg(Packet aMesgPacket);

    /**
     * handle a credit balance packet
     *
     * @param aBalancePacket - a credit Balance packet
     */
    void onCreditBalance(Packet aBalancePacket);


}
