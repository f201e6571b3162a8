package com.solnorix.plugin.gasstation.module.gasstation.station.filter;

/**
 * The oil-card switch of the combine popup: chosen when its value is "1".
 */
public class OilCardFilter extends Filter {

    public OilCardFilter() {
    }

    public OilCardFilter(OilCardFilter src) {
        super(src);
    }

    public boolean isOilCardChosen() {
        return "1".equals(chosenValue);
    }

    public void chooseOilCard() {
        chosenValue = "1";
    }

    public void clearChosen() {
        chosenValue = null;
    }
}
