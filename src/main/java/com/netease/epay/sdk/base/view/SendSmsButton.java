package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Asks for an SMS code and then stays disabled for a cooling time, counting down.
 */
public class SendSmsButton extends Button {
    static final int COLD_SECONDS = 60;

    private ISendSmsListener listener;
    private CountDownTimer timer;

    public interface ISendSmsListener {
        void sendSms();
    }

    public SendSmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("获取验证码");
        setOnClickListener(v -> sendSms(true));
    }

    public void setListener(ISendSmsListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the cooling time; asks the listener to send only when callListener is set (the first
     * code may already be on its way).
     */
    public void sendSms(boolean callListener) {
        setEnabled(false);
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(COLD_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                resetColdTime();
            }
        }.start();
        if (callListener && listener != null) {
            listener.sendSms();
        }
    }

    public void resetColdTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setEnabled(true);
        setText("重新获取");
    }

    /**
     * Ends the cooling time unless the code already sent is still valid.
     */
    public void resetColdTime(boolean flagAuthCodeEffective) {
        if (!flagAuthCodeEffective) {
            resetColdTime();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }
}
