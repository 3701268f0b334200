/*
 * Stand-in for the Snap Kit SDK (renamed com.belrorix here), which no registry serves: a sign-in SDK
 * is not rebuilt. Only the members the project calls; see README, Stand-ins.
 */
package com.belrorix.corekit.controller;

/** The result of a link, handed to each link listener as it is. */
public final class LinkResult {
}
