/*
 * Loads the floating home ad, claims its red-packet award and subscribes to its discount, keeping
 * the latest ad in one field that the view reads through getStickyAd. loadHomeAd replaces the ad
 * on every response, with null on failure or when the ad is unsupported. It then refreshes the
 * view, restarts the award countdown and reports the ad to the view model. receiveAward and the
 * countdown's end both call loadHomeAd(false), so a claim or an expired award re-fetches the ad
 * unless the current ad is a discount-subscription ad. strategyId carries a loaded award ad's id
 * into the claim request.
 */
package com.solnorix.plugin.gasstation.module.home.presenter;

import android.os.CountDownTimer;

import com.blankj.utilcode.util.ObjectUtils;
import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.home.bean.HomeStickyAd;
import com.solnorix.plugin.gasstation.module.home.bean.IndexAwardReceivedBean2;
import com.solnorix.plugin.gasstation.module.home.view.StickyAdView;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.tracking.ParamsBuilder;
import com.solnorix.plugin.gasstation.utils.ValueChangeListener;
import com.solnorix.plugin.gasstation.utils.VoidCallback;
import com.solnorix.uranus.common.http.HttpTask;
import com.solnorix.uranus.common.mvp.BasePresenter;

public class HomeStickyAdPresenter extends BasePresenter<StickyAdView> {
    private HomeStickyAd stickyAd;

    /**
     * Kept so that a new load can cancel the one still in flight.
     */
    private HttpTask<HomeStickyAd> homeAdRequest;

    private IndexAwardReceivedBean2 awardReceived;
    /**
     * Likewise cancelled when a new claim starts.
     */
    private HttpTask<IndexAwardReceivedBean2> awardRequest;
    /**
     * Sent with each claim. It is set from the award ad on load or from outside via setStrategyId,
     * and stays unchanged when a load yields no award ad.
     */
    private long strategyId;

    private CountDownTimer countDownTimer;
    private ValueChangeListener<Long> countDownCallback;

    public HomeStickyAdPresenter(StickyAdView view) {
        super(view);
    }

    /**
     * Adds coordinates under lon and lat, tagged GCJ02, only when a location is available.
     */
    private void addLocationParams(ParamsBuilder paramsBuilder) {
        LocationInfo location = LocationAuthHelper.getInstance().getLocation();
        if (location != null) {
            paramsBuilder.put("coordinateCategory", "GCJ02");
            paramsBuilder.put("lon", location.lon);
            paramsBuilder.put("lat", location.lat);
        }
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A timer runs only for an award ad whose status is PROCESSING; in any other case the
        // previous timer is already cancelled and nothing replaces it.
        if (!isAwardAd()) {
            return;
        }
        if (!"PROCESSING".equals(stickyAd.getAdData().getStatus())) {
            return;
        }

        // Remaining time arrives in seconds: 120 gives a 120000 ms timer ticking each second.
        countDownTimer = new CountDownTimer(stickyAd.getAdData().getRemainTimeSeconds() * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownCallback != null) {
                    countDownCallback.onValueChanged(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // When the award time runs out the ad is re-fetched, going through the
                // SUB_DISCOUNT check in loadHomeAd.
                loadHomeAd(false);
            }
        };
        countDownTimer.start();

        // Reports the full remaining time at once, so the callback has a starting value without
        // waiting for a tick.
        if (countDownCallback != null) {
            countDownCallback.onValueChanged(stickyAd.getAdData().getRemainTimeSeconds() * 1000L);
        }
    }

    public HomeStickyAd getStickyAd() {
        return stickyAd;
    }

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public void setCountDownCallback(ValueChangeListener<Long> countDownCallback) {
        this.countDownCallback = countDownCallback;
    }

