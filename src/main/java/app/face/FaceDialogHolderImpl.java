/*
 * Feeds the liveness library's dialog hooks with the payment SDK's own dialog fragments, shown
 * through the inherited showDialogFragment. Retry and single-button dialogs first run their
 * message through FaceErrorCodeMapper. A library result-code string is then shown as its mapped
 * code, while any other text is shown unchanged. The two-button dialog shows its title and message
 * as given. Every button callback null-checks its Runnable, so callers may pass null for a button
 * with no action.
 */
package app.face;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.stface.view.FaceDialogHolder;
import com.netease.epay.sdk.base.error.ErrorCodeUtil;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.TitleMsg2BtnFragment;

public class FaceDialogHolderImpl extends FaceDialogHolder {

    public FaceDialogHolderImpl(FragmentActivity ctx) {
        super(ctx);
    }

    @Override
    public void showRetryDialog(String message, String button, Runnable onClick, Runnable onDismiss) {
        message = FaceErrorCodeMapper.mapErrorCode(message);
        // The button label is built from the already mapped message, so appendStdCodeIfNeed sees
        // the mapped code rather than the raw one.
        super.showRetryDialog(message, ErrorCodeUtil.appendStdCodeIfNeed(message, button), onClick, onDismiss);
    }

    @Override
    public void showSingleButtonDialog(String message, String button, String strRight, Runnable onRight) {
        message = FaceErrorCodeMapper.mapErrorCode(message);
        showDialogFragment(
                OnlyMessageFragment.newInstance(
                        message, button, strRight,
                        new OnlyMessageFragment.IOnlyMessageCallback() {
                            @Override
                            public void callback(String code, String message) {
                                // The callback's own code and message are ignored; only the
                                // right-button action runs.
                                if (onRight != null) {
                                    onRight.run();
                                }
                            }
                        }));
    }

    @Override
    public void showTwoButtonDialog(String title, String msg, Runnable onLeft, Runnable onRight) {
        showDialogFragment(
                TitleMsg2BtnFragment.getInstance(
                        new TitleMsg2BtnFragment.ITitleTwoBtnFragCallback() {
                            @Override
                            public void rightClick() {
                                if (onRight != null) {
                                    onRight.run();
                                }
                            }

                            @Override
                            public void leftClick() {
                                if (onLeft != null) {
                                    onLeft.run();
                                }
                            }

                            @Override
                            public String getMsg() {
                                return msg;
                            }

                            @Override
                            public String getTitle() {
                                return title;
                            }

                            @Override
                            public String getLeft() {
                                // The labels are fixed to cancel and confirm text. The left button
                                // runs onLeft and the right one runs onRight, whatever the
                                // caller's wording.
                                return "取消";
                            }

                            @Override
                            public String getRight() {
                                return "确定";
                            }
                        }));
    }

}
