/*
 * Shows SIZES as a single-choice dialog in a themed context and reports the outcome to the host
 * activity when it implements OnFontSizeSelectedListener. OK reports the checked size with action
 * 1; the cancel button, back, or a tap outside report action 0 with the size that was passed in.
 * The request code from the arguments is returned unchanged so the activity can tell its callers
 * apart.
 */
package app.quiz.core.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

import app.common.log.crash.CrashReporter;
import app.quiz.core.settings.item.ThemeItem;

import com.cyravel.biologyquiz.R;

/**
 * Lets the user pick a text size (0: the standard one), in the theme it is given. The choice goes to the activity, an {@link OnFontSizeSelectedListener}.
 */
public class FontSizeDialog extends DialogFragment {

    public static final String ARGUMENT_REQUEST_CODE = "ARGUMENT_REQUEST_CODE";
    public static final String ARGUMENT_TEXT_SIZE = "ARGUMENT_TEXT_SIZE";
    public static final String ARGUMENT_THEME = "ARGUMENT_THEME";

    /**
     * Index 0 stands for the standard size; the other entries run from 14 to 32 in steps of 2.
     */
    public static final int[] SIZES = {0, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32};

    public interface OnFontSizeSelectedListener {
        /**
         * @param action 1: a size was chosen, 0: cancelled (fontSize is then the one given)
         */
        void onFontSizeSelected(int requestCode, int action, int fontSize);
    }

    private int requestCode;
    private int fontSize;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = requireArguments();
        requestCode = arguments.getInt(ARGUMENT_REQUEST_CODE);
        fontSize = arguments.getInt(ARGUMENT_TEXT_SIZE);
        Context context = new ContextThemeWrapper(requireActivity(),
                new ThemeItem(requireActivity(), arguments.getInt(ARGUMENT_THEME, 16)).themeResId);

        String[] labels = new String[SIZES.length];
        // A font size that is not in SIZES leaves the check on index 0, the standard entry.
        int checked = 0;
        for (int index = 0; index < SIZES.length; index++) {
            // Sizes that CrashReporter.isValidSize accepts get a numbered label; any other size
            // gets the standard label.
            labels[index] = CrashReporter.isValidSize(SIZES[index])
                    ? CrashReporter.formatSize(getString(R.string.text_size_item), SIZES[index])
                    : getString(R.string.text_size_standard);
            if (SIZES[index] == fontSize) {
                checked = index;
            }
        }

        return new AlertDialog.Builder(context)
                .setTitle(R.string.title_text_size)
                .setSingleChoiceItems(labels, checked, null)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        // The checked position indexes SIZES because the labels were built at the
                        // same indexes.
                        report(1, SIZES[position]);
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(0, fontSize);
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or a tap outside reports the same result as the cancel button.
        report(0, fontSize);
    }

    private void report(int action, int size) {
        // A host that does not implement the listener gets no result, and nothing else is
        // notified.
        if (getActivity() instanceof OnFontSizeSelectedListener) {
            ((OnFontSizeSelectedListener) getActivity()).onFontSizeSelected(requestCode, action, size);
        }
    }
}
