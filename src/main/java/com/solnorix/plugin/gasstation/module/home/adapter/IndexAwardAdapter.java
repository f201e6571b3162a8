/*
 * Renders the home page award card, a single item whose layout depends on the award status held by
 * the presenter, together with a nested horizontal list of tasks. getItemCount decides whether the
 * card exists. onBindItemViewHolder then switches between the "JOINED" layout and the other
 * layout. In "JOINED", the card shows a completed-order count and a countdown fed through
 * onValueChanged, and a tap opens the repurchase page. In the other layout, it shows a summary and
 * an animated button that calls receiveTask. The outer adapter keeps the binding of the holder it
 * created in a field and drives every update through it. The nested RvAwardListAdapter reads
 * presenter.award on every bind, so it shows changes only after refreshAdapter notifies it or sets
 * it up.
 */
package com.solnorix.plugin.gasstation.module.home.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.binding.IndexAwardBinding;
import com.solnorix.plugin.gasstation.binding.ItemIndexAwardMissionBinding;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.app.ReferHolder;
import com.solnorix.plugin.gasstation.module.home.activity.MainActivity;
import com.solnorix.plugin.gasstation.module.home.bean.IndexAwardBean;
import com.solnorix.plugin.gasstation.module.home.presenter.IndexAwardPresenter;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.solnorix.plugin.gasstation.utils.LegacyResources;
import com.solnorix.plugin.gasstation.utils.ValueChangeListener;
import com.ymm.lib.loader.ImageLoader;

import java.util.Objects;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

/**
 * 首页我的奖励模块Adapter
 *
 */
public class IndexAwardAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, ValueChangeListener {

    /**
     * The activity is used as the Context for image loading, layout managers and routing, and it
     * supplies the page alias for refer markers.
     */
    private final MainActivity activity;
    private final IndexAwardPresenter presenter;
    /**
     * This field is assigned in onCreateItemViewHolder. refreshAdapter, onBindItemViewHolder and
     * updateCountdown all dereference it, so they assume a holder has already been created.
     */
    private IndexAwardBinding binding;

    /**
     * When false, getItemCount returns 0, so the card is hidden, and onPageResume does nothing.
     */
    private boolean enabled = true; // 控制当前模块是否启用

