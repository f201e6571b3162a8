// Stand-in for the host's region bean (com.solnorix.host.region.Region): a province (level 1) or city (level 2);
// id -1 (level 0) is the whole country.
package com.solnorix.host.region;

public class Region {
    public long id;
    public String name;
    public double lat;
    public double lng;
    public int level;
    public long parent;
    public int mStatus;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
