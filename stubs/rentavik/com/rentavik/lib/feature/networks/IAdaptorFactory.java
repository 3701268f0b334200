/*
 * Stand-in for the rest of the com.rentavik ad-network adaptor library, which no registry serves.
 * Only the members the project calls; see README, Stand-ins.
 */
package com.rentavik.lib.feature.networks;

import com.rentavik.lib.component.IRentavikAdaptor;

import java.util.Map;

public interface IAdaptorFactory {
    void initialize(Map params);

    IRentavikAdaptor createAdaptor(Map params);

    void destroy();
}
