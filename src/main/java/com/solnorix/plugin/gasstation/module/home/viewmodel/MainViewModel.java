/*
 * Collects load results from home screen sources in a bit mask and uses it to decide two things:
 * when to request the home audio and when to post the MYB guide. markLoaded ORs a source's flag
 * in, stores its data and rechecks both conditions. Audio needs flags 8 and 32 and is requested at
 * most once; the guide needs flags 1, 2, 4, 8 and 16 plus markReady. Results leave through
 * LiveData: an audio URL, and a guide choice that markFinished moves to the quick tag guide.
 */
package com.solnorix.plugin.gasstation.module.home.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ObjectUtils;
import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.home.bean.HomeAudio;
import com.solnorix.plugin.gasstation.module.home.bean.HomePop;
import com.solnorix.plugin.gasstation.module.home.bean.HomeSkinInfoBean;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;

import java.util.HashMap;

public class MainViewModel extends ViewModel {
    public enum GuideCheck {
        mybGuide,
        quickTagV1Guide,
    }

    private final MutableLiveData<String> audioUrl = new MutableLiveData<>();
    private GasStationHttpTask<HomeAudio> audioTask;
    /**
     * Limits the quick tag guide to one posting per view model.
     */
    private boolean quickTagShown;
    private final MutableLiveData<GuideCheck> guideLiveData = new MutableLiveData<>();

    /**
     * Set only by markReady; it is the guide's one condition that is not a flag.
     */
    private boolean guideReady;
    private boolean finished;
    /**
     * Each markLoaded type is ORed in, so types must be single bits. For example, markLoaded(4) and
     * then markLoaded(8) give 12.
     */
    private int readyFlags = 0;

    /**
     * Payload for each flag; a repeated type overwrites the older entry. Only entries 8 and 32 are
     * read back.
     */
    private final HashMap<Integer, Object> sourceData = new HashMap<>();
    /**
     * Sent with the audio request as stored, null included when setGasInform was never called.
     */
    private String gasInform;

    // 皮肤(8)和弹窗(32)数据都到齐后才请求首页音频
    private void requestAudio() {
        if ((readyFlags & 8) != 8) {
            return;
        }
        if ((readyFlags & 32)
                != 32) {
            return;
        }
        // audioTask is never cleared, so once both flags are set the request is built only on the
        // first pass.
        if (audioTask != null) {
            return;
        }
        HomeSkinInfoBean skin =
                (HomeSkinInfoBean) sourceData.get(8);
        HomePop.ResPop pop =
                (HomePop.ResPop) sourceData.get(32);
        HashMap<String, Object> data = new HashMap<>();
        // Popup and skin fields are added only when the stored objects are non-empty, since
        // markLoaded may store null for either.
        if (ObjectUtils.isNotEmpty(pop)) {
            data.put("popupTypeTag", pop.pageType);
        }
        if (ObjectUtils.isNotEmpty(skin)) {
            data.put("skinType", skin.type);
        }
        LocationInfo loc = LocationAuthHelper.getInstance().getLocation();
        if (loc != null) {
            data.put("coordinateCategory", "GCJ02");
            data.put("lat", loc.lat);
            data.put("lon", loc.lon);
        }
        data.put("gasInform", gasInform);
        audioTask = new GasStationHttpTask<HomeAudio>(GasConstants.sourceUmobile,
                "/gs-ustation/anonymous/home/resource/audio", data, HomeAudio.class) {
            @Override
            public void onSucceed(HomeAudio data) {
                // An empty URL or an unsupported extension is dropped silently; only a usable URL
                // is tracked and posted.
                if (ObjectUtils.isEmpty(data.getAudioUrl())) {
                    return;
                }
                if (!HomeAudio.isSupportAudio(data.getAudioExtension())) {
                    return;
                }
                GasHomeTracker.trackHomeAudioInfo(data);
                audioUrl.setValue(data.getAudioUrl());
            }

            @Override
            public void onError(String code, String msg) {

            }
        };
        audioTask.execute();
    }

    private void updateGuide() {
        if ((readyFlags & 1)
                != 1) {
            return;
        }
        if ((readyFlags & 2)
                != 2) {
            return;
        }
        if ((readyFlags & 4)
                != 4) {
            return;
        }
        if ((readyFlags & 8)
                != 8) {
            return;
        }
        if ((readyFlags & 16)
                != 16) {
            return;
        }
        if (!guideReady) {
            return;
        }
        // Compares only the current value, so observers are not notified again while MYB is
        // already posted.
        if (GuideCheck.mybGuide == guideLiveData.getValue()) {
            return;
        }
        guideLiveData.setValue(GuideCheck.mybGuide);
    }

    public LiveData<String> getAudioUrl() {
        return audioUrl;
    }

    /**
     * Example: markLoaded(8, skin) then markLoaded(32, pop) leaves readyFlags at 40, which passes
     * both checks in requestAudio and triggers the audio request.
     */
    public void markLoaded(int type, Object o) {
        readyFlags = readyFlags | type;
        sourceData.put(type, o);
        requestAudio();
        updateGuide();
    }

    public void setGasInform(String gasInform) {
        this.gasInform = gasInform;
    }

    public LiveData<GuideCheck> getGuideCheck() {
        return guideLiveData;
    }

    /**
     * Only the first call has any effect; later calls return at once.
     */
    public void markReady() {
        if (guideReady) {
            return;
        }
        guideReady = true;
        updateGuide();
    }

    public void showQuickTagGuide() {
        if (quickTagShown) {
            return;
        }
        quickTagShown = true;
        guideLiveData.setValue(GuideCheck.quickTagV1Guide);
    }

    /**
     * Only the first call has any effect.
     */
    public void markFinished() {
        if (finished) {
            return;
        }
        finished = true;
        // The MYB guide step is over: the quick tag guide takes its turn.
        showQuickTagGuide();
    }

    @Override
    protected void onCleared() {
        // Cancels the audio request if one was ever made, so it does not outlive the view model.
        if (audioTask != null) {
            audioTask.cancel();
        }
    }
}
