/*
 * Shows a transparent, untitled loading dialog in which six dots repeatedly fall toward a basket
 * view while fading in. onCreateView inflates the layout and instantly hides the dots. onResume
 * turns repeating on and posts a delayed message. Its handler builds the animators from the views'
 * window positions and starts them. Each dot's fall repeats with no practical end, and on every
 * repeat the listener replays that dot's fade-in, so falls and fades stay paired. onStop clears
 * the repeat flag, after which the next repeat of each fall cancels that animator.
 */
package com.w.akvalley.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

@SuppressLint("NewApi")
public class LoadingDialogFragment extends DialogFragment {

	/**
	 * The six falling dots, and the target view whose window position marks where each fall ends.
	 */
	private View vw_loading_1;
	private View vw_loading_2;
	private View vw_loading_3;
	private View vw_loading_4;
	private View vw_loading_5;
	private View vw_loading_6;
	private View vw_loading_basket;

	/**
	 * Length in ms of one fall. Fades last half of it (400 ms), and start delays are multiples of
	 * DURATION / 6, which integer division makes 133.
	 */
	private static final int DURATION = 800;
	/**
	 * Set in onResume and cleared in onStop; read on each repeat to decide whether to keep going
	 * or cancel.
	 */
	private boolean isAnimationCanRepeat;
	private AnimatorSet animatorSet;
	/**
	 * One fall and one fade per dot, built by createAnimation and used by startAnimation and the
	 * listener. They stay null until the first delayed message is handled.
	 */
	private ObjectAnimator tranAnimator1;
	private ObjectAnimator tranAnimator2;
	private ObjectAnimator tranAnimator3;
	private ObjectAnimator tranAnimator4;
	private ObjectAnimator tranAnimator5;
	private ObjectAnimator tranAnimator6;
	private ObjectAnimator alphAnimator1;
	private ObjectAnimator alphAnimator2;
	private ObjectAnimator alphAnimator3;
	private ObjectAnimator alphAnimator4;
	private ObjectAnimator alphAnimator5;
	private ObjectAnimator alphAnimator6;

