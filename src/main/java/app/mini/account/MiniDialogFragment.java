package app.mini.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.android.cloudgame.commonui.view.MaxHeightScrollView;
import com.netease.android.cloudgame.mini.R;
import com.netease.android.cloudgame.utils.ExtFunctionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MiniDialogFragment extends DialogFragment {
    /**
     * Single factory shared by all callers; it holds no state of its own.
     */
    public static final MiniDialogFactory factory = new MiniDialogFactory(null);
    /**
     * Kept only in memory and never put in the arguments: an instance rebuilt from its arguments
     * has no listener, so its sure button only dismisses.
     */
    public View.OnClickListener clickListener;
    /**
     * Set by newInstance or rebuilt in onCreate; while it is null, onCreateView skips every
     * layout.
     */
    public DialogParams params;

    public static final class MiniDialogFactory {
        public MiniDialogFactory(DefaultConstructorMarker marker) {
        }

        public final MiniDialogFragment newInstance(DialogParams dialogParams, View.OnClickListener onClickListener) {
            MiniDialogFragment miniDialogFragment = new MiniDialogFragment();
            miniDialogFragment.params = dialogParams;
            miniDialogFragment.clickListener = onClickListener;
            miniDialogFragment.setCancelable(true);
            // Kept over a rotation with its listener; the arguments bring the text back after a
            // process restore.
            miniDialogFragment.setRetainInstance(true);
            // With null params no arguments are set, so onCreate has nothing to rebuild from and
            // the fragment shows an empty view.
            if (dialogParams != null) {
                Bundle arguments = new Bundle();
                // These keys must match the ones onCreate reads back.
                arguments.putInt("layoutId", dialogParams.layoutId);
                arguments.putString("title", dialogParams.title);
                // Stored as a CharSequence, matching DialogParams.message, so styled text is not
                // flattened to a String.
                arguments.putCharSequence("message", dialogParams.message);
                arguments.putString("cancelText", dialogParams.cancelText);
                arguments.putString("sureText", dialogParams.sureText);
                miniDialogFragment.setArguments(arguments);
            }
            return miniDialogFragment;
        }

        // Removes a dialog already shown under the same tag and adds the new one to the back stack
        public final FragmentTransaction prepareTransaction(AppCompatActivity appCompatActivity) {
            FragmentManager supportFragmentManager = appCompatActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = null;
            // Both manager lookups are null-guarded; a null transaction is returned to callers,
            // who then show nothing.
            FragmentTransaction transaction = supportFragmentManager != null ? supportFragmentManager.beginTransaction() : null;
            FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
            Fragment existing = fragmentManager != null ? fragmentManager.findFragmentByTag(MiniDialogFragment.getFragmentTag()) : null;
            // Removes an existing dialog only when there is a transaction to queue the removal on,
            // which is the same transaction that showDialog later receives.
            if (!(existing == null || transaction == null)) {
                transaction.remove(existing);
            }
            if (transaction != null) {
                // The transaction goes on the back stack without a name, so popping the back stack
                // can reverse it.
                fragmentTransaction = transaction.addToBackStack(null);
            }
            return fragmentTransaction;
        }

        public final void showIKnowDialog(String title, CharSequence message, Context context) {
            if (title == null) {
                Intrinsics.checkNotNullParameter(title, "title");
                throw null;
            } else if (message == null) {
                Intrinsics.checkNotNullParameter(message, "msg");
                throw null;
            } else if (context instanceof AppCompatActivity) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) context;
                FragmentTransaction transaction = prepareTransaction(appCompatActivity);
                if (transaction != null) {
                    // Mask 24 is 8 plus 16, so cancelText and sureText get their null defaults,
                    // while bits 2 and 4 are clear, so title and message are kept. No listener is
                    // passed, which suits this layout because its buttons only dismiss.
                    ExtFunctionsKt.showDialog(newInstance(new DialogParams(R.layout.mini_iknow_dialog, title, message, null, null, 24), null), transaction, getFragmentTag());
                }
            }
        }
    }

    public static final class DialogParams {
        public final String cancelText;
        public final int layoutId;
        public final CharSequence message;
        public final String sureText;
        public final String title;

        // Each set bit of mask replaces the matching optional argument with its default
        public DialogParams(int layoutId, String title, CharSequence message, String cancelText, String sureText, int mask) {
            this.layoutId = layoutId;
            // Bit 1 is never tested, so layoutId always comes from the argument; mask 0, as used
            // in onCreate, keeps every argument.
            this.title = (mask & 2) != 0 ? "" : title;
            this.message = (mask & 4) != 0 ? null : message;
            this.cancelText = (mask & 8) != 0 ? null : cancelText;
            this.sureText = (mask & 16) != 0 ? null : sureText;
        }
    }

    /**
     * The same tag is used for prepareTransaction's lookup and for showing, so a new dialog
     * replaces an older one under that tag.
     */
    public static final String getFragmentTag() {
        return "MPayDialogFragment";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Params set by newInstance take priority; a fragment created without them, such as one
        // restored by the system, rebuilds them from the arguments with mask 0.
        if (params == null && arguments != null) {
            params = new DialogParams(arguments.getInt("layoutId"), arguments.getString("title"), arguments.getCharSequence("message"),
                    arguments.getString("cancelText"), arguments.getString("sureText"), 0);
        }
        // The look comes from the theme.
        setStyle(STYLE_NORMAL, R.style.AppTheme_MPayDialog);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (layoutInflater == null) {
            Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
            throw null;
        }
        DialogParams dialogParams = this.params;
        if (dialogParams != null) {
            // The dialog, its window or its decor view may be missing; any missing link only skips
            // copying the flags.
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        // Use the same system UI flags as the host activity
                        Activity requireActivity = requireActivity();
                        Intrinsics.checkExpressionValueIsNotNull(requireActivity, "requireActivity()");
                        Window activityWindow = requireActivity.getWindow();
                        Intrinsics.checkExpressionValueIsNotNull(activityWindow, "requireActivity().window");
                        View activityDecorView = activityWindow.getDecorView();
                        Intrinsics.checkExpressionValueIsNotNull(activityDecorView, "requireActivity().window.decorView");
                        decorView.setSystemUiVisibility(activityDecorView.getSystemUiVisibility());
                    }
                }
            }
            int layoutId = dialogParams.layoutId;
            // Each layout branch checks its required views in order and keeps the id being checked
            // in missingId, so a failed lookup can name the absent view.
            if (layoutId == R.layout.mini_simple_dialog) {
                View simpleDialog = layoutInflater.inflate(R.layout.mini_simple_dialog, viewGroup);
                int missingId = R.id.dialog_cancel;
                TextView cancelView = simpleDialog.findViewById(missingId);
                if (cancelView != null) {
                    missingId = R.id.dialog_close;
                    ImageView closeView = simpleDialog.findViewById(missingId);
                    if (closeView != null) {
                        missingId = R.id.dialog_sure;
                        TextView sureView = simpleDialog.findViewById(missingId);
                        if (sureView != null) {
                            missingId = R.id.dialog_title;
                            TextView titleView = simpleDialog.findViewById(missingId);
                            if (titleView != null) {
                                // Cancel and close only dismiss; dismissAllowingStateLoss does not
                                // throw when the state has already been saved.
                                View.OnClickListener simpleDialogDismiss = new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        MiniDialogFragment.this.dismissAllowingStateLoss();
                                    }
                                };
                                Intrinsics.checkExpressionValueIsNotNull(titleView, "simpleDialog.dialogTitle");
                                titleView.setText(dialogParams.title);
                                Intrinsics.checkExpressionValueIsNotNull(cancelView, "simpleDialog.dialogCancel");
                                // cancelText and sureText can be null, for example after mask 24;
                                // setText(null) leaves the button empty.
                                cancelView.setText(dialogParams.cancelText);
                                Intrinsics.checkExpressionValueIsNotNull(sureView, "simpleDialog.dialogSure");
                                sureView.setText(dialogParams.sureText);
                                cancelView.setOnClickListener(simpleDialogDismiss);
                                closeView.setOnClickListener(simpleDialogDismiss);
                                sureView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        // Dismisses before calling the listener, so a null
                                        // listener still closes the dialog, and the listener runs
                                        // while the dialog is already going away.
                                        MiniDialogFragment.this.dismissAllowingStateLoss();
                                        View.OnClickListener listener = MiniDialogFragment.this.clickListener;
                                        if (listener != null) {
                                            listener.onClick(view);
                                        }
                                    }
                                });
                                return simpleDialog;
                            }
                        }
                    }
                }
                // Reached only after a lookup returned null; missingId then holds the first absent
                // id, for example dialog_close when cancel was found but close was not.
                String resourceName = simpleDialog.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            } else if (layoutId == R.layout.mini_iknow_dialog) {
                View iKnowDialog = layoutInflater.inflate(R.layout.mini_iknow_dialog, viewGroup);
                int missingId = R.id.dialog_i_know_close;
                ImageView closeCheck = iKnowDialog.findViewById(missingId);
                if (closeCheck != null) {
                    missingId = R.id.dialog_i_know_message;
                    TextView messageView = iKnowDialog.findViewById(missingId);
                    if (messageView != null) {
                        missingId = R.id.dialog_i_know_sure;
                        TextView sureView = iKnowDialog.findViewById(missingId);
                        if (sureView != null) {
                            missingId = R.id.dialog_i_know_title;
                            TextView titleView = iKnowDialog.findViewById(missingId);
                            if (titleView != null) {
                                View.OnClickListener iKnowDialogDismiss = new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        MiniDialogFragment.this.dismissAllowingStateLoss();
                                    }
                                };
                                ImageView closeView = iKnowDialog.findViewById(R.id.dialog_i_know_close);
                                MaxHeightScrollView maxHeightScrollView = iKnowDialog.findViewById(R.id.dialog_i_know_scroll_view);
                                if (closeView != null) {
                                    closeView.setOnClickListener(iKnowDialogDismiss);
                                }
                                if (maxHeightScrollView != null) {
                                    // Limits the scroll view's height to the
                                    // i_know_scroll_view_max_height dimension.
                                    maxHeightScrollView.setMaxHeight(ExtFunctionsKt.dimenPx(R.dimen.i_know_scroll_view_max_height));
                                }
                                // Unlike the simple layout, this sure button only dismisses and
                                // does not call clickListener.
                                sureView.setOnClickListener(iKnowDialogDismiss);
                                Intrinsics.checkExpressionValueIsNotNull(titleView, "iKnowDialog.dialogIKnowTitle");
                                titleView.setText(dialogParams.title);
                                Intrinsics.checkExpressionValueIsNotNull(messageView, "iKnowDialog.dialogIKnowMessage");
                                // message is a CharSequence, so text styled by the caller is shown
                                // as given.
                                messageView.setText(dialogParams.message);
                                return iKnowDialog;
                            }
                        }
                    }
                }
                String resourceName = iKnowDialog.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            } else if (layoutId == R.layout.mini_error_dialog) {
                // Only a sure button and a title are required here; the error layout gets no
                // message, cancel text or close wiring.
                View errorDialog = layoutInflater.inflate(R.layout.mini_error_dialog, viewGroup);
                int missingId = R.id.dialog_sure;
                TextView sureView = errorDialog.findViewById(missingId);
                if (sureView != null) {
                    missingId = R.id.dialog_title;
                    TextView titleView = errorDialog.findViewById(missingId);
                    if (titleView != null) {
                        Intrinsics.checkExpressionValueIsNotNull(titleView, "simpleDialog.dialogTitle");
                        titleView.setText(dialogParams.title);
                        Intrinsics.checkExpressionValueIsNotNull(sureView, "simpleDialog.dialogSure");
                        sureView.setText(dialogParams.sureText);
                        sureView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                MiniDialogFragment.this.dismissAllowingStateLoss();
                                View.OnClickListener listener = MiniDialogFragment.this.clickListener;
                                if (listener != null) {
                                    listener.onClick(view);
                                }
                            }
                        });
                        return errorDialog;
                    }
                }
                String resourceName = errorDialog.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // Reached with null params or with a layoutId that matches none of the three layouts, so
        // onCreateView still returns a view.
        return new TextView(layoutInflater.getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
