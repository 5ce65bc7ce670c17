/* Stand-in for the AMap search SDK (com.amap.api.services.route): a train leg of a bus plan; this stand-in plans none. */
package com.amap.api.services.route;

public class RouteRailwayItem {
    private final String trip;
    private final RailwayStationItem departureStop, arrivalStop;

    public RouteRailwayItem(String trip, RailwayStationItem departureStop, RailwayStationItem arrivalStop) {
        this.trip = trip;
        this.departureStop = departureStop;
        this.arrivalStop = arrivalStop;
    }

    public String getTrip() {
        return trip;
    }

    public RailwayStationItem getDeparturestop() {
        return departureStop;
    }

    public RailwayStationItem getArrivalstop() {
        return arrivalStop;
    }
}