	/**
	 * Only message 0 is acted on; it builds fresh animators from the current view positions and
	 * starts them.
	 */
	private Handler startAnimationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				createAnimation();
				startAnimation();
			}
		};
	};

	public static LoadingDialogFragment newInstance() {
		return new LoadingDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The style is set before super.onCreate because DialogFragment applies it when it later
		// creates the dialog.
		setStyle(DialogFragment.STYLE_NO_TITLE, com.w.akvalley.R.style.Transparent);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(com.w.akvalley.R.layout.dialog_loading_store, container,
				false);
		vw_loading_1 = view.findViewById(com.w.akvalley.R.id.vw_loading1);
		vw_loading_2 = view.findViewById(com.w.akvalley.R.id.vw_loading2);
		vw_loading_3 = view.findViewById(com.w.akvalley.R.id.vw_loading3);
		vw_loading_4 = view.findViewById(com.w.akvalley.R.id.vw_loading4);
		vw_loading_5 = view.findViewById(com.w.akvalley.R.id.vw_loading5);
		vw_loading_6 = view.findViewById(com.w.akvalley.R.id.vw_loading6);
		vw_loading_basket = view.findViewById(com.w.akvalley.R.id.vw_loading_basket);
		// Dots start hidden so that each one only appears when its fade-in runs.
		initViewAnimator();
		return view;
	}

	// 作用：初始时让所有组件影藏
	private void initViewAnimator() {
		ObjectAnimator alpAnimatorTemp1 = getAlphAnimator(vw_loading_1, 1f, 0f);
		ObjectAnimator alpAnimatorTemp2 = getAlphAnimator(vw_loading_2, 1f, 0f);
		ObjectAnimator alpAnimatorTemp3 = getAlphAnimator(vw_loading_3, 1f, 0f);
		ObjectAnimator alpAnimatorTemp4 = getAlphAnimator(vw_loading_4, 1f, 0f);
		ObjectAnimator alpAnimatorTemp5 = getAlphAnimator(vw_loading_5, 1f, 0f);
		ObjectAnimator alpAnimatorTemp6 = getAlphAnimator(vw_loading_6, 1f, 0f);

		AnimatorSet animatorSetTemp = new AnimatorSet();
		animatorSetTemp.playTogether(alpAnimatorTemp1, alpAnimatorTemp2,
				alpAnimatorTemp3, alpAnimatorTemp4, alpAnimatorTemp5,
				alpAnimatorTemp6);
		// A zero duration jumps straight to alpha 0 with no visible fade.
		animatorSetTemp.setDuration(0);
		animatorSetTemp.start();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing the flag does not stop running animators directly; each fall stops at its next
		// repeat, when the listener sees the flag false.
		isAnimationCanRepeat = false;
		if (animatorSet != null) {
			animatorSet.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isAnimationCanRepeat = true;
		// Lets the back key cancel the loading dialog.
		setCancelable(true);

		// createAnimation reads window positions, which are only meaningful once the views are
		// laid out. The delayed message defers that read past onResume.
		startAnimationHandler.sendEmptyMessageDelayed(0, 30);
	}

	/**
	 * 动画创建
	 */
	private void createAnimation() {
		int[] location1 = new int[2];
		int[] location2 = new int[2];
		// location1 holds the basket's window X/Y and location2 holds the first dot's. Only the Y
		// entries are used, so every dot animates over the same range taken from the first dot.
		vw_loading_basket.getLocationInWindow(location1);
		vw_loading_1.getLocationInWindow(location2);

		tranAnimator1 = getTranAnimator(vw_loading_1, location2[1],
				location1[1]);
		// Delays run in reverse order: dot 6 at 0, dot 5 at 133, dot 4 at 266, dot 3 at 399, dot 2
		// at 532 and dot 1 at 665 ms. Dot 6 leads and dot 1 trails.
		tranAnimator1.setStartDelay(DURATION / 6 * 5);
		tranAnimator2 = getTranAnimator(vw_loading_2, location2[1],
				location1[1]);
		tranAnimator2.setStartDelay(DURATION / 6 * 4);
		tranAnimator3 = getTranAnimator(vw_loading_3, location2[1],
				location1[1]);
		tranAnimator3.setStartDelay(DURATION / 6 * 3);
		tranAnimator4 = getTranAnimator(vw_loading_4, location2[1],
				location1[1]);
		tranAnimator4.setStartDelay(DURATION / 6 * 2);
		tranAnimator5 = getTranAnimator(vw_loading_5, location2[1],
				location1[1]);
		tranAnimator5.setStartDelay(DURATION / 6);
		tranAnimator6 = getTranAnimator(vw_loading_6, location2[1],
				location1[1]);
		tranAnimator6.setStartDelay(0);

		// Each fade-in shares its dot's fall delay, so the dot becomes visible as its fall begins.
		// After the first cycle the listener resets these delays to 0.
		alphAnimator1 = getAlphAnimator(vw_loading_1, 0f, 1f);
		alphAnimator1.setStartDelay(DURATION / 6 * 5);
		alphAnimator2 = getAlphAnimator(vw_loading_2, 0f, 1f);
		alphAnimator2.setStartDelay(DURATION / 6 * 4);
		alphAnimator3 = getAlphAnimator(vw_loading_3, 0f, 1f);
		alphAnimator3.setStartDelay(DURATION / 6 * 3);
		alphAnimator4 = getAlphAnimator(vw_loading_4, 0f, 1f);
		alphAnimator4.setStartDelay(DURATION / 6 * 2);
		alphAnimator5 = getAlphAnimator(vw_loading_5, 0f, 1f);
		alphAnimator5.setStartDelay(DURATION / 6);
		alphAnimator6 = getAlphAnimator(vw_loading_6, 0f, 1f);
		alphAnimator6.setStartDelay(0);
	}

	/**
	 * 开始动画
	 */
	private void startAnimation() {
		// Only the falls get listeners; the fades run once each and are restarted from
		// onAnimationRepeat.
		tranAnimator1.addListener(new LoadingAnimatorListener());
		tranAnimator2.addListener(new LoadingAnimatorListener());
		tranAnimator3.addListener(new LoadingAnimatorListener());
		tranAnimator4.addListener(new LoadingAnimatorListener());
		tranAnimator5.addListener(new LoadingAnimatorListener());
		tranAnimator6.addListener(new LoadingAnimatorListener());

		// Start order has no effect on timing, since each animator's own start delay sets when it
		// moves.
		tranAnimator6.start();
		alphAnimator6.start();
		tranAnimator5.start();
		alphAnimator5.start();
		tranAnimator4.start();
		alphAnimator4.start();
		tranAnimator3.start();
		alphAnimator3.start();
		tranAnimator2.start();
		alphAnimator2.start();
		tranAnimator1.start();
		alphAnimator1.start();
	}

	// 作用：组件位移式动画
	private ObjectAnimator getTranAnimator(View view, int startY, int endY) {
		// Animates translationY between the two given Y values over DURATION with acceleration, so
		// each drop speeds up toward the basket. A repeat count of Integer.MAX_VALUE keeps it
		// restarting with no practical end.
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
				view, PropertyValuesHolder.ofFloat("translationY", startY,
						endY));
		objectAnimator.setDuration(DURATION);
		objectAnimator.setRepeatCount(Integer.MAX_VALUE);
		objectAnimator.setInterpolator(new AccelerateInterpolator());
		return objectAnimator;
	}

	/**
	 * A plain alpha animation lasting half of DURATION, used both for the instant hide and the
	 * fade-ins.
	 */
	private ObjectAnimator getAlphAnimator(View view, float startAlp, float endAlp) {
		ObjectAnimator alphAnimator = ObjectAnimator.ofFloat(view,
				"alpha", startAlp, endAlp);
		alphAnimator.setDuration(DURATION / 2);
		return alphAnimator;
	}

	/**
	 * Ties each fall's repeats to its fade. Start and end callbacks are empty, and cancel is
	 * routed to the empty end handler.
	 */
	private class LoadingAnimatorListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {

		}

		@Override
		public void onAnimationCancel(Animator animation) {
			onAnimationEnd(animation);
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
			// On each repeat, finds which fall repeated by reference and restarts that dot's
			// fade-in with no delay. Once the flag is false, the repeating animator is cancelled
			// instead, which then reaches onAnimationCancel.
			if (isAnimationCanRepeat) {
				if (animation == tranAnimator1) {
					alphAnimator1.setStartDelay(0);
					alphAnimator1.start();
				} else if (animation == tranAnimator2) {
					alphAnimator2.setStartDelay(0);
					alphAnimator2.start();
				} else if (animation == tranAnimator3) {
					alphAnimator3.setStartDelay(0);
					alphAnimator3.start();
				} else if (animation == tranAnimator4) {
					alphAnimator4.setStartDelay(0);
					alphAnimator4.start();
				} else if (animation == tranAnimator5) {
					alphAnimator5.setStartDelay(0);
					alphAnimator5.start();
				} else if (animation == tranAnimator6) {
					alphAnimator6.setStartDelay(0);
					alphAnimator6.start();
				}
			} else {
				animation.cancel();
			}

		}
	}

	/**
	 * Cancelling triggers nothing extra here; dismissal still passes through onDismiss to the base
	 * class.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
