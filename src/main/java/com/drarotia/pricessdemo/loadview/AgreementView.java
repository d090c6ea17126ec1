/*
 * Builds the overlay that shows the privacy notice with two agree/refuse buttons. The constructor
 * inflates the layout and turns the HTML notice into text whose links open through an ACTION_VIEW
 * intent. Each button reports its answer to the callback set by the manager and then asks
 * LoadViewManager to remove this view from its window. The callback can be replaced between shows,
 * so whichever callback was set last receives the answer.
 */
package com.drarotia.pricessdemo.loadview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarotia.pricessdemo.R;

public class AgreementView extends FrameLayout {

    static String TAG = "AgreementView";
    /**
     * Stays null until setCallback runs; with no callback, a button only hides the view.
     */
    AgreementCallback mCallback = null;

    /**
     * The context must be an Activity, because the button handlers hand it to
     * LoadViewManager.hideAgreementView, which casts it.
     */
    AgreementView(Context context) {
        super(context);

        final LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.bbg_view_agreement, this);

        TextView agreement = findViewById(R.id.agreementText);
        // Without a LinkMovementMethod, touches on the ClickableSpans built by setTextLink would
        // not reach their onClick.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        agreement.setText(setTextLink(context, "本隐私政策将向您说明:<br/>\n" +
                "    1、为了让您能够正常使用本APP相关功能，我们将向你申请以下权限：存储空间、电话权限和地理位置等权限，您有权拒绝或者撤回授权；<br/>\n" +
                "    2、未经您同意，我们不会从第三方获取，共享或者对外提供您的信息；<br/>\n" +
                "    3、我们会采取安全防护措施来保护您的隐私。<br/><br/>\n" +
                "    您可以查看完整版<a href='https://docs.example/page/help/privacy'>《隐私政策》</a>和<a href='https://docs.example/page/help/protocol'>《用户服务协议》</a>"));


        Button btn_agree = findViewById(R.id.btn_agree);
        btn_agree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is delivered before the view is removed, so the callback runs while
                // the overlay is still attached.
                if (mCallback != null)
                    mCallback.onResult(true);
                LoadViewManager.hideAgreementView(context);
            }
        });

        TextView btn_disagree = findViewById(R.id.btn_disagree);
        btn_disagree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null)
                    mCallback.onResult(false);
                LoadViewManager.hideAgreementView(context);
            }
        });
    }

    public void setCallback(AgreementCallback callback) {
        this.mCallback = callback;
    }


    /**
     * Parses the HTML and swaps each URLSpan for a ClickableSpan over the same range, which starts
     * an ACTION_VIEW intent for the link's URL. Only a SpannableStringBuilder result is rewritten
     * in place and returned.
     */
    public SpannableStringBuilder setTextLink(final Context context, String answerstring) {
        SpannableStringBuilder spannable = null;
        if (!TextUtils.isEmpty(answerstring)) {
            Spanned spanStr;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanStr = Html.fromHtml(answerstring, Html.FROM_HTML_MODE_COMPACT);
            } else {
                spanStr = Html.fromHtml(answerstring);
            }
            if (spanStr instanceof SpannableStringBuilder) {
                spannable = (SpannableStringBuilder) spanStr;
                URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                if (spans != null && spans.length != 0) {
                    for (final Object span : spans) {
                        // Start and end are read before removeSpan, because a span that has been
                        // removed no longer reports its position.
                        int start = spannable.getSpanStart(span);
                        int end = spannable.getSpanEnd(span);
                        if (span instanceof URLSpan) {
                            URLSpan urlSpan = (URLSpan) span;
                            final String urlStr = urlSpan.getURL();
                            spannable.removeSpan(span);
                            // The URL is captured in a final local, so each span opens its own
                            // link, and the view's context starts the activity.
                            spannable.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Uri uri = Uri.parse(urlStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(intent);
                                }
                            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return spannable;
            }
        }
        // Reached for empty input or a result of any other Spanned type. Here the raw string is
        // wrapped as plain text, so any tags show up as literal characters.
        spannable = new SpannableStringBuilder(answerstring);
        return spannable;
    }
}
