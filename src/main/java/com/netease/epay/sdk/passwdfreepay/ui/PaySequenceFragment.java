/*
 * Shows the payment order as a full-screen dialog fragment with a draggable list. newInstance()
 * stores the order and title-bar flags in arguments, and onAttach takes the host activity as
 * SequenceListener. onCreateView reads the arguments and builds the title bar and list, or reports
 * an error. The adapter reports load and drag results straight to the listener. Back and close
 * both dismiss the fragment and confirm the adapter's current order.
 */
package com.netease.epay.sdk.passwdfreepay.ui;

import garvovel.DragSortHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.passwdfreepay.R;
import com.netease.epay.sdk.passwdfreepay.model.DefaultPaySequence;

import java.util.ArrayList;
import java.util.List;

public class PaySequenceFragment extends SdkFragment implements IFullScreenDialogFragment {
    // 支付顺序的变化回调
    interface SequenceListener {
        // 支付顺序加载完成
        void onSequenceLoaded(List<DefaultPaySequence> initialSequence);

        /**
         * Called with a copy of the order after each finished drag, even when the order did not
         * change; the listener decides.
         */
        void onSequenceChanged(List<DefaultPaySequence> sequence);

        // 支付顺序调整完成
        void onSequenceConfirmed(List<DefaultPaySequence> finalSequence);

        void onError(String error);
    }

    /**
     * Set only when the host activity implements SequenceListener; otherwise it stays null.
     */
    SequenceListener listener;
    PaySequenceAdapter adapter;

    private List<DefaultPaySequence> sequence;

    private RecyclerView recyclerView;

    private FragmentTitleBar titleBar;

    private boolean showClose, showBack;

    public static PaySequenceFragment newInstance(List<DefaultPaySequence> sequence, boolean showTitle, boolean showBack) {
        PaySequenceFragment instance = new PaySequenceFragment();
        Bundle args = new Bundle();
        // The showTitle argument is stored under the show-close key, so it controls the close
        // button.
        args.putBoolean("extra_key_show_close", showTitle);
        args.putBoolean("extra_key_show_back", showBack);
        // Copied into an ArrayList so the argument is Serializable; a null sequence throws here.
        args.putSerializable("extra_key_pay_sequence", new ArrayList<>(sequence));
        instance.setArguments(args);
        return instance;
    }

    private void onCloseClicked(View view) {
        dismissAllowingStateLoss();
        if (listener != null) {
            // The confirmed order is the adapter's copy, which includes any drags made so far.
            listener.onSequenceConfirmed(adapter.copyItems());
        }
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recvPaySequence);
        // The adapter is created after readArguments, so sequence is non-null and non-empty here;
        // its constructor reports the loaded order at once.
        adapter = new PaySequenceAdapter(sequence, listener);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.epaysdk_garvovel_squence_divider));
        recyclerView.addItemDecoration(divider);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        DragSortHelper.attach(recyclerView);
    }

    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.ftb);
        titleBar.setBackShow(showBack);
        titleBar.setCloseShow(showClose);
        titleBar.setBackListener(this::onBackClicked);
        titleBar.setCloseListener(this::onCloseClicked);
    }

    private void initViews(View view) {
        initTitleBar(view);
        initRecyclerView(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SequenceListener) {
            listener = (SequenceListener) context;
        }
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.epaysdk_passwdfreepay_frag_pay_sequence, container, false);
        // Missing arguments or an empty order skip view setup, and the wrapping layout is then
        // built without the extra true flag.
        boolean result = readArguments(getArguments());
        if (!result) {
            listener.onError("参数非法");
            return new MockDialogFragmentLayout(inflater.getContext(), contentView);
        }
        initViews(contentView);
        return new MockDialogFragmentLayout(inflater.getContext(), contentView, true);
    }

    private void onBackClicked(View view) {
        // Back behaves like close: it also confirms the current order rather than discarding it.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onSequenceConfirmed(adapter.copyItems());
        }
    }

    private boolean readArguments(Bundle args) {
        // Returns false for no arguments or a missing or empty order; the flags are read only
        // after that check.
        if (args == null) {
            return false;
        }
        sequence = (List<DefaultPaySequence>) args.getSerializable("extra_key_pay_sequence");
        if (sequence == null || sequence.isEmpty()) {
            return false;
        }
        showClose = args.getBoolean("extra_key_show_close");
        showBack = args.getBoolean("extra_key_show_back");
        return true;
    }
}
