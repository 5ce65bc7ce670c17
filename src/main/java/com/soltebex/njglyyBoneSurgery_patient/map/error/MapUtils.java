/*
 * Static helpers that turn AMap route-search data into map coordinates and Chinese display text.
 * formatDistance takes metres and formatDuration takes seconds, and both return rounded labels.
 * describeBusPath combines them into a "duration | distance | walking" line. busPathSteps joins
 * each step's bus line names, cleaned by stripParentheses, and any railway trip into a " > "
 * chain.
 */
package com.soltebex.njglyyBoneSurgery_patient.map.error;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;

import java.text.DecimalFormat;
import java.util.List;

public class MapUtils {
    /**
     * 把LatLonPoint对象转化为LatLng对象
     */
    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
    /**
     * 返回路程距离描述信息
     */
    public static String formatDistance(int distanceNum) {
        // Examples: 12345 gives "12公里" through integer division, 1500 gives "1.5公里", 345 gives
        // 300米 (rounded down to 50), 57 gives 50米 and 7 gives "10米". Boundaries fall to the lower
        // branch, so 10000 gives "10.0公里" and 1000 gives "1000米".
        StringBuffer sb = new StringBuffer("");
        if (distanceNum > 10000) {
            sb.append(distanceNum / 1000 + "公里");
        } else if (distanceNum > 1000) {
            DecimalFormat df = new DecimalFormat("##0.0");
            String distance = df.format((float) distanceNum / 1000);
            sb.append(distance + "公里");
        } else if (distanceNum > 100) {
            sb.append(50 * (distanceNum / 50) + "米");
        } else if ((distanceNum / 10) != 0) {
            sb.append(10 * (distanceNum / 10) + "米");
        } else {
            sb.append("10米");
        }
        return sb.toString();
    }

    /**
     * 把秒数转为%d小时%d分钟、%d分钟或%d秒
     */
    public static String formatDuration(int duration) {
        StringBuffer sb = new StringBuffer("");
        // Example: 3725 gives "1小时2分钟". Exactly 3600 falls to the minutes branch as "60分钟", and 59
        // gives "59秒".
        if (duration > 3600) {
            sb.append(duration / 3600 + "小时" + (duration % 3600) / 60 + "分钟");
        } else if (duration >= 60) {
            sb.append(duration / 60 + "分钟");
        } else {
            sb.append(duration + "秒");
        }
        return sb.toString();
    }

    /**
     * 返回公交路线描述信息
     */
    public static String describeBusPath(BusPath buspath) {
        StringBuffer sb = new StringBuffer("");
        if (buspath == null) {
            return sb.toString();
        }
        // The path's duration and distances are cast to int, which drops any fraction before
        // formatting.
        sb.append(formatDuration((int) buspath.getDuration()) + " | "
                + formatDistance((int) buspath.getDistance()) + " | 步行"
                + formatDistance((int) buspath.getWalkDistance()));
        return sb.toString();
    }

    /**
     * 返回车次信息
     */
    public static String busPathSteps(BusPath buspath) {
        StringBuffer sb = new StringBuffer("");
        if (buspath == null) {
            return sb.toString();
        }
        List<BusStep> busSteps = buspath.getSteps();
        if (busSteps == null) {
            return sb.toString();
        }
        for (BusStep busstep : busSteps) {
            StringBuffer linesStr = new StringBuffer("");
            if (busstep.getBusLines().size() > 0) {
                for (RouteBusLineItem line : busstep.getBusLines()) {
                    if (line != null) {
                        linesStr
                                .append(MapUtils.stripParentheses(line.getBusLineName()))
                                .append(" / ");
                    }
                }
                // Cuts the trailing " / " (three characters) after the last line name, then adds a
                // " > " step separator.
                sb.append(linesStr.substring(0, linesStr.length() - 3)).append(
                        " > ");
            }
            if (busstep.getRailway() != null) {
                RouteRailwayItem railway = busstep.getRailway();
                // Shows a railway step as its trip name followed by the departure and arrival stop
                // names in parentheses.
                sb.append(railway.getTrip() + "(" + railway.getDeparturestop().getName() + " - " + railway.getArrivalstop().getName() + ")").append(" > ");
            }
        }

        // Drops the final " > ". Math.max keeps the result empty when no step added anything.
        return sb.substring(0, Math.max(0, sb.length() - 3));// for remove useless " > "
    }

    /**
     * 去掉公交站名信息中的括号
     */
    public static String stripParentheses(String string) {
        if (string == null) {
            return String.valueOf("");
        }

        // The non-greedy pattern removes each ASCII "(...)" segment separately, so "1路(A--B)"
        // becomes "1路"; full-width parentheses are not matched.
        return string.replaceAll("\\(.*?\\)", "");
    }
}
