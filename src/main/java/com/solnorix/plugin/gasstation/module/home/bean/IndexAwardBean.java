/*
 * Serializable model of a fast-exchange reward activity. It holds the user's participation status,
 * a title, a total reward, a countdown, a completed order count, two page URLs, an activity code
 * and a task list. getTotalAmountYuan and TasksDTO.getCashAmountYuan convert stored amounts to
 * whole units with the same multiply-by-0.01 rounding. TasksDTO sorts a task's userScene into
 * active or complete, can copy another task's data, and can be built as a placeholder carrying
 * only an isEmpty flag and a status text.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @描述 换油极速兑换资源数据
 */
public class IndexAwardBean implements Serializable {
    /**
     * 用户参与活动状态 未匹配便从
     */
    public static final String UAS_NOT_MATCH = "NOT_MATCH";
    /**
     * 匹配便从
     */
    public static final String UAS_MATCHED = "MATCHED";
    /**
     * 用户参加活动
     */
    public static final String UAS_JOINED = "JOINED";
    /**
     * 用户参与活动使用方式
     */
    private String userActivityStatus;
    /**
     * 标题
     */
    private String titleV1 = "";
    /**
     * 总得奖励金额
     */
    private long totalAmount;
    /**
     * 剩余时间
     */
    private long remainTimeSeconds;
    /**
     * 已完成换油单
     */
    private long completedOrderCount;
    /**
     * 直接跳转链接
     */
    private String repurchaseIndexPageUrl;
    /**
     * 奖励详情链接
     */
    private String awardDetailPageUrl;
    /**
     * 活动编码
     */
    private String activityCode;
    /**
     * 任务列表
     */
    private List<TasksDTO> tasksV1;

    public String getActivityCode() {
        return activityCode;
    }

    public String getAwardDetailPageUrl() {
        return awardDetailPageUrl;
    }

    public long getCompletedOrderCount() {
        return completedOrderCount;
    }

    public long getRemainTimeSeconds() {
        return remainTimeSeconds;
    }

    public String getRepurchaseIndexPageUrl() {
        return repurchaseIndexPageUrl;
    }

    public List<TasksDTO> getTasksV1() {
        return tasksV1;
    }

    public String getTitleV1() {
        return titleV1;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    /**
     * Non-positive amounts are returned unchanged, so 0 stays 0 and -250 stays -250. A positive
     * amount is multiplied by 0.01, then 0.5 is added and the result truncated, which rounds half
     * up: 12345 becomes 123.95 and then 123, while 150 becomes 2.
     */
    public long getTotalAmountYuan() {
        if (totalAmount <= 0) {
            return totalAmount;
        }
        return (long) (totalAmount * 0.01 + 0.5);
    }

    public String getUserActivityStatus() {
        return userActivityStatus;
    }

    /**
     * Writes titleV1, the same field getTitleV1 reads, despite the different name.
     */
    public void setTitle(String title) {
        this.titleV1 = title;
    }

    /**
     * desc   : 极速兑换任务信息
     */
    public static class TasksDTO implements Serializable {
        /**
         * 任务未开始
         */
        public static String WILL_RECEIVE_TASK = "WILL_RECEIVE_TASK";
        /**
         * 可接受任务
         */
        public static String TO_RECEIVE_TASK = "TO_RECEIVE_TASK";
        /**
         * 任务中
         */
        public static String DURING_TASK = "DURING_TASK";
        /**
         * 任务完成，但奖励未到账
         */
        public static String TO_RECEIVE_AWARD = "TO_RECEIVE_AWARD";
        /**
         * 任务完成，奖励已到账
         */
        public static String RECEIVED_AWARD = "RECEIVED_AWARD";
        /**
         * Marks a placeholder task. Only the two-argument constructor sets it, and copy leaves it
         * unchanged.
         */
        public boolean isEmpty;
        /**
         * 任务ID
         */
        private long taskId;
        /**
         * 	任务奖励，单位分
         */
        private long cashAmount;
        /**
         * 	任务描述
         */
        private String taskDesc;
        /**
         * 用户状态文字描述
         */
        private String userSceneText = "";
        /**
         * 用户状态目前可取值有：（待接受没有，需要在控制台与页面描述一一对应）
         */
        private String userScene;
        /**
         * 距离领取奖励剩余的换油单
         */
        private long lackOrderCount;
        private String btnBackgroundGif = "";

        public TasksDTO() {
        }

        /**
         * Puts the given status text into userSceneText and leaves userScene null. As a result,
         * isActive and isComplete both return false for a placeholder built this way.
         */
        public TasksDTO(boolean isEmpty, String userTaskStatus) {
            this.isEmpty = isEmpty;
            this.userSceneText = userTaskStatus;
        }

        /**
         * Overwrites every data field from bean except isEmpty, so a placeholder keeps its flag
         * while taking the other task's values. bean must not be null, or the first field read
         * throws.
         */
        public void copy(TasksDTO bean) {
            this.taskId = bean.taskId;
            this.cashAmount = bean.cashAmount;
            this.taskDesc = bean.taskDesc;
            this.userScene = bean.userScene;
            this.userSceneText = bean.userSceneText;
            this.lackOrderCount = bean.lackOrderCount;
            this.btnBackgroundGif = bean.btnBackgroundGif;
        }

        public String getBtnBackgroundGif() {
            return btnBackgroundGif;
        }

        public long getCashAmount() {
            return cashAmount;
        }

        /**
         * Uses the same rule as getTotalAmountYuan. Values of 0 or less are returned as is;
         * otherwise 1999 becomes 19.99 + 0.5 = 20.49, truncated to 20.
         */
        public long getCashAmountYuan() {
            if (cashAmount <= 0) {
                return cashAmount;
            }
            return (long) (cashAmount * 0.01 + 0.5);
        }

        public long getLackOrderCount() {
            return lackOrderCount;
        }

        /**
         * Never returns null; a missing description becomes "".
         */
        public String getTaskDesc() {
            return taskDesc == null ? "" : taskDesc;
        }

        public long getTaskId() {
            return taskId;
        }

        public String getUserScene() {
            return userScene;
        }

        public String getUserSceneText() {
            return userSceneText;
        }

        /**
         * Counts DURING_TASK and WILL_RECEIVE_TASK as active. TO_RECEIVE_TASK, or a null scene, is
         * neither active nor complete.
         */
        public boolean isActive() {
            return TextUtils.equals(userScene, DURING_TASK) || TextUtils.equals(userScene, WILL_RECEIVE_TASK);
        }

        /**
         * Counts both award states as complete, whether the reward is still pending or already
         * received.
         */
        public boolean isComplete() {
            return TextUtils.equals(userScene, TO_RECEIVE_AWARD) || TextUtils.equals(userScene, RECEIVED_AWARD);
        }
    }
}
