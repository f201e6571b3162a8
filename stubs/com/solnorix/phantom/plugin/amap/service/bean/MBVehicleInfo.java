// Replacement of the host map SDK's truck description (com.solnorix.phantom.plugin.amap.service): the fields of the stored car info JSON.
package com.solnorix.phantom.plugin.amap.service.bean;

public class MBVehicleInfo {
    public String carType;
    public String plateNumber;
    public String vehicleHeight;
    public String vehicleLength;
    public String vehicleWidth;
    public String totalWeight;
    public String load;
    public int truckType = -1;
    public int vehicleAxis = -1;
}
