/*
 * Carries a vehicle's plate, type, size and weight figures, mapped by Gson from the annotated JSON
 * keys; the sizes and weights are kept as strings.
 */
package com.solnorix.plugin.gasstation.map.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleInfo implements Serializable {

    public static final int MAX_VEHICLE_AXIS = 6;

    @SerializedName("carType")
    public String carType;
    @SerializedName("plateNumber")
    public String plateNumber;
    @SerializedName("vehicleHeight")
    public String vehicleHeight;
    @SerializedName("vehicleLength")
    public String vehicleLength = "";
    @SerializedName("vehicleWidth")
    public String vehicleWidth;
    @SerializedName("totalWeight")
    public String totalWeight;
    @SerializedName("load")
    public String load;
    /**
     * -1 marks the truck type and axis count as not set; a parse that omits these keys keeps this
     * default.
     */
    @SerializedName("truckType")
    public int truckType = -1;
    @SerializedName("vehicleAxis")
    public int vehicleAxis = -1;

}
