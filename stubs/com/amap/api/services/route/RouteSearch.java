/* Stand-in for the AMap search SDK (com.amap.api.services.route): plans a bus, drive or walk route as the straight
 * line between the two points given (one step, time from a fixed speed) and answers on the main thread with 1000,
 * or 1201 when a point is missing. */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    /** Speeds in metres a second. */
    private static final float BUS_SPEED = 5.5f, DRIVE_SPEED = 11f, WALK_SPEED = 1.2f;
    private static final int OK = 1000, MISSING_PARAM = 1201;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final FromAndTo ft = query.fromAndTo;
        post(new Runnable() {
            @Override
            public void run() {
                if (!ft.isComplete()) {
                    listener.onBusRouteSearched(null, MISSING_PARAM);
                    return;
                }
                float d = ft.distance();
                RouteBusLineItem line = new RouteBusLineItem("直达公交", d, (long) (d / BUS_SPEED));
                // Every plan here is one bus step with one line, and its walking distance is 0,
                // whereas an AMap bus plan also holds the walking legs between stops.
                BusStep step = new BusStep(Collections.singletonList(line));
                // Fare: 2 yuan, plus 1 for every full 10 km.
                BusPath path = new BusPath(d, line.getDuration(), ft.line(), 2 + (int) (d / 10000), 0,
                        Collections.singletonList(step));
                listener.onBusRouteSearched(new BusRouteResult(ft.from, ft.to, Collections.singletonList(path)), OK);
            }
        });
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final FromAndTo ft = query.fromAndTo;
        post(new Runnable() {
            @Override
            public void run() {
                if (!ft.isComplete()) {
                    listener.onDriveRouteSearched(null, MISSING_PARAM);
                    return;
                }
                float d = ft.distance();
                DrivePath path = new DrivePath(d, (long) (d / DRIVE_SPEED), ft.line());
                listener.onDriveRouteSearched(new DriveRouteResult(ft.from, ft.to, Collections.singletonList(path)), OK);
            }
        });
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final FromAndTo ft = query.fromAndTo;
        post(new Runnable() {
            @Override
            public void run() {
                if (!ft.isComplete()) {
                    listener.onWalkRouteSearched(null, MISSING_PARAM);
                    return;
                }
                float d = ft.distance();
                WalkPath path = new WalkPath(d, (long) (d / WALK_SPEED), ft.line());
                listener.onWalkRouteSearched(new WalkRouteResult(ft.from, ft.to, Collections.singletonList(path)), OK);
            }
        });
    }

    private void post(final Runnable answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    answer.run();
                }
            }
        });
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        /**
         * No method here starts a riding search, so this stub never calls it; the AMap RouteSearch
         * answers calculateRideRouteAsyn through it.
         */
        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        boolean isComplete() {
            return from != null && to != null;
        }

        List<LatLonPoint> line() {
            return Arrays.asList(from, to);
        }

        /** Great-circle distance in metres. */
        float distance() {
            double lat1 = Math.toRadians(from.getLatitude()), lat2 = Math.toRadians(to.getLatitude());
            double dLat = lat2 - lat1, dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            return (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
        }
    }

    /** The mode, city and night flag do not change this stand-in's plan. */
    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    /** The mode, waypoints, avoided areas and road do not change this stand-in's plan. */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }
}
