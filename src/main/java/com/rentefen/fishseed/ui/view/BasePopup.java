/*
 * Shows a content view as an in-window popup: a full-screen FrameLayout holding the content is
 * added to a root ViewGroup, by default the activity's content view. It plays enter and exit
 * animations and can place a dimming mask beneath the content. setContentView must be called
 * before show, since it fills the container and, when dimming, creates the mask that show and
 * dismiss add and fade. show and dismiss call the beforeShow, afterShow, onDismiss and
 * afterDismiss hooks, which subclasses may override and which otherwise forward to a
 * PopupListener. The isShowing and isDismissing flags stop repeated calls from adding the views
 * twice or restarting the exit animation.
 */
package com.rentefen.fishseed.ui.view;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.rentefen.fishseed.R;

import java.lang.ref.WeakReference;

public abstract class BasePopup {
    /**
     * Held weakly so the popup does not keep a finished activity alive; show does nothing once the
     * reference is cleared.
     */
    protected WeakReference<AppCompatActivity> mActivity;
    private ViewGroup container, rootView;
    private View mask;

    /**
     * needDim decides whether a mask sits under the content. isShowing stays set from show until
     * dismissImmediately, and isDismissing from the start of dismiss until dismissImmediately.
     */
    private boolean needDim, isShowing, isDismissing;

    private Animation inAnim, outAnim;
    private PopupListener listener;

    private Bundle bundle;

    /**
     * The shorter constructors default to the activity's android.R.id.content view as root, no
     * dimming, and the dialog_enter/dialog_exit animations unless others are given.
     */
    public BasePopup(AppCompatActivity activity) {
        this(activity, (ViewGroup) activity.findViewById(android.R.id.content), false,
                R.anim.dialog_enter, R.anim.dialog_exit);
    }

    public BasePopup(AppCompatActivity activity, boolean needDim) {
        this(activity, (ViewGroup) activity.findViewById(android.R.id.content), needDim,
                R.anim.dialog_enter, R.anim.dialog_exit);
    }

    public BasePopup(AppCompatActivity activity, @AnimRes int inAnim, @AnimRes int outAnim) {
        this(activity, (ViewGroup) activity.findViewById(android.R.id.content), false, inAnim,
                outAnim);
    }

    public BasePopup(AppCompatActivity activity, boolean needDim, @AnimRes int inAnim,
                     @AnimRes int outAnim) {
        this(activity, (ViewGroup) activity.findViewById(android.R.id.content), needDim, inAnim,
                outAnim);
    }

    public BasePopup(AppCompatActivity activity, ViewGroup rootView, boolean needDim,
                     @AnimRes int inAnim, @AnimRes int outAnim) {
        this.mActivity = new WeakReference<>(activity);
        this.rootView = rootView;

        container = new FrameLayout(activity);
        // -1 is MATCH_PARENT, so the container covers the whole root and receives taps outside the
        // content.
        container.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        container.setFocusable(true);
        container.setFocusableInTouchMode(false);

        this.needDim = needDim;

        this.inAnim = AnimationUtils.loadAnimation(activity, inAnim);
        this.outAnim = AnimationUtils.loadAnimation(activity, outAnim);
    }

    public void show() {
        show(null);
    }

    public void show(final Bundle bundle) {
        // Stored for getBundle even when the popup is already showing.
        this.bundle = bundle;

        if (mActivity.get() != null) {
            // Runs before the isShowing check, so this hook fires on every show call.
            beforeShow(bundle);
            if (isShowing())
                return;

            isShowing = true;
            if (needDim) {
                // The mask is added before the container, so it is drawn below the content.
                rootView.addView(mask);
                setOutBackground(0f, 1f);
            }
            rootView.addView(container);
            container.startAnimation(inAnim);
            // Tapping the container area outside the content dismisses the popup. The content is
            // made clickable in setContentView, so taps on it stop there.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // afterShow waits until the enter animation has finished.
            inAnim.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            afterShow(bundle);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                    });
        }
    }

    public void dismiss() {
        // Further calls while the exit animation runs are ignored.
        if (isDismissing)
            return;

        isDismissing = true;
        // onDismiss runs at once, before the exit animation; afterDismiss runs only after the
        // views are removed.
        onDismiss();
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (needDim) {
                    rootView.removeView(mask);
                }
                // The removal is posted, so it runs after this animation callback returns rather
                // than inside it.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissImmediately();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (needDim) {
            setOutBackground(1f, 0f);
        }
        container.startAnimation(outAnim);
    }

    /**
     * Removes the views without animation and clears both flags, so show can run again; the
     * animated dismiss also ends here.
     */
    public void dismissImmediately() {
        if (needDim) {
            rootView.removeView(mask);
        }
        rootView.removeView(container);
        isShowing = false;
        isDismissing = false;
        afterDismiss();
    }

    /**
     * 添加动画效果
     *
     * @param start 透明度开始值
     * @param end   透明度结束值
     */
    private void setOutBackground(float start, float end) {
        // Fades the mask's alpha from start to end over 300 ms; nothing happens when the activity
        // is gone or finishing.
        AppCompatActivity activity = mActivity.get();

        if (activity != null && !activity.isFinishing()) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    mask.setAlpha(alpha);
                }
            });
            valueAnimator.start();
        }
    }

    public Bundle getBundle() {
        return bundle;
    }

    public interface PopupListener {
        void beforeShow();

        void afterShow();

        void onDismiss();

        void afterDismiss();
    }

    public void setPopupListener(PopupListener l) {
        listener = l;
    }

    /**
     * 显示之前回调方法，bundle传递参数
     *
     * @param bundle
     */
    public void beforeShow(Bundle bundle) {
        if (listener != null)
            listener.beforeShow();
    }

    public void afterShow(Bundle bundle) {
        if (listener != null)
            listener.afterShow();
    }

    public void onDismiss() {
        if (listener != null)
            listener.onDismiss();
    }

    public void afterDismiss() {
        if (listener != null)
            listener.afterDismiss();
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setContentView(View contentView) {
        AppCompatActivity activity = mActivity.get();
        // The content is replaced only while the activity is alive, and each call creates a new
        // transparent mask when dimming is on.
        if (activity != null && !activity.isFinishing()) {
            container.removeAllViews();
            if (needDim) {
                mask = new View(activity);
                mask.setBackgroundResource(R.color.mask);
                mask.setAlpha(0);
            }
            // Makes the content consume its own taps so they don't reach the container's dismiss
            // listener.
            contentView.setClickable(true);
            container.addView(contentView);
        }
    }
}
