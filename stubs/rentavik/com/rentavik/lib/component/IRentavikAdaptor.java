/*
 * Stand-in for the rest of the com.rentavik ad-network adaptor library, which no registry serves.
 * Only the members the project calls; see README, Stand-ins.
 */
package com.rentavik.lib.component;

/** An adaptor that a factory creates. */
public interface IRentavikAdaptor {
}
