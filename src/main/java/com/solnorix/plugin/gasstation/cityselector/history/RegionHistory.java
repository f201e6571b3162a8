/*
 * Keeps a most-recent-first list of picked regions, loaded from RegionCache at construction and
 * trimmed to three and written back on each addRecent. recentRegions stays null when nothing is
 * stored, until the first addRecent creates it.
 */
package com.solnorix.plugin.gasstation.cityselector.history;

import com.solnorix.host.region.Region;
import com.solnorix.plugin.gasstation.cityselector.model.FilterRegion;
import com.solnorix.utils.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RegionHistory {
    public List<Region> recentRegions;

    public RegionHistory() {
        recentRegions = RegionCache.loadRegions();
    }

    public RegionHistory(boolean excludeFilter) {
        recentRegions = RegionCache.loadRegions();
        // FilterRegion entries are dropped only from this in-memory copy; the stored list keeps
        // them until the next addRecent saves over it.
        if (excludeFilter && !CollectionUtils.isEmpty(recentRegions)) {
            Iterator<Region> it = recentRegions.iterator();
            while (it.hasNext()) {
                Region region = it.next();
                if (region instanceof FilterRegion) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 增加最近选择项目.
     * @param region
     */
    public void addRecent(Region region) {
        if (null == region) {
            return;
        }

        if (null == recentRegions) {
            recentRegions = new ArrayList<>();
        }

        boolean add = true;
        if (!CollectionUtils.isEmpty(recentRegions)) {
            for (Region regionHolder : recentRegions) {
                // Matching is by id, and the break right after remove stops the for-each loop
                // before its iterator sees the changed list.
                if (regionHolder.getId() == region.getId()) {
                    //有的话移到最顶部
                    recentRegions.remove(regionHolder);
                    recentRegions.add(0, regionHolder);
                    add = false;
                    break;
                }
            }

            if (add) {
                recentRegions.add(0, region);
            }
        } else {
            recentRegions.add(region);
        }

        //只要前三个.
        if (recentRegions.size() > 3) {
            // Example: [A, B, C] plus B gives [B, A, C]; then adding D gives [D, B, A, C], which
            // is trimmed to [D, B, A].
            CollectionUtils.removeRange(recentRegions, 3, recentRegions.size());
        }

        RegionCache.saveRegions(recentRegions);
    }
}
