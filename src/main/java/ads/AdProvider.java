package ads;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import app.utils.DialogHelper;

/**
 * Base of the offerwalls: each starts its SDK and shows its wall, with a loading dialog while the
 * wall opens.
 */
public abstract class AdProvider {
    private static final String TAG = "AdProvider";
    protected Activity activity;
    private Dialog loadingDialog;

    public AdProvider(Activity activity) {
        this.activity = activity;
    }

    public abstract void initOfferwall();

    public abstract void showOfferwall();

    protected void showLoading() {
        // Dismisses any dialog still shown, so a repeated call never leaves an earlier dialog open
        // with no reference to it.
        hideLoading();
        try {
            loadingDialog = DialogHelper.createLoadingDialog(activity);
        } catch (RuntimeException e) {
            // A dialog that cannot be built must not keep the wall from opening
            Log.e(TAG, "no loading dialog", e);
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so that a second hideLoading, or a showLoading after it, finds nothing to
            // dismiss.
            loadingDialog = null;
        }
    }
}
