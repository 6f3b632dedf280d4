/*
 * Covers an activity's content with a full-screen splash view and later fades it out and removes
 * it. getInstance creates a single shared instance on first use, and that instance keeps the
 * current splash view between show and hide. show builds the view from a background, a logo pinned
 * top-centre and a bottom progress bar, then adds it to the given FrameLayout. hide fades the view
 * over 500 ms and detaches it in the animation's end callback.
 */
package com.raltaren.bit.app;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class SplashOverlay {
    /**
     * The static instance keeps splashView, which holds the activity context until hide finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private static SplashOverlay instance;
    private View splashView;

    public static SplashOverlay getInstance() {
        if (instance == null) {
            instance = new SplashOverlay();
        }
        return instance;
    }

    public void show(Activity activity, FrameLayout contentView) {
        // Each call builds a new view and overwrites splashView, so hide reaches only the view
        // added by the latest call.
        splashView = createSplashView(activity);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        // Added last to the FrameLayout, so the splash is drawn above the existing content.
        contentView.addView(splashView, params);
    }

    private View createSplashView(Activity activity) {
        RelativeLayout rlTotalSplashLayout = new RelativeLayout(activity);
        rlTotalSplashLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // The same drawable is set on the layout and on the full-size image view, so the layout
        // background shows only where the image view does not cover it.
        rlTotalSplashLayout.setBackgroundResource(R.drawable.cgemb_launcher_bg); // Default splash screen background

        // Set background image
        ImageView ivBackground = new ImageView(activity);
        ivBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivBackground.setBackgroundResource(R.drawable.cgemb_launcher_bg);
        ivBackground.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        rlTotalSplashLayout.addView(ivBackground);

        // Set logo image
        ImageView ivLogo = new ImageView(activity);
        // Added after the background view, so the logo is drawn on top of it.
        ivLogo.setBackgroundResource(R.drawable.cgemb_launcher_ic);
        RelativeLayout.LayoutParams basicLogoParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        basicLogoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        basicLogoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivLogo.setLayoutParams(basicLogoParams);
        rlTotalSplashLayout.addView(ivLogo);

        // Set progressBar
        ProgressBar pb = new ProgressBar(activity);
        RelativeLayout.LayoutParams pb_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pb_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Layout margins are in pixels, so this gap is 16 px on every screen density.
        pb_param.bottomMargin = 16;
        pb.setLayoutParams(pb_param);
        rlTotalSplashLayout.addView(pb);

        return rlTotalSplashLayout;
    }

    public void hide() {
        // Does nothing when no splash was shown or its view is already detached.
        if (splashView != null && splashView.getParent() != null) {
            splashView.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The parent is checked again because the view may be detached during
                            // the 500 ms fade.
                            if (splashView != null && splashView.getParent() != null) {
                                ((ViewGroup) splashView.getParent()).removeView(splashView);
                            }
                            // Clearing the reference makes later hide calls no-ops and releases
                            // the view and its activity.
                            splashView = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .start();
        }
    }
}
