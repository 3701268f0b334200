/*
 * Request parameter map holding a single kitVersion entry, sent in ConfigRequest.
 */
package com.belrorix.corekit.config;

import java.util.HashMap;

final class KitVersionParams extends HashMap {
    KitVersionParams() {
        put("kitVersion", "3.0.0");
    }
}