    /**
     * 领取奖励
     */
    public void receiveAward(VoidCallback ok, VoidCallback error) {
        // Cancels a claim still in flight so that only the latest claim delivers results.
        cancelTask(awardRequest);

        ParamsBuilder paramsBuilder = new ParamsBuilder();
        addLocationParams(paramsBuilder);
        paramsBuilder.put("strategyId", strategyId);

        // With no ok callback the presenter handles feedback itself: progress here, the fallback
        // view on success and inherited error handling on error. With a callback, the caller does
        // this.
        if (ok == null) {
            view.showProgress();
        }

        awardRequest = new HttpTask<IndexAwardReceivedBean2>(
                GasConstants.sourceUmobile,
                "/gs-activity/red-packet/receive",
                paramsBuilder.build(), IndexAwardReceivedBean2.class
        ) {
            @Override
            public void onSucceed(IndexAwardReceivedBean2 data) {
                awardReceived = data;
                // 关闭加载提示
                view.hideProgress();

                // 更新状态
                loadHomeAd(false);

                if (ok != null) {
                    ok.call();
                } else {
                    view.showAwardFallback();
                }
            }

            @Override
            public void onError(String code, String message) {
                // The inherited error handling runs only in the no-callback mode.
                if (ok == null) {
                    super.onError(code, message);
                }
            }

            @Override
            public void onFailed() {
                // On failure progress is hidden and the ad is reloaded as on success, then the
                // error callback runs if one was given.
                view.hideProgress();
                loadHomeAd(false);
                if (error != null) {
                    error.call();
                }
            }
        };
        executeTask(awardRequest);
    }

    /**
     * 加载首页常驻广告
     */
    public void loadHomeAd(boolean force) {
        // An unforced load keeps a current SUB_DISCOUNT ad and sends no request; passing true
        // reloads it anyway.
        if (!force && stickyAd != null && "SUB_DISCOUNT".equals(stickyAd.getType())) {
            return;
        }
        cancelTask(homeAdRequest);

        ParamsBuilder paramsBuilder = new ParamsBuilder();
        addLocationParams(paramsBuilder);
        paramsBuilder.put("apiVersion", 2);

        homeAdRequest = new HttpTask<HomeStickyAd>(
                GasConstants.sourceUmobile,
                "/gs-ustation/anonymous/home/home-ad/homeAdInfo",
                paramsBuilder.build(), HomeStickyAd.class
        ) {

            // Shared by success and both error paths. The order matters because startCountDown and
            // the view read the stickyAd field that is set first.
            private void handleAd(HomeStickyAd ad) {
                stickyAd = ad;
                if (stickyAd != null && stickyAd.isAward()) {
                    setStrategyId(stickyAd.getAdData().getStrategyId());
                }
                view.refreshStickyAd();
                startCountDown();

                // 广播事件
                view.getViewModel().markLoaded(16, stickyAd);
            }

            @Override
            public void onSucceed(HomeStickyAd data) {
                // An unsupported ad is treated like no ad, clearing the field and the countdown.
                if (data == null || !data.isSupportAd()) {
                    data = null;
                }
                handleAd(data);
            }

            @Override
            public void onStatusError(WlqqTaskResult.Status status, String message) {
                handleAd(null);
            }

            @Override
            public void onError(String code, String message) {
                handleAd(null);
            }
        };

        homeAdRequest.setSilent(true);
        executeTask(homeAdRequest);
    }

    public boolean isAwardAd() {
        // isAward is called only after ObjectUtils confirms the ad is present.
        return ObjectUtils.isNotEmpty(stickyAd) && stickyAd.isAward();
    }

    public IndexAwardReceivedBean2 getAwardReceived() {
        return awardReceived;
    }

    public long getStrategyId() {
        return strategyId;
    }

    /**
     * 订阅优惠
     */
    public void subscribeDiscount() {
        HttpTask<Void> subDiscount =
                new HttpTask<Void>(
                        GasConstants.sourceUmobile,
                        "/gs-ustation/home/home-ad/subDiscount",
                        null, Void.class
                ) {
                    @Override
                    public void onSucceed(Void data) {
                        view.showToast("订阅成功");
                        // If no ad is held, only the toast is shown.
                        if (stickyAd == null) {
                            return;
                        }
                        // Sets subStatus to 1 in place on the held ad, so refreshSubscribeState
                        // can read it without a reload.
                        stickyAd.getAdData().setSubStatus(1);
                        view.refreshSubscribeState();
                    }
                };

        subDiscount.setSilent(true);
        executeTask(subDiscount);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onFinish from starting a new ad request after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
