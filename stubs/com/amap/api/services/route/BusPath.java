/* Stand-in for the AMap search SDK (com.amap.api.services.route): a bus plan: its steps, fare in yuan and walking distance in metres. */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusPath extends Path implements Parcelable {
    private final float cost;
    private final float walkDistance;
    private final List<BusStep> steps;

    BusPath(float distance, long duration, List<LatLonPoint> polyline, float cost, float walkDistance, List<BusStep> steps) {
        super(distance, duration, polyline);
        this.cost = cost;
        this.walkDistance = walkDistance;
        this.steps = steps;
    }

    public float getCost() {
        return cost;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(getDistance());
        dest.writeLong(getDuration());
        dest.writeTypedList(getPolyline());
        dest.writeFloat(cost);
        dest.writeFloat(walkDistance);
        dest.writeTypedList(steps);
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel in) {
            return new BusPath(in.readFloat(), in.readLong(), in.createTypedArrayList(LatLonPoint.CREATOR),
                    in.readFloat(), in.readFloat(), in.createTypedArrayList(BusStep.CREATOR));
        }

        @Override
        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };
}