    public IndexAwardAdapter(MainActivity activity, IndexAwardPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * If the nested list already has an adapter, it is simply notified. Otherwise setup is posted
     * to the view's message queue so it runs after a layout pass, when getWidth returns the
     * measured width used for centring and for third-width cells.
     */
    private void refreshAdapter() {
        if (binding.rvAwardList.getAdapter() != null) {
            binding.rvAwardList.getAdapter().notifyDataSetChanged();
        } else {
            binding.rvAwardList.post(this::setupRecyclerView);
        }
    }

    private void setupRecyclerView() {
        // With no award, setup is skipped and the nested adapter stays null, so the next
        // refreshAdapter posts setup again.
        if (ObjectUtils.isEmpty(presenter.award)) {
            return;
        }
        binding.rvAwardList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        binding.rvAwardList.setAdapter(new RvAwardListAdapter(activity, presenter));
        // In "JOINED" status the list is scrolled so the active task sits centred. For example,
        // with a list 1080 px wide and itemWidth 360 px (120dp at density 3), the offset is 540 -
        // 180 = 360 px from the left edge.
        if (Objects.equals(presenter.award.getUserActivityStatus(), "JOINED")) {
            int currentTaskIndex = presenter.getActiveTaskIndex();
            int startX = binding.rvAwardList.getWidth() / 2 - RvAwardListAdapter.itemWidth / 2;
            Objects.requireNonNull((LinearLayoutManager) binding.rvAwardList.getLayoutManager())
                    .scrollToPositionWithOffset(currentTaskIndex, startX);
        }
    }

    public IndexAwardViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        IndexAwardViewHolder holder = new IndexAwardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_index_award, parent, false));
        // The card is a single item, so this one captured binding serves all later updates.
        binding = holder.binding;
        return holder;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A SingleLayoutHelper with no margins lets the card span the full width.
        return new SingleLayoutHelper();
    }

    public void onBindItemViewHolder(IndexAwardViewHolder holder, int position) {
        // The two branches set the same group of views (layouts, background, texts, listeners) to
        // opposite states, because the card view is reused when the status changes.
        if (Objects.equals(presenter.award.getUserActivityStatus(), "JOINED")) {
            binding.joinedLayout.setVisibility(View.VISIBLE);
            binding.ivBackground.setImageResource(R.drawable.bg_index_award2);
            binding.tvSummary.setVisibility(View.GONE);
            binding.tvCompletedCount.setVisibility(View.VISIBLE);
            // SpanUtils applies the colour and bold only to the order count appended just before
            // them, so the fixed prefix and suffix keep the default style.
            SpanUtils.with(binding.tvCompletedCount)
                    .append("已加油").append(String.valueOf(presenter.award.getCompletedOrderCount()))
                    .setForegroundColor(LegacyResources.getColor(R.color.color_text12))
                    .setBold()
                    .append("单")
                    .create();

            binding.notJoinedLayout.setVisibility(View.GONE);
            binding.ivReceiveNow.setVisibility(View.GONE);

            // Registering this adapter makes the presenter push remaining milliseconds into
            // onValueChanged. The immediate updateCountdown call fills the countdown with the
            // current value before the first push arrives.
            presenter.setRemainListener(this);
            updateCountdown(presenter.remainMillis);
            // The receive button's listener is cleared and the card root takes taps instead; the
            // other branch does the reverse, so no stale listener survives a status change.
            binding.ivReceiveNow.setOnClickListener(null);
            binding.cvRoot.setOnClickListener(this);
        } else {
            binding.joinedLayout.setVisibility(View.GONE);
            binding.ivBackground.setImageResource(R.drawable.bg_index_award);
            binding.tvSummary.setVisibility(View.VISIBLE);
            binding.tvCompletedCount.setVisibility(View.GONE);
            // setFontSize(14, true) gives 14sp to the amount only, and the colour also applies to
            // that span alone, between the two summary strings.
            SpanUtils.with(binding.tvSummary)
                    .append(LegacyResources.getString(R.string.index_award_summary))
                    .append(String.valueOf(presenter.award.getTotalAmountYuan()))
                    .setFontSize(14, true)
                    .setForegroundColor(LegacyResources.getColor(R.color.color_text))
                    .append(LegacyResources.getString(R.string.index_award_summary2))
                    .create();

            binding.notJoinedLayout.setVisibility(View.VISIBLE);
            binding.ivReceiveNow.setVisibility(View.VISIBLE);
            ImageLoader.with(activity)
                    .load("https://static.example/gs-gather/gas-repurchase-btn-get-mission.gif")
                    .into(binding.ivReceiveNow);

            // Unregistering stops countdown pushes while the countdown view is hidden.
            presenter.setRemainListener(null);
            binding.ivReceiveNow.setOnClickListener(this);
            binding.cvRoot.setOnClickListener(null);
        }

        //title
        binding.tvTitle.setText(presenter.award.getTitleV1());

        // The nested list is refreshed last, so its cells read the same status this bind just
        // applied.
        refreshAdapter();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same constant view type, since the card has a single kind of
        // item.
        return 707;
    }

    /**
     * Whole days are taken by integer division and truncated. For example, 216,000,000 ms (2.5
     * days) divided by 86,400,000 gives 2.
     */
    public void updateCountdown(Long remainMillis) {
        binding.countdownView.setTime(remainMillis);
        binding.tvDisableDays.setText(LegacyResources.getString(R.string.index_award_disable_f, remainMillis / DateUtils.DAY_IN_MILLIS));
    }

    public void setEnabled(boolean enabled) {  // 控制当前模块是否启用
        // Repeating the same value returns early, so no refresh happens.
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Nothing is recorded while the module is disabled or no award is loaded. For "MATCHED" a
     * wait-for-join exposure is recorded; every other status delegates task tracking to the
     * presenter.
     */
    public void onPageResume() {
        if (presenter.award == null || !enabled) {
            return;
        }
        if (Objects.equals(presenter.award.getUserActivityStatus(), "MATCHED")) {
            GasHomeTracker.trackMissionWaitForJoinShow(presenter.award.getActivityCode());
        } else {
            presenter.trackTaskEvents(presenter.award);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves both views and dispatches on the view id; only ids that belong to
        // this card are handled.
        if (v.getId() == R.id.iv_receive_now) {
            presenter.receiveTask();
        } else if (v.getId() == R.id.cv_root) {
            // The refer marker is saved before the route opens; the entry event is recorded after
            // it.
            ReferHolder.saveRefer(activity.getPageAlias(), null, "mission_activity_entry");
            GasRouter.openRoute(activity, presenter.award.getRepurchaseIndexPageUrl());
            GasHomeTracker.trackMissionEntry(presenter.award.getActivityCode());
        }
    }

    @Override
    public int getItemCount() {
        // The card is shown only if all four conditions hold. For example, enabled with an award
        // whose task list is empty gives 0, and so does status "NOT_MATCH" even when tasks exist.
        boolean enable = enabled &&
                presenter.award != null &&
                !(ObjectUtils.isEmpty(presenter.award.getTasksV1())) &&
                !Objects.equals(presenter.award.getUserActivityStatus(), "NOT_MATCH");

        // Whenever the card is hidden, the countdown listener is unregistered here as a side
        // effect. RecyclerView may call getItemCount many times, and clearing it again each time
        // changes nothing.
        if (!enable) {
            presenter.setRemainListener(null);
        }

        return enable ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder((IndexAwardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onValueChanged(Object value) {
        // The presenter's countdown value is expected to be a Long, matching the parameter of
        // updateCountdown.
        updateCountdown((Long) value);
    }

    static class IndexAwardViewHolder extends RecyclerView.ViewHolder {
        IndexAwardBinding binding;

        public IndexAwardViewHolder(View itemView) {
            super(itemView);
            binding = IndexAwardBinding.bind(itemView);
        }
    }

    /**
     * Shows one cell per entry of presenter.award.getTasksV1, in list order. Each bind restyles
     * the whole cell from the task and the award status, because cells are recycled between tasks.
     */
    static class RvAwardListAdapter extends RecyclerView.Adapter<RvAwardListAdapter.TaskViewHolder> implements View.OnClickListener {

        /**
         * This is 120dp converted to pixels once, when the class loads. It sets the cell width in
         * "JOINED" status and the centring offset in setupRecyclerView.
         */
        private static final int itemWidth = SizeUtils.dp2px(120.0F);
        private final MainActivity activity;
        private final IndexAwardPresenter presenter;
        /**
         * This field is set in onAttachedToRecyclerView and read by updateItemWidth for the list
         * width.
         */
        private RecyclerView recyclerView;

        public RvAwardListAdapter(MainActivity activity, IndexAwardPresenter presenter) {
            this.activity = activity;
            this.presenter = presenter;
        }

        private void updateItemWidth(ItemIndexAwardMissionBinding itemBinding) {
            // A list not attached to a window is skipped, and the cell keeps the width from its
            // layout.
            if (!recyclerView.isAttachedToWindow()) {
                return;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemBinding.getRoot().getLayoutParams();

            // In "JOINED" status each cell gets the fixed width. Otherwise three cells fill the
            // row; for example, a 1080 px list gives cells 360 px wide.
            if (Objects.equals(presenter.award.getUserActivityStatus(), "JOINED")) {
                lp.width = itemWidth;
            } else {
                lp.width = recyclerView.getWidth() / 3;
            }
            itemBinding.getRoot().setLayoutParams(lp);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.recyclerView = recyclerView;
        }

        private void bindCashAmount(TextView cashAmount, IndexAwardBean.TasksDTO task) {
            // A placeholder task (isEmpty) shows no amount at all.
            if (task.isEmpty) {
                cashAmount.setText("");
                return;
            }
            // Tasks whose award is received or waiting to be received get color_text3; every other
            // scene gets color_text4.
            int colorRes = LegacyResources.getColor(Objects.equals(task.getUserScene(), IndexAwardBean.TasksDTO.RECEIVED_AWARD)
                    || Objects.equals(task.getUserScene(), IndexAwardBean.TasksDTO.TO_RECEIVE_AWARD)
                    ? R.color.color_text3
                    : R.color.color_text4
            );
            // Status "MATCHED" enlarges both spans: the yuan sign grows from 7sp to 10sp and the
            // amount from 13sp to 18sp.
            boolean selected = Objects.equals(presenter.award.getUserActivityStatus(), "MATCHED");
            SpanUtils.with(cashAmount)
                    .append("¥").setFontSize(selected ? 10 : 7, true).setForegroundColor(colorRes)
                    .append(String.valueOf(task.getCashAmountYuan())).setFontSize(selected ? 18 : 13, true).setForegroundColor(colorRes)
                    .setBold()
                    .create();
        }

        private void bindIcon(ItemIndexAwardMissionBinding itemBinding, IndexAwardBean.TasksDTO task) {
            // The checks run in order and the first match wins. A placeholder gets the start icon;
            // status "MATCHED" then overrides every task scene; after that, received or to-receive
            // awards differ from all other scenes.
            if (task.isEmpty) {
                itemBinding.ivAwardIcon.setImageResource(R.drawable.index_award_start);
            } else if (Objects.equals(presenter.award.getUserActivityStatus(), "MATCHED")) {
                itemBinding.ivAwardIcon.setImageResource(R.drawable.hongbao);
            } else if (Objects.equals(task.getUserScene(), IndexAwardBean.TasksDTO.RECEIVED_AWARD)
                    || Objects.equals(task.getUserScene(), IndexAwardBean.TasksDTO.TO_RECEIVE_AWARD)) {
                itemBinding.ivAwardIcon.setImageResource(R.drawable.hongbao_2);
            } else {
                itemBinding.ivAwardIcon.setImageResource(R.drawable.hongbao_3);
            }

            // The active task is scaled by 1.31 on both axes. Other cells are reset to 1
            // explicitly so a recycled holder does not keep a previous scale.
            if (task.isActive()) {
                itemBinding.clAward.setScaleX(1.31f);
                itemBinding.clAward.setScaleY(1.31f);
            } else {
                itemBinding.clAward.setScaleX(1f);
                itemBinding.clAward.setScaleY(1f);
            }
        }

        private void bindTaskDesc(TextView taskDesc, IndexAwardBean.TasksDTO task) {
            // The description is blank for placeholders and throughout "JOINED" status.
            taskDesc.setText(task.isEmpty || Objects.equals(presenter.award.getUserActivityStatus(), "JOINED")
                    ? ""
                    : task.getTaskDesc()
            );
        }

        private void bindActionButton(ItemIndexAwardMissionBinding itemBinding, IndexAwardBean.TasksDTO task) {
            // Exactly one of the text button and the GIF view is visible. The text button shows
            // for placeholders, "MATCHED" status, received awards and tasks waiting to be
            // received; all other cases show the GIF. INVISIBLE keeps both in the layout, so the
            // cell size stays fixed.
            if (task.isEmpty ||
                    Objects.equals(presenter.award.getUserActivityStatus(), "MATCHED") ||
                    Objects.equals(task.getUserScene(), IndexAwardBean.TasksDTO.RECEIVED_AWARD) ||
                    Objects.equals(task.getUserScene(), IndexAwardBean.TasksDTO.TO_RECEIVE_TASK)
            ) {
                itemBinding.ivButtonGif.setVisibility(View.INVISIBLE);
                itemBinding.btnUserScene.setVisibility(View.VISIBLE);
            } else {
                itemBinding.ivButtonGif.setVisibility(View.VISIBLE);
                itemBinding.btnUserScene.setVisibility(View.INVISIBLE);
            }

            itemBinding.btnUserScene.setText(task.getUserSceneText());
            // Placeholders and tasks waiting to be received get a plain look: transparent
            // background, color_text5, 9sp. Every other case gets the widget background, gold text
            // and 10sp.
            if (task.isEmpty || Objects.equals(task.getUserScene(), IndexAwardBean.TasksDTO.TO_RECEIVE_TASK)) {
                itemBinding.btnUserScene.setBackgroundColor(Color.TRANSPARENT);
                itemBinding.btnUserScene.setTextColor(LegacyResources.getColor(R.color.color_text5));
                itemBinding.btnUserScene.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            } else {
                itemBinding.btnUserScene.setBackgroundColor(LegacyResources.getColor(R.color.color_bg_widget6));
                itemBinding.btnUserScene.setTextColor(LegacyResources.getColor(R.color.color_widget_gold));
                itemBinding.btnUserScene.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }

            // Only these three scenes load the task's animated background into the GIF view.
            if (Objects.equals(task.getUserScene(), IndexAwardBean.TasksDTO.TO_RECEIVE_AWARD)
                    || Objects.equals(task.getUserScene(), IndexAwardBean.TasksDTO.DURING_TASK)
                    || Objects.equals(task.getUserScene(), IndexAwardBean.TasksDTO.WILL_RECEIVE_TASK)) {
                ImageLoader.with(activity)
                        .load(task.getBtnBackgroundGif())
                        .into(itemBinding.ivButtonGif);
            }
        }

        private void bindItemStyle(ItemIndexAwardMissionBinding itemBinding, IndexAwardBean.TasksDTO task, int position) {
            // isJoined holds whether the status is "MATCHED"; the three blocks below all branch on
            // it.
            boolean isJoined = Objects.equals(presenter.award.getUserActivityStatus(), "MATCHED");

            // These blocks draw the connectors between cells. The first cell has no left line, and
            // has a right line only when the list holds more than one cell. Because position 0 is
            // checked first, a single-cell list lands here and shows neither line.
            if (position == 0) {
                itemBinding.lineLeft.setVisibility(View.INVISIBLE);
                if (getItemCount() > 1) {
                    itemBinding.lineRight.setVisibility(View.VISIBLE);
                } else {
                    itemBinding.lineRight.setVisibility(View.INVISIBLE);
                }
            } else if (position == getItemCount() - 1) {
                itemBinding.lineLeft.setVisibility(View.VISIBLE);
                // The last cell keeps a right line only when isJoined and the list holds at least
                // 3 cells. For example, 2 cells with isJoined leave the last cell with only a left
                // line, while 3 cells give it both.
                if (!isJoined || (isJoined && getItemCount() < 3)) {
                    itemBinding.lineRight.setVisibility(View.INVISIBLE);
                } else {
                    itemBinding.lineRight.setVisibility(View.VISIBLE);
                }
            } else {
                itemBinding.lineLeft.setVisibility(View.VISIBLE);
                itemBinding.lineRight.setVisibility(View.VISIBLE);
            }

            // Line colours are widget5 when isJoined. Otherwise, placeholders and received or
            // to-receive awards use widget4, and all other tasks use widget3.
            if (isJoined) {
                itemBinding.lineLeft.setBackgroundColor(LegacyResources.getColor(R.color.color_bg_widget5));
                itemBinding.lineRight.setBackgroundColor(LegacyResources.getColor(R.color.color_bg_widget5));
            } else if (task.isEmpty || Objects.equals(task.getUserScene(), IndexAwardBean.TasksDTO.TO_RECEIVE_AWARD) || Objects.equals(task.getUserScene(), IndexAwardBean.TasksDTO.RECEIVED_AWARD)) {
                itemBinding.lineLeft.setBackgroundColor(LegacyResources.getColor(R.color.color_bg_widget4));
                itemBinding.lineRight.setBackgroundColor(LegacyResources.getColor(R.color.color_bg_widget4));
            } else {
                itemBinding.lineLeft.setBackgroundColor(LegacyResources.getColor(R.color.color_bg_widget3));
                itemBinding.lineRight.setBackgroundColor(LegacyResources.getColor(R.color.color_bg_widget3));
            }

            if (isJoined) {
                itemBinding.ivStatusIcon.setImageResource(R.drawable.shape_circle_6);
                itemBinding.ivStatusIcon.setImageTintList(ColorStateList.valueOf(LegacyResources.getColor(R.color.color_bg_widget5)));
            } else if (task.isEmpty || Objects.equals(task.getUserScene(), IndexAwardBean.TasksDTO.TO_RECEIVE_AWARD) || Objects.equals(task.getUserScene(), IndexAwardBean.TasksDTO.RECEIVED_AWARD)) {
                itemBinding.ivStatusIcon.setImageResource(R.drawable.complete);
                // The tint is cleared so the complete drawable shows its own colours instead of a
                // tint kept from a recycled holder.
                itemBinding.ivStatusIcon.setImageTintList(null);
            } else {
                itemBinding.ivStatusIcon.setImageResource(R.drawable.shape_circle_6);
                itemBinding.ivStatusIcon.setImageTintList(ColorStateList.valueOf(LegacyResources.getColor(R.color.color_bg_widget3)));
            }

            // The badge with the remaining order count shows only for the active task when
            // isJoined is false. The count is bold, coloured and 10sp, placed between the fixed
            // prefix and suffix.
            if (isJoined || !task.isActive()) {
                itemBinding.tvLackCount.setVisibility(View.GONE);
                itemBinding.lackCountBadge.setVisibility(View.GONE);
            } else {
                itemBinding.tvLackCount.setVisibility(View.VISIBLE);
                itemBinding.lackCountBadge.setVisibility(View.VISIBLE);
                SpanUtils.with(itemBinding.tvLackCount).append("再加").append(String.valueOf(task.getLackOrderCount())).setForegroundColor(LegacyResources.getColor(R.color.color_text11)).setBold()
                        .setFontSize(10, true).append("单").create();
            }
        }

        @Override
        public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_award_mission, parent, false));
        }

        @Override
        public void onBindViewHolder(TaskViewHolder holder, int position) {
            ItemIndexAwardMissionBinding itemBinding = holder.binding;
            // The position indexes the task list directly; getItemCount uses the same list's size.
            IndexAwardBean.TasksDTO task = presenter.award.getTasksV1().get(position);
            // The task is stored as the view tag, so onClick reads it straight from the tapped
            // view.
            itemBinding.getRoot().setTag(task);
            // The width is applied first, then the content is bound to the sized cell.
            updateItemWidth(itemBinding);
            bindCashAmount(itemBinding.tvCashAmount, task);
            bindIcon(itemBinding, task);
            bindTaskDesc(itemBinding.tvTaskDesc, task);
            bindActionButton(itemBinding, task);
            bindItemStyle(itemBinding, task, position);

            boolean joined = Objects.equals(presenter.award.getUserActivityStatus(), "JOINED");
            RelativeLayout button = itemBinding.getRoot();
            // Cells are tappable only in "JOINED" status. In other statuses the listener is
            // cleared so a recycled view does not keep one.
            if (joined) {
                button.setOnClickListener(this);
            } else {
                button.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            // This returns 0 when no award is loaded. Once an award is present, its task list is
            // dereferenced without a null check.
            return presenter.award == null ? 0 : presenter.award.getTasksV1().size();
        }

        @Override
        public void onClick(View v) {
            IndexAwardBean.TasksDTO task = (IndexAwardBean.TasksDTO) v.getTag();
            // An award waiting to be received records a tap and asks the presenter to claim it.
            // Every other scene opens the repurchase page; a task in progress also records a tap
            // and saves a refer marker before routing.
            if (Objects.equals(task.getUserScene(), IndexAwardBean.TasksDTO.TO_RECEIVE_AWARD)) {
                GasHomeTracker.trackMissionTaskGetCashTap(presenter.award.getActivityCode(), task.getTaskId(), task.getCashAmount());
                presenter.receiveCashAward(task);
            } else {
                if (Objects.equals(task.getUserScene(), IndexAwardBean.TasksDTO.DURING_TASK)) {
                    GasHomeTracker.trackMissionTaskBuyOilTap(presenter.award.getActivityCode(), task.getTaskId(), task.getCashAmount());
                    ReferHolder.saveRefer(activity.getPageAlias(), null, "mission_activity_task_buy_oil");
                }
                GasRouter.openRoute(activity, presenter.award.getRepurchaseIndexPageUrl());
            }
        }

        static class TaskViewHolder extends RecyclerView.ViewHolder {
            ItemIndexAwardMissionBinding binding;
            public TaskViewHolder(View itemView) {
                super(itemView);
                binding = ItemIndexAwardMissionBinding.bind(itemView);
            }
        }
    }
}
