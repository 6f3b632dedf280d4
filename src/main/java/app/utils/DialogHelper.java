/*
 * Builds and shows simple UI feedback for an Activity: a rounded horizontal loading dialog with an
 * indeterminate spinner and a text label, and a short toast. Both methods first check that the
 * activity is still alive, using isDestroyed only where the API level provides it, so nothing is
 * shown on a finishing or destroyed screen.
 */
package app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import crypto.StringDecryptor;
import dalrovel.DalroVel;

public class DialogHelper {
    /**
     * The dialog is returned even when the lifecycle check skips show(), so callers can dismiss it
     * in either case. Dismissing it is the caller's job.
     */
    @SuppressLint("")
    public static Dialog createLoadingDialog(Activity activity) {
        Dialog loadingDialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, 0);
        layout.setLayoutParams(layoutParams);
        // Padding and margins here are raw pixel values, unlike the dialog width below, which goes
        // through DalroVel.dpToPx.
        layout.setPadding(16, 20, 16, 20);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(8.0f);
        // Color.parseColor throws IllegalArgumentException if the string is not a valid color.
        gradientDrawable.setColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, "")));
        layout.setBackground(gradientDrawable);
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView loadingText = new TextView(activity);
        // A weight of 1 lets the label take the row width left over after the spinner.
        LayoutParams textViewParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
        textViewParam.gravity = Gravity.CENTER_VERTICAL;
        textViewParam.leftMargin = 24;
        loadingText.setLayoutParams(textViewParam);
        loadingText.setText(StringDecryptor.decrypt(new byte[]{}, ""));
        layout.addView(progressBar);
        layout.addView(loadingText);
        loadingDialog.setContentView(layout);
        Window window = loadingDialog.getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        // Only the width is overridden, using the value returned for 280; the height keeps the
        // window's own setting.
        params.width = DalroVel.dpToPx(activity, 280);
        window.setAttributes(params);
        // A transparent window background lets the rounded GradientDrawable corners show in place
        // of the default dialog frame.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing
        // alone.
        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                loadingDialog.show();
            }
        } else if (!activity.isFinishing()) {
            loadingDialog.show();
        }
        return loadingDialog;
    }

    /**
     * Returns silently when the activity is finishing or destroyed, so callers need not check the
     * lifecycle first.
     */
    public static void showToast(Activity activity, String message) {
        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        } else if (activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
