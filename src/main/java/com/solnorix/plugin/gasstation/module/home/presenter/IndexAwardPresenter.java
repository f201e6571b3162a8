/*
 * Drives a cash-award task activity shown on the home screen. loadTaskInfo fetches the award with
 * location parameters, and updateAward stores it, may insert a leading receive entry, restarts the
 * countdown and notifies the view. The countdown publishes remaining milliseconds to an optional
 * listener. receiveTask joins the activity and receiveCashAward claims one task's cash, playing a
 * bundled sound on success, and both report tracking events. The award field is shared by the
 * countdown, tracking, getActiveTaskIndex and receiveTask. onDestroy stops the timer and releases
 * the player.
 */
package com.solnorix.plugin.gasstation.module.home.presenter;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.blankj.utilcode.util.ObjectUtils;
import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.home.bean.IndexAwardBean;
import com.solnorix.plugin.gasstation.module.home.view.AwardView;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.solnorix.plugin.gasstation.tracking.ParamsBuilder;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;
import com.solnorix.plugin.gasstation.utils.ValueChangeListener;
import com.solnorix.uranus.common.rxsupport.mvp.BaseRxPresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class IndexAwardPresenter extends BaseRxPresenter<AwardView> {

    /**
     * Last award received, or null before the first successful load; onSucceed relies on that null
     * to recognise the first load.
     */
    public IndexAwardBean award;
    /**
     * Milliseconds left, refreshed on every countdown tick; 0 when no countdown is running or it
     * has ended.
     */
    public long remainMillis;

    private CountDownTimer countDownTimer;
    private ValueChangeListener<Long> remainListener;
    private MediaPlayer mediaPlayer;
    private GasStationHttpTask<IndexAwardBean> infoTask;

    public IndexAwardPresenter(AwardView aw) {
        super(aw);
    }

    /**
     * Linear scan returning the first task whose user scene equals the argument, or null if none
     * does; the bean's task list must be non-null to iterate.
     */
    private IndexAwardBean.TasksDTO findTaskByScene(IndexAwardBean indexAwardBean,
        String userScene) {
        for (IndexAwardBean.TasksDTO tasksDTO : indexAwardBean.getTasksV1()) {
            if (Objects.equals(tasksDTO.getUserScene(), userScene)) {
                return tasksDTO;
            }
        }
        return null;
    }

    private void updateAward(IndexAwardBean award) {
        this.award = award;
        // Only for a JOINED award whose first task is not complete is a receive entry inserted at
        // index 0. For example, tasks [A, B] with A incomplete become [receive, A, B]; the bean's
        // own list is changed in place.
        if (award != null && Objects.equals(award.getUserActivityStatus(), "JOINED") &&
                ObjectUtils.isNotEmpty(award.getTasksV1()) &&
                !award.getTasksV1().get(0).isComplete()) {
            award.getTasksV1().add(0, new IndexAwardBean.TasksDTO(true,
                    ResourceUtils.getStringById(R.string.receive_task)));
        }
        // The countdown restarts before the view is told, so remainMillis already holds the new
        // value when onAwardUpdated runs.
        startCountDown();
        view.onAwardUpdated();
    }

    private void startCountDown() {
        // Any earlier timer is cancelled so two timers never write remainMillis at the same time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // With no award, a status other than JOINED, or no time left, remainMillis is zeroed and
        // no timer is created.
        if (award == null || (!"JOINED".equals(award.getUserActivityStatus()))
            || award.getRemainTimeSeconds() <= 0) {
            remainMillis = 0L;
            return;
        }

        // Seconds to milliseconds: remainTimeSeconds 90 gives 90000, and ticks then arrive every
        // 1000 ms.
        remainMillis = award.getRemainTimeSeconds() * 1000L;
        countDownTimer = new CountDownTimer(remainMillis, 1000L) {
            @Override
            public void onFinish() {
                // onFinish publishes an explicit 0, so the listener always sees the end even if
                // the last tick was not at zero.
                remainMillis = 0L;
                if (remainListener != null) {
                    remainListener.onValueChanged(0L);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                remainMillis = millisUntilFinished;
                if (remainListener != null) {
                    remainListener.onValueChanged(millisUntilFinished);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Returns an empty map when no location is known; otherwise it returns GCJ02 coordinates with
     * lat and lon, which callers send alone or merge into their own parameters.
     */
    private Map<String, Object> buildLocationParams() {
        Map<String, Object> params = new HashMap<>();
        LocationInfo location = LocationAuthHelper.getInstance().getLocation();
        if (location != null) {
            params = new ParamsBuilder()
                    .put("coordinateCategory", "GCJ02")
                    .put("lat", location.lat)
                    .put("lon", location.lon)
                    .build();
        }

        return params;
    }

    /**
     * 初始化播放收款音频的 MediaPlayer
     */
    private void initMediaPlayer() {
        // Any earlier player is released first so only one is held. Playback starts from the
        // prepared callback because prepareAsync returns before the audio is ready. Exceptions are
        // printed and swallowed, so a sound failure never disturbs the award flow.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            AssetFileDescriptor assetFileDescriptor = view.getActivity().getResources()
                    .openRawResourceFd(R.raw.revceive_cash);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mediaPlayer.setOnPreparedListener(this::startPlayer);
            mediaPlayer.prepareAsync();
            assetFileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepared callback: starts the player held in the field rather than the one passed in.
     */
    private void startPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer.start();
    }

    /**
     * An in-flight info request is cancelled so only the latest response can update the award.
     */
    public void loadTaskInfo() {
        if (infoTask != null) {
            infoTask.cancel();
        }

        infoTask = new GasStationHttpTask<IndexAwardBean>(GasConstants.sourceUmobile,
                "/gs-activity/anonymous/repurchase/user/task-info/query", buildLocationParams(),
                IndexAwardBean.class) {
            @Override
            public void onSucceed(IndexAwardBean bean) {
                // Tracking happens only on the first load. A MATCHED status logs the wait-for-join
                // exposure, and any other status logs the task events.
                if (award == null && bean != null) {
                    if (Objects.equals(bean.getUserActivityStatus(), "MATCHED")) {
                        GasHomeTracker
                                .trackMissionWaitForJoinShow(bean.getActivityCode());
                    } else {
                        // 第一次加载，任务信息埋点
                        trackTaskEvents(bean);
                    }
                }
                updateAward(bean);
            }

            @Override
            public void onError(String code, String msg) {
                // 失败时不做处理
            }

            @Override
            public void onComplete() {
                ((AwardView) view).getViewModel().markLoaded(4, award);
            }

        };
        infoTask.submit(true);

        addTask(infoTask);
    }

    /**
     * Claims cash for one task. Progress is shown here and hidden in each outcome callback. On
     * success the returned data is copied into the caller's task object in place, the view redraws
     * it and the cash sound plays. On error the whole award is reloaded instead.
     */
    public void receiveCashAward(IndexAwardBean.TasksDTO task) {
        view.showProgress();
        HashMap<String, Object> params = new HashMap<>();
        params.put("taskId", task.getTaskId());
        addTask(new GasStationHttpTask<IndexAwardBean.TasksDTO>(GasConstants.sourceUmobile,
                "/gs-activity/repurchase/user/cash-award/receive",
                params, IndexAwardBean.TasksDTO.class) {
            @Override
            public void onFailure(WlqqTaskResult.Status status,
                    String error) {
                super.onFailure(status, error);
                ((AwardView) view).hideProgress();
            }

            @Override
            public void onSucceed(IndexAwardBean.TasksDTO data) {
                super.onSucceed(data);
                ((AwardView) view).hideProgress();
                task.copy(data);
                ((AwardView) view).showTask(task);
                initMediaPlayer();
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                ((AwardView) view).hideProgress();
                loadTaskInfo();
            }
        });
    }

    /**
     * Logs one event for the first task in the buy-oil scene and one for the first in the
     * receive-award scene, skipping each scene that has no task.
     */
    public void trackTaskEvents(IndexAwardBean indexAwardBean) {
        IndexAwardBean.TasksDTO doingTask = findTaskByScene(indexAwardBean,
                IndexAwardBean.TasksDTO.DURING_TASK);
        if (doingTask != null) {
            GasHomeTracker.trackMissionTaskBuyOil(indexAwardBean.getActivityCode(),
                    doingTask.getTaskId(), doingTask.getCashAmount());
        }
        // 任务完成但未领取
        IndexAwardBean.TasksDTO receiveTask = findTaskByScene(indexAwardBean,
                IndexAwardBean.TasksDTO.TO_RECEIVE_AWARD);
        if (receiveTask != null) {
            GasHomeTracker.trackMissionTaskGetCash(indexAwardBean.getActivityCode(),
                    receiveTask.getTaskId(), receiveTask.getCashAmount());
        }
    }

    public void setRemainListener(ValueChangeListener<Long> remainListener) {
        this.remainListener = remainListener;
    }

    /**
     * Needs a loaded award, because activityCode is read from it. Failures are tracked with the
     * current award; success is tracked with the award after the returned bean, if any, replaces it.
     */
    public void receiveTask() {
        Map<String, Object> params = new HashMap<>();
        params.put("activityCode", award.getActivityCode());
        // Location keys are merged after activityCode; buildLocationParams never produces an
        // activityCode key, so that key is kept.
        params.putAll(buildLocationParams());
        addTask(new GasStationHttpTask<IndexAwardBean>(view.getActivity(), GasConstants.sourceUmobile,
                "/gs-activity/repurchase/user/task/receive", params, IndexAwardBean.class) {
            @Override
            public void onFailure(WlqqTaskResult.Status status, String msg) {
                super.onFailure(status, msg);
                GasHomeTracker
                        .trackMissionWaitForJoin(award.getActivityCode(), award.getTotalAmount(),
                                false);
            }

            @Override
            public void onSucceed(IndexAwardBean indexAwardBean) {
                super.onSucceed(indexAwardBean);
                // A success with no body keeps the current award.
                if (indexAwardBean != null) {
                    updateAward(indexAwardBean);
                }
                ((AwardView) view).onTaskReceived();
                // Reads the award after a possible update, so tracking uses the refreshed bean
                // when one came back.
                GasHomeTracker.trackMissionWaitForJoin(award.getActivityCode(),
                        award.getTotalAmount(), true);
            }

            @Override
            public void onError(String errCode, String msg) {
                super.onError(errCode, msg);
                GasHomeTracker
                        .trackMissionWaitForJoin(award.getActivityCode(), award.getTotalAmount(),
                                false);
            }
        });
    }

    /**
     * @return 当前激活任务的索引，没有则返回 -1
     */
    public int getActiveTaskIndex() {
        // Indexes count any receive entry updateAward inserted at 0, so they line up with
        // getTasksV1 as it now stands.
        if (award == null) {
            return -1;
        }
        for (int i = 0; i < award.getTasksV1().size(); i++) {
            if (award.getTasksV1().get(i).isActive()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
