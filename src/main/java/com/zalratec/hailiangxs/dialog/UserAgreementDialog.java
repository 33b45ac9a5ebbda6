/*
 * Modal dialog that asks the user to accept the user agreement and privacy policy. The constructor
 * builds the prompt with two clickable, coloured and underlined titles and wires the cancel and ok
 * buttons. Every control reports to the supplied listener, which may be null. show is the entry
 * point and also turns off cancelling, so the back key cannot close the dialog.
 */
package com.zalratec.hailiangxs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.zalratec.hailiangxs.R;

public class UserAgreementDialog extends Dialog {

    public UserAgreementDialog(Context context, AgreementListener listener) {
        super(context, R.style.dialog);
        // getLayoutId is called from the constructor, so an override runs before any subclass
        // field is initialized.
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(false);

        TextView tvContent = findViewById(R.id.tv_user_agreement);
        tvContent.setOnClickListener(v -> {
        });
        findViewById(R.id.cancel).setOnClickListener(v -> {
            // The dialog is dismissed before the listener is notified; cancel reports false and ok
            // reports true.
            dismiss();
            if (listener != null) {
                listener.onConfirm(false);
            }
        });
        findViewById(R.id.ok).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm(true);
            }
        });
        SpannableStringBuilder ss = new SpannableStringBuilder();
        ss.append("欢迎使用书香阁！您需阅读并同意《用户协议》和《隐私政策》，方可使用书香阁提供的阅读服务，是否同意？");
        ClickableSpan clickableSpanForAgreement = new ClickableSpan() {
            public void onClick(View tv) {
                if (listener != null) {
                    listener.onAgreementClick();
                }
            }
        };
        ClickableSpan clickableSpanForPrivacy = new ClickableSpan() {
            public void onClick(View tv) {
                if (listener != null) {
                    listener.onPrivacyClick();
                }
            }
        };

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ffef1818"));
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#ffef1818"));

        UnderlineSpan underlineSpan = new UnderlineSpan();
        UnderlineSpan underlineSpan1 = new UnderlineSpan();

        // Offsets index the prompt text with an exclusive end. The agreement title's brackets sit
        // at 15 and 20, so 16 to 20 covers just its four characters. Likewise 23 to 27 covers the
        // four characters of the privacy title, whose brackets sit at 22 and 27.
        ss.setSpan(clickableSpanForAgreement, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpanForPrivacy, 23, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The colour ranges are one wider on each side, for example 15 to 21, so the brackets are
        // coloured too while only the inner text is clickable.
        ss.setSpan(colorSpan, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(colorSpan1, 22, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The underlines cover the same ranges as the links.
        ss.setSpan(underlineSpan, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(underlineSpan1, 23, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Zero is a transparent colour, so tapping a link shows no highlight background.
        tvContent.setHighlightColor(0);
        tvContent.setText(ss);
        // A ClickableSpan only receives taps once a link movement method is installed on the text
        // view.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void show(Context context, AgreementListener listener) {
        UserAgreementDialog dialog = new UserAgreementDialog(context, listener);
        dialog.setCancelable(false);
        dialog.show();
    }

    protected int getLayoutId() {
        return R.layout.user_agreement_dlg;
    }

    public interface AgreementListener {
        void onConfirm(boolean isConfirm);

        void onAgreementClick();

        void onPrivacyClick();
    }
}
