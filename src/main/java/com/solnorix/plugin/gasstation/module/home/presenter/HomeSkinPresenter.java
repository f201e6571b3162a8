/*
 * Loads the home skin for a region, keeps it, and drives the view from it. A successful skin
 * response is stored, restarts the promotion countdown and is shown. It then either starts a
 * second request for coupon data or clears the stored coupon. The skin and coupon fields are
 * written only from request callbacks and read through the getters and flag methods. A countdown
 * timer runs only for the promotion-day skin type and passes each tick to the listener given to
 * setCountDownListener; onDestroy cancels it.
 */
package com.solnorix.plugin.gasstation.module.home.presenter;

import android.os.CountDownTimer;

import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.home.bean.HomeSkinInfoBean;
import com.solnorix.plugin.gasstation.module.home.bean.IndexCouponBean;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.tracking.ParamsBuilder;
import com.solnorix.uranus.common.http.HttpTask;
import com.solnorix.uranus.common.mvp.BasePresenter;

public class HomeSkinPresenter extends BasePresenter<HomeSkinView> {

    /**
     * Sent unchanged as the gasInform parameter of every skin request.
     */
    private final String gasInform;

    /**
     * Last skin response, replaced on each success even with null; all getters and flag methods
     * read it.
     */
    private HomeSkinInfoBean skinInfo;

    private IndexCouponBean couponInfo;

    /**
     * restartCountDown cancels the previous timer before creating a new one, so only the latest
     * one ticks.
     */
    private CountDownTimer countDownTimer;

    /**
     * Read on every tick rather than captured when the timer starts, so a listener set later still
     * receives the remaining ticks.
     */
    private CountDownListener countDownListener;

    public HomeSkinPresenter(HomeSkinView view, String gasInform) {
        super(view);
        this.gasInform = gasInform;
    }

    private void restartCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Only a promotion-day skin with a positive countDownTime starts a timer; otherwise the
        // old timer stays cancelled. countDownTime is in seconds: 90 gives a 90000 ms timer
        // ticking every 1000 ms.
        if (skinInfo != null && ("OIL_PROMOTION_DAY".equals(skinInfo.type) && skinInfo.countDownTime > 0)) {
            countDownTimer = new CountDownTimer(skinInfo.countDownTime * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (countDownListener != null) {
                        countDownListener.onTick(millisUntilFinished);
                    }
                }

                // Nothing is reported to the listener when the countdown ends.
                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        }
    }


    public void loadSkin(long regionId) {
        ParamsBuilder paramsBuilder = new ParamsBuilder();

        // Coordinates are added, tagged GCJ02, only when a location is available; without one the
        // request carries only regionId and gasInform.
        LocationInfo location = LocationAuthHelper.getInstance().getLocation();
        if (location != null) {
            paramsBuilder.put("coordinateCategory", "GCJ02");
            paramsBuilder.put("lng", location.lon);
            paramsBuilder.put("lat", location.lat);
        }

        paramsBuilder.put("regionId", regionId);
        paramsBuilder.put("gasInform", gasInform);

        GasStationHttpTask<HomeSkinInfoBean> task =
                new GasStationHttpTask<HomeSkinInfoBean>(
                        GasConstants.sourceUmobile,
                        "/gs-ustation/anonymous/home/list/skin/v2",
                        paramsBuilder.build(), HomeSkinInfoBean.class
                ) {
                    @Override
                    public void onSucceed(HomeSkinInfoBean data) {
                        super.onSucceed(data);
                        // Stored before the countdown restart and the view call, since both read
                        // the field rather than the parameter.
                        skinInfo = data;
                        restartCountDown();

                        view.showHomeSkin(skinInfo);

                        // Coupons are requested only for a supported skin that is neither the
                        // promotion-day nor the new-user type; in every other case, including a
                        // null response, the stored coupon is cleared.
                        if (data != null && data.isSupport() &&
                                !"OIL_PROMOTION_DAY".equals(skinInfo.type) &&
                                !"NEW_USER_INTRODUCE".equals(skinInfo.type)) {
                            loadCoupon();
                        } else {
                            couponInfo = null;
                            view.showHomeError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Reports key 8 to the view model with the stored skin field, not with a
                        // response parameter.
                        view.getViewModel().markLoaded(8, skinInfo);
                    }

                    @Override
                    public void onError(String code, String message) {

                    }
                };

        // The request is silent and onError is empty, so a failed skin load leaves the previous
        // skin, coupon and timer as they were.
        task.setSilent(true);
        executeTask(task);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.countDownListener = listener;
    }

    public boolean isSupport() {
        return skinInfo != null && skinInfo.isSupport();
    }

    public void clearState() {
        view.showHomeContent();
    }

    public HomeSkinInfoBean getSkinInfo() {
        return skinInfo;
    }

    public boolean isPromotionDay() {
        return skinInfo != null && "OIL_PROMOTION_DAY".equals(skinInfo.type);
    }

    public void loadCoupon() {
        // Sends no parameters; on success the coupon is stored and the view's showHomeError is
        // invoked, the same call made when coupons are skipped.
        HttpTask<IndexCouponBean> indexCouponBeanIndexCouponTask =
                new HttpTask<IndexCouponBean>(
                        GasConstants.sourceUmobile,
                        "/gs-activity/anonymous/atmosphere-ad/home-page",
                        null, IndexCouponBean.class
                ) {
                    @Override
                    public void onSucceed(IndexCouponBean data) {
                        couponInfo = data;
                        view.showHomeError();
                    }

                    @Override
                    public void onError(String code, String message) {

                    }
                };

        indexCouponBeanIndexCouponTask.setSilent(true);
        executeTask(indexCouponBeanIndexCouponTask);
    }

    public IndexCouponBean getCoupon() {
        return couponInfo;
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy stops further ticks from reaching the listener after
        // destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public interface CountDownListener {

        void onTick(long millisUntilFinished);
    }
}
