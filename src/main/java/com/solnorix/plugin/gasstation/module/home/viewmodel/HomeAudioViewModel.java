/*
 * Requests a home-screen audio clip once two kinds of home data have been reported, then publishes
 * the clip's URL through LiveData. Callers call onDataReady with a type flag: 8 carries skin info
 * and 32 carries the popup resource. Each call ORs the flag into a bitmask and retries the
 * request, which goes ahead only when both bits are set and no task exists yet. A successful
 * response with a non-empty URL and a supported extension is tracked and posted, failures are
 * ignored, and the task is cancelled when the ViewModel is cleared.
 */
package com.solnorix.plugin.gasstation.module.home.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ObjectUtils;
import com.solnorix.plugin.gasstation.GasSources;
import com.solnorix.plugin.gasstation.common.EventTracker;
import com.solnorix.plugin.gasstation.httptask.HttpTask;
import com.solnorix.plugin.gasstation.module.base.GasLocationHelper;
import com.solnorix.plugin.gasstation.module.home.bean.HomeAudio;
import com.solnorix.plugin.gasstation.module.home.bean.HomePop;
import com.solnorix.plugin.gasstation.module.home.bean.HomeSkinInfoBean;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;

import java.util.HashMap;
import java.util.Map;

public class HomeAudioViewModel extends ViewModel {


    private final MutableLiveData<String> audioUrl = new MutableLiveData<>();
    private HttpTask<HomeAudio> audioTask;
    /**
     * Bitmask of reported types; for example, onDataReady(8) then onDataReady(32) gives 40, which
     * passes both checks.
     */
    private int loadedFlags = 0;

    private String gasInform;
    private HomeSkinInfoBean skinInfo;
    private HomePop.ResPop popResource;

    public LiveData<String> getAudioUrl() {
        return audioUrl;
    }


    private void requestAudio() {
        if ((loadedFlags & 8) != 8 || (loadedFlags & 32) != 32) {
            return;
        }

        // The task is never reset, so at most one request is made per ViewModel, even if more data
        // arrives later.
        if (this.audioTask != null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();

        if (ObjectUtils.isNotEmpty(popResource)) {
            params.put("popupTypeTag", popResource.pageType);
        }

        if (ObjectUtils.isNotEmpty(skinInfo)) {
            params.put("skinType", skinInfo.type);
        }

        LocationInfo locationInfo = GasLocationHelper.getInstance().getLocationInfo();

        if (locationInfo != null) {
            params.put("coordinateCategory", "GCJ02");
            params.put("lat", locationInfo.lat);
            params.put("lon", locationInfo.lon);
        }

        // Added even when null; setGasInform must run before the second flag arrives for its value
        // to be sent.
        params.put("gasInform", gasInform);

        audioTask = new HttpTask<HomeAudio>(GasSources.umobileSource, "/gs-ustation/anonymous/home/resource/audio", params, HomeAudio.class) {
            @Override
            public void onSucceed(@NonNull HomeAudio result) {
                if (ObjectUtils.isEmpty(result.getAudioUrl())) {
                    return;
                }

                if (!HomeAudio.isSupportAudio(result.getAudioExtension())) {
                    return;
                }

                EventTracker.trackHomeAudio(result);

                // Only a valid result updates the LiveData, so observers see nothing after
                // failures or rejected results.
                HomeAudioViewModel.this.audioUrl.setValue(result.getAudioUrl());
            }

            @Override
            public void onFailure(@Nullable String code, @Nullable String errorMessage) {

            }
        };
        audioTask.execute();
    }


    public void onDataReady(int type, Object data) {
        // The casts below assume the data matches its type; an object of the wrong class throws
        // ClassCastException.
        loadedFlags |= type;
        if (type == 8) {
            this.skinInfo = (HomeSkinInfoBean) data;
        }

        if (type == 32) {
            this.popResource = (HomePop.ResPop) data;
        }

        requestAudio();
    }

    public void setGasInform(String gasInform) {
        this.gasInform = gasInform;
    }

    @Override
    protected void onCleared() {
        if (this.audioTask != null) {
            // Stops a pending request once the ViewModel is no longer in use.
            this.audioTask.cancel();
        }
    }
}
