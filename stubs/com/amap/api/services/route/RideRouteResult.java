/* Stand-in for the AMap search SDK (com.amap.api.services.route): riding routes; this stand-in plans none. */
package com.amap.api.services.route;

public class RideRouteResult extends RouteResult {
    RideRouteResult() {
        super(null, null);
    }
}
