/*
 * Shows one sticky advertisement row in a vlayout list, taking its data and type from
 * HomeStickyAdPresenter and drawing either a red-package award or a subscription-discount variant.
 * createStickyAdViewHolder inflates the binding and keeps it in a field, and bindAd then fills
 * that binding through helpers that each branch on whether the type is RED_PACKAGE. Clicks go back
 * to the presenter or to the HomeView callback, and exposure and tap events go to GasHomeTracker.
 * A countdown callback is registered on the presenter only for a red package that is processing,
 * and refreshAd clears it in other states before rebinding.
 */
package com.solnorix.plugin.gasstation.module.home.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.binding.StickyAdBinding;
import com.solnorix.plugin.gasstation.module.home.bean.HomeStickyAd;
import com.solnorix.plugin.gasstation.module.home.presenter.HomeContract;
import com.solnorix.plugin.gasstation.module.home.presenter.HomeStickyAdPresenter;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.solnorix.plugin.gasstation.utils.LegacyResources;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;
import com.solnorix.plugin.reporter.CommonTrace;
import com.solnorix.plugin.reporter.CommonTraceV2;
import com.ymm.lib.loader.ImageLoader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.invoke.MethodHandles;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.blankj.utilcode.util.SizeUtils;

public class StickyAdAdapter
		extends DelegateAdapter.Adapter<StickyAdViewHolder> {
	/**
	 * Used only when a red package that is not in WAIT is clicked, to scroll to the station list.
	 */
	private final HomeContract.HomeView awardCallback;
	private final HomeStickyAdPresenter presenter;
	/**
	 * Set by createStickyAdViewHolder and read by bindAd and its helpers, so binding writes to the
	 * most recently created row's views; it stays null until a holder is created.
	 */
	private StickyAdBinding binding;
	/**
	 * Keeps the subscribe-ad exposure to one report per adapter instance.
	 */
	private boolean hasReportedSubscribe = false;

	public StickyAdAdapter(HomeContract.HomeView callback,
																														  HomeStickyAdPresenter presenter
	) {
		awardCallback = callback;
		this.presenter = presenter;
	}

	private void applyCardBackground(View adBackground,
																											  String adType
	) {
		// Red packages use the award background, and every other type uses the subscribe
		// background.
		int background = "RED_PACKAGE".equals(adType)
																	? R.drawable.index_award_bg2
																	: R.drawable.subscribe_bg;
		adBackground.setBackgroundResource(background);
	}

	/**
	 * Attaches the listener to the given view, which bindAd passes as the root. Each click first
	 * builds a JoinPoint from a static part created once in the class initializer and sends it to
	 * both click trackers, then dispatches on adType.
	 */
	private void bindClickListener(View confirmButton,
																											 HomeStickyAd.HomeStickyAdBean adData,
																											 String adType
	) {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			private static JoinPoint.StaticPart staticPart;
			@Override public void onClick(View v) {
				JoinPoint
						joinPoint = Factory
										  .makeJP(staticPart,
														this,
														this,
														v);
				CommonTraceV2.getInstance()
						.trackClick(joinPoint);
				CommonTrace.getInstance()
						.trackClick(joinPoint);
				if ("RED_PACKAGE".equals(adType)) {
					onRedPackageClick(adData);
				} else {
					onSubscribeClick(adData);
				}
			}

			private void onSubscribeClick(HomeStickyAd.HomeStickyAdBean adData) {
				// Only the unsubscribed state (subStatus 0) sends a subscription request and a tap
				// report; taps on an already subscribed ad do nothing.
				if (adData.getSubStatus() == 0) {
					presenter.subscribeDiscount();
					GasHomeTracker.trackSubscribeAdTap();
				}
			}

			static {
				initStaticPart();
			}

			private static void initStaticPart() {
				Factory factory = new Factory(
						"StickyAdAdapter.java",
						MethodHandles.lookup().lookupClass()
				);
				staticPart = factory.makeSJP(
										   "method-execution",
										   factory.makeMethodSig(
												   "1",
												   "onClick",
												   "com.solnorix.plugin"
																			  +
																			  ".gasstation.module.home.adapter.StickyAdAdapter$2",
															   "android.view.View",
															   "v",
															   "",
															   "void"
										   ),
										   249
				);
			}

			private void onRedPackageClick(HomeStickyAd.HomeStickyAdBean adData) {
				// A WAIT award asks the presenter to receive it, and any other status scrolls to
				// the station list instead; both cases report a tap with the strategy id.
				if ("WAIT".equals(adData.getStatus())) {
					presenter.receiveAward(
							null,
							null
					);
					GasHomeTracker.trackAwardWaitAdTap(
							adData.getStrategyId());
				} else {
					awardCallback.scrollToStationList();
					GasHomeTracker.trackAwardReceivedAdTap(
							adData.getStrategyId());
				}
			}
		});
	}

	private void loadImage(ImageView imageView,
																										  HomeStickyAd.HomeStickyAdBean adData
	) {
		ImageLoader.with(imageView.getContext())
				.load(adData.getImgUrl())
				.into(imageView);
	}

	/**
	 * For red packages the button shows the ad's own text; for subscription ads it shows
	 * subscribed or subscribe text depending on subStatus. Horizontal padding is 11, 5 or 8 dp
	 * depending on the case, and vertical padding is always 3 dp, both converted to pixels.
	 */
	private void applyButtonStyle(TextView confirmButton,
																											   String adType,
																											   HomeStickyAd.HomeStickyAdBean adData
	) {
		int padding = SizeUtils.dp2px(3.0F);
		float horizontalMargin;
		if ("RED_PACKAGE".equals(adType)) {
			confirmButton.setText(adData.getButtonText());
			confirmButton.setTextColor(-1);
			confirmButton.setBackgroundResource(
									 R.drawable.shape_index_award2_action);
			horizontalMargin = 11.0F;
		} else {
			confirmButton.setText(
					adData.getSubStatus() == 1
							? "已订阅"
							: "订阅");
			if (adData.getSubStatus() == 1) {
				int startColor = -16740865;
				confirmButton.setTextColor(startColor);
				confirmButton.setBackgroundResource(
										 R.drawable.shape_subscribed);
				horizontalMargin = 5.0F;
			} else {
				confirmButton.setTextColor(-1);
				confirmButton.setBackgroundResource(
										 R.drawable.shape_not_subscribe);
				horizontalMargin = 8.0F;
			}
		}
		int horizontalPadding = SizeUtils.dp2px(
				horizontalMargin
		);
		confirmButton.setPadding(horizontalPadding,
																																			   padding,
																																			   horizontalPadding,
																																			   padding
		);
	}

	/**
	 * Receives the remaining time in milliseconds through the presenter's countdown callback.
	 * Dividing by 86400000, one day, gives whole days: for example, 90,000,000 ms gives 1 and
	 * shows the formatted days text, while anything under a day clears it. The countdown view
	 * always receives the full value.
	 */
	private void updateCountdown(Long remainingTime) {
		long days = remainingTime / 86400000L;
		if (days > 0L) {
			binding.tvDisableDays.setText(
					LegacyResources.getString(R.string
																									.index_award_disable_f,
																													days
					));
		} else {
			binding.tvDisableDays.setText("");
		}
		binding.countDownView.setTime(remainingTime);
	}

	/**
	 * The processing row is visible only for a red package in PROCESSING, and only then are its
	 * texts and countdown styles set and updateCountdown registered with the presenter; refreshAd
	 * is where that callback is cleared for other states.
	 */
	private void updateProcessingState(String adType,
																												   HomeStickyAd.HomeStickyAdBean adData
	) {
		LinearLayout processingLayout = binding.llProcessing;
		processingLayout.setVisibility(
				"RED_PACKAGE".equals(adType) &&
						TextUtils.equals(adData.getStatus(),
																"PROCESSING"
						)
						? View.VISIBLE
						: View.GONE
		);
		if (!"RED_PACKAGE".equals(adType)) {
			return;
		}
		if (TextUtils.equals(adData.getStatus(),
																	 "PROCESSING"
		)) {
			binding.tvProcessingStatus.setText(Html.fromHtml(
					adData.getProcessingStatusText()));
			binding.tvProcessingSuffix.setText(Html.fromHtml(
					adData.getProcessingStatusSuffixText()));
			binding.countDownView.setBlockStyle(SizeUtils.dp2px(16.0F),
																					-9021
			);
			binding.countDownView.setTimeTextStyle(-513498,
																					11.0F
			);
			presenter.setCountDownCallback(
					this::updateCountdown);
		}
	}

	/**
	 * Red packages get a pulse that scales from 1.0 to 1.2 about the view's centre (pivot type 1,
	 * RELATIVE_TO_SELF, at 0.5) and repeats indefinitely in reverse mode (count -1, mode 2). The
	 * animation is created once and restarted on later calls; other types cancel and remove any
	 * animation.
	 */
	private void toggleAnimation(View target,
																											  String adType
	) {
		if ("RED_PACKAGE".equals(adType)) {
			if (target.getAnimation() == null) {
				ScaleAnimation scaleAnimation =
						new ScaleAnimation(1.0F,
																						  1.2F,
																						  1.0F,
																						  1.2F,
																						  1,
																						  0.5F,
																						  1,
																						  0.5F
						);
				scaleAnimation.setDuration(500L);
				scaleAnimation.setRepeatCount(-1);
				scaleAnimation.setRepeatMode(2);
				target.setAnimation(scaleAnimation);
			}
			target.getAnimation().start();
		} else if (target.getAnimation() != null) {
			target.getAnimation().cancel();
			target.setAnimation(null);
		}
	}

	/**
	 * For red packages the status line shows the HTML wait text but is visible only while the
	 * status is WAIT; other types always show the plain ad text. Each branch uses its own colour.
	 */
	private void bindStatusText(TextView statusText,
																											 String adType,
																											 HomeStickyAd.HomeStickyAdBean adData
	) {
		CharSequence text;
		int textColor;
		if ("RED_PACKAGE".equals(adType)) {
			if (TextUtils.equals(adData.getStatus(),
																		 "WAIT"
			)) {
				statusText.setVisibility(View.VISIBLE);
			} else {
				statusText.setVisibility(View.GONE);
			}
			textColor = -4042931;
			statusText.setTextColor(textColor);
			text = Html.fromHtml(
					adData.getWaitStatusText());
		} else {
			statusText.setVisibility(View.VISIBLE);
			textColor = -9603201;
			statusText.setTextColor(textColor);
			text = adData.getText();
		}
		statusText.setText(text);
	}

	/**
	 * Red-package exposure is reported on every bind, split into WAIT and received. Subscribe
	 * exposure is reported only for SUB_DISCOUNT with subStatus 0, and at most once per adapter
	 * through hasReportedSubscribe.
	 */
	private void reportExposure(String adType,
																										HomeStickyAd.HomeStickyAdBean adData
	) {
		if ("RED_PACKAGE".equals(adType)) {
			if (TextUtils.equals(adData.getStatus(),
																		 "WAIT"
			)) {
				GasHomeTracker
						.trackAwardWaitAdView(
								adData.getStrategyId());
			} else {
				GasHomeTracker.trackAwardReceivedAdView(
						adData.getStrategyId());
			}
		} else if ("SUB_DISCOUNT".equals(adType) &&
								   adData.getSubStatus() == 0 &&
								   !hasReportedSubscribe) {
			GasHomeTracker.trackSubscribeAdView();
			hasReportedSubscribe = true;
		}
	}

	@Override
	public LayoutHelper onCreateLayoutHelper() {
		StickyLayoutHelper layoutHelper =
				new StickyLayoutHelper();
		int color = ResourceUtils.getColor(R.color.white);
		layoutHelper.setBgColor(color);
		return layoutHelper;
	}

	public StickyAdViewHolder createStickyAdViewHolder(ViewGroup parent,
																																							int viewType
	) {
		// This cast requires the parent's context to be an Activity.
		Activity activity = (Activity) parent.getContext();
		LayoutInflater inflater = activity.getLayoutInflater();
		binding = StickyAdBinding.inflate(inflater, parent, false);
		// The height scales with the parent's width minus a 12 dp inset; for example, a 1080 px
		// parent at density 3 gives 1080 / 7.5524473 ≈ 143, minus 36, which is 107 px. The
		// inflated root must already have layout parameters.
		float viewHeight = (float) parent.getWidth() /
													   7.5524473F -
													   SizeUtils.dp2px(12.0F);
		binding.getRoot().getLayoutParams().height = (int) viewHeight;
		// Each time the action button attaches to a window, the animation is started or removed
		// according to the current ad type; nothing happens while the presenter has no ad.
		binding.tvAction.addOnAttachStateChangeListener(
				new View.OnAttachStateChangeListener() {
					@Override public void onViewAttachedToWindow(View v) {
						HomeStickyAd old = presenter.getStickyAd();
						if (old == null) {
							return;
						}
						String adType = old.getType();
						toggleAnimation(v, adType);
					}

					@Override public void onViewDetachedFromWindow(View v) {
					}
				}
		);
		return new StickyAdViewHolder(binding.getRoot());
	}

	/**
	 * Reads the ad from the presenter and fills the views held in the binding field. Exposure is
	 * reported last, once per bind, after the click listener is attached.
	 */
	public void bindAd(StickyAdViewHolder holder,
																											int position
	) {
		assert presenter.getStickyAd() != null;
		HomeStickyAd.HomeStickyAdBean bean =
				presenter.getStickyAd().getAdData();
		String type = presenter.getStickyAd().getType();
		loadImage(binding.ivAdImage, bean);
		applyButtonStyle(binding.tvAction, type, bean);
		applyCardBackground(binding.adBackground, type);
		bindStatusText(binding.tvStatus, type, bean);
		updateProcessingState(type, bean);
		bindClickListener(binding.getRoot(), bean, type);
		reportExposure(type, bean);
	}

	/**
	 * Meant to be called after the presenter's ad changes: it drops the countdown callback unless
	 * the ad is an award still processing, then rebinds, and updateProcessingState registers the
	 * callback again when needed.
	 */
	public void refreshAd() {
		// getStickyAd is reached only when isAwardAd is true. The countdown is kept solely for an
		// awarded ad still PROCESSING.
		if (!presenter.isAwardAd() ||
							!"PROCESSING".equals(
									presenter.getStickyAd().getAdData().getStatus())) {
			presenter.setCountDownCallback(null);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns 0 until a holder has been created; after that it returns the root's laid-out height,
	 * which is also 0 before layout.
	 */
	public int getContentHeight() {
		return binding == null
							 ? 0
							 : binding.getRoot().getHeight();
	}

	@Override
	public int getItemCount() {
		// The row exists only while the presenter holds an ad.
		return presenter.getStickyAd() == null
							 ? 0
							 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 712;
	}

	@Override
	public void onBindViewHolder(StickyAdViewHolder holder,
																											int position
	) {
		bindAd(holder, position);
	}

	@Override
	public StickyAdViewHolder onCreateViewHolder(ViewGroup parent,
																																																int viewType
	) {
		return createStickyAdViewHolder(parent, viewType);
	}
}
