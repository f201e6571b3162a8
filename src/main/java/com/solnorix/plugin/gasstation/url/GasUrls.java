/*
 * Builds the plugin's web page URLs. Each method starts from a fixed release URL, and resolveHost
 * picks the host prefix from AppConfig.channel. Some methods then add query parameters through
 * appendParams.
 */
package com.solnorix.plugin.gasstation.url;

import android.net.Uri;
import android.text.TextUtils;

import com.solnorix.uranus.common.AppConfig;
import com.solnorix.utils.collections.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

public final class GasUrls {

    public static String mainUrl() {
        String mainUrl = "https://static.ymm56.com/microweb/#/mw-gas-main/detail/index";

        return resolveHost(mainUrl);
    }

    public static String seckillUrl(String inform) {
        String seckillUrl = "https://static.56qq.com/gas-list/seckillList.html";

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("inform", inform);

        seckillUrl = appendParams(resolveHost(seckillUrl), parameters);

        return seckillUrl;
    }

    /**
     * An empty map returns the URL unchanged, and an empty URL with parameters returns "". Values
     * are encoded by the Uri builder.
     */
    private static String appendParams(String url, HashMap<String, String> parameters) {
        if (CollectionUtils.isEmpty(parameters)) {
            return url;
        }

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Uri.Builder puts the query before the fragment. For a hash-route URL the parameters land
        // between "microweb/" and "#", not after the route: gasInform "a" gives
        // ".../microweb/?gas_inform=a#/mw-gas-main/member/home/index".
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (entry != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return builder.toString();
    }

    public static String memberHomeUrl(boolean useEnterprise, boolean enterpriseModule, String gasInform) {
        String memberUrl = "https://static.ymm56.com/microweb/#/mw-gas-main/member/home/index";

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("gas_inform", gasInform);

        if (enterpriseModule) {
            // Sets the opposite mode: useEnterprise true gives "PERSONAL", false gives
            // "ENTERPRISE".
            parameters.put("changeModel", useEnterprise ? "PERSONAL" : "ENTERPRISE");
        }

        memberUrl = appendParams(resolveHost(memberUrl), parameters);

        return memberUrl;
    }

    public static String freezeListUrl() {
        String freezeListUrl = "https://static.56qq.com/gas-oil-card/freezeList.html";
        return resolveHost(freezeListUrl);
    }

    private static String resolveHost(String url) {
        switch (AppConfig.channel) {
            case "release_hosts":
                return url;
            case "dev_hosts":
                return url.replace("https://static", "https://devstatic");
            case "qa_hosts":
            default:
                return url.replace("https://static", "https://qastatic");
        }
    }

    public static String billListUrl() {

        String financeUrl = "https://static.56qq.com/gas-oil-card/billList.html";
        return resolveHost(financeUrl);
    }

    public static String driverOilCardUrl() {
        String driverUrl = "https://static.56qq.com/gas-driver-app/oilCard.html";
        return resolveHost(driverUrl);
    }

    public static String oilCardListUrl() {
        String oilListUrl = "https://static.56qq.com/gas-oil-card/oilCardList.html";
        return resolveHost(oilListUrl);
    }

    public static String orderDetailsUrl() {
        // This URL already carries "?type=orderDetails", so any later parameters must join with
        // '&'.
        String detailsUrl = "https://static.56qq.com/gas-station-details/revision.html?type=orderDetails";
        return resolveHost(detailsUrl);
    }

    public static String paymentCodeUrl() {
        String paymentCodeUrl = "https://static.ymm56.com/microweb/#/mw-gas-main/paymentCode/index";

        paymentCodeUrl = resolveHost(paymentCodeUrl);
        return paymentCodeUrl;
    }

    public static String orderDetailUrl() {
        String detailUrl = "https://static.ymm56.com/microweb/#/mw-gas-main/order/detail/index";

        detailUrl = resolveHost(detailUrl);
        return detailUrl;
    }

    public static String invoiceListUrl() {
        String url = "https://static.ymm56.com/microweb/#/mw-gas-main/invoice/list/index";

        url = resolveHost(url);
        return url;
    }
}
