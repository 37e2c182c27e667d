/*
 * Builds and shows the app's alert dialogs. The specific dialogs fill showConfirmDialog with fixed
 * string resources, and each method returns the shown dialog so the caller can dismiss it.
 */
package app.quiz.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.cyravel.biologyquiz.R;

public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * A dialog with a title, an optional message (0: none) and two buttons.
     */
    public static AlertDialog showConfirmDialog(Context context, int titleRes, int messageRes,
                                                int okRes, int cancelRes,
                                                DialogInterface.OnClickListener okListener,
                                                DialogInterface.OnClickListener cancelListener,
                                                DialogInterface.OnDismissListener dismissListener) {
        // A null click listener still lets its button close the dialog. The dismiss listener fires
        // on every way out, whether a button or back.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setPositiveButton(okRes, okListener)
                .setNegativeButton(cancelRes, cancelListener)
                .setOnDismissListener(dismissListener);
        // 0 is never a valid resource id, which is why it marks "no message".
        if (messageRes != 0) {
            builder.setMessage(messageRes);
        }
        // show creates and displays the dialog in one step, so this needs the UI thread and a
        // context with a window.
        return builder.show();
    }

    /**
     * Asks before leaving the app for an outside page; okListener opens it.
     */
    public static AlertDialog showDialog(Context context, DialogInterface.OnClickListener okListener) {
        // The cancel button and dismissal do nothing beyond closing the dialog.
        return showConfirmDialog(context, R.string.title_open_link, R.string.msg_open_link,
                R.string.action_go, R.string.action_cancel, okListener, null, null);
    }

    /**
     * Offers to rate the app; okListener opens the store page.
     */
    public static AlertDialog showRateDialog(Context context, DialogInterface.OnClickListener okListener) {
        return showConfirmDialog(context, R.string.title_rate, R.string.msg_rate,
                R.string.action_rate, R.string.action_later, okListener, null, null);
    }

    /**
     * Thanks the user once a message was handed to a mail app.
     */
    public static AlertDialog showSentDialog(Activity activity) {
        // Only an OK button, and with no listener it just closes the dialog.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.title_sent)
                .setMessage(R.string.msg_sent)
                .setPositiveButton(R.string.action_ok, null)
                .show();
    }
}
