/*
 * Modal consent dialog that renders a fixed HTML notice whose links open
 * PrivacyPolicyContentActivity with the link's href as the "type" extra, plus two buttons that
 * report the choice to a listener. Views are bound first, then the text and click handlers are
 * attached to them. Accepting writes the accepted flag through PrivacyPolicyManager before
 * notifying the listener, while declining only notifies it. The dialog dismisses itself after
 * either callback.
 */
package io.H50836F12.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import io.H50836F12.R;
import io.H50836F12.utils.PrivacyPolicyManager;

public class PrivacyPolicyDialog extends Dialog {
    
    /**
     * Callbacks run inside the button click, before the dialog dismisses itself.
     */
    public interface OnPrivacyPolicyListener {
        void onAccept();
        void onVisitorMode();
    }
    
    private Button btnVisitorMode;
    private Button btnAccept;
    private TextView tvPolicyLinks;
    private OnPrivacyPolicyListener listener;
    
    public PrivacyPolicyDialog(@NonNull Context context, OnPrivacyPolicyListener listener) {
        super(context, R.style.ProjectDialogTheme);
        this.listener = listener;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_policy);
        // Back presses and outside taps can't close it, so one of the two buttons is the only way
        // out.
        setCancelable(false);
        
        // initViews must run first, because the next two calls dereference the fields it fills and
        // would throw otherwise.
        initViews();
        setupPolicyLinks();
        setupListeners();
    }
    
    private void initViews() {
        btnVisitorMode = findViewById(R.id.btn_visitor_mode);
        btnAccept = findViewById(R.id.btn_accept);
        tvPolicyLinks = findViewById(R.id.tv_policy_links);
        
        // 修改按钮文本为"暂不使用"
        btnVisitorMode.setText("暂不使用");
    }
    
    private void setupPolicyLinks() {
        // Set policy links text
        String htmlText = "请您务必审慎阅读、充分理解<a href='service_agreement'>《服务协议》</a>和<a href='privacy_policy'>《隐私政策》</a>各条款，包括但不限于：" +
                "为了向您提供更好的服务，我们需要收集您的设备标识、操作日志等信息用于分析、优化应用性能。<br/><br/>" +
                "您可阅读<a href='service_agreement'>《服务协议》</a>和<a href='privacy_policy'>《隐私政策》</a>了解详细信息。如果您同意，请点击下面按钮开始接受我们的服务。";
        // Legacy mode turns <br/> into line breaks and each anchor into a URLSpan whose URL is the
        // raw href, for example 'privacy_policy'.
        Spanned spanned = HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY);
        
        // Create clickable spans
        SpannableString spannable = new SpannableString(spanned);
        // The text holds four anchors, two for each target, so four spans come back here.
        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        
        for (URLSpan urlSpan : urlSpans) {
            // Bounds are read before removeSpan, since a detached span reports -1 for both start
            // and end.
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            String url = urlSpan.getURL();
            
            // Remove existing URLSpan
            spannable.removeSpan(urlSpan);
            
            // Create custom clickable span
            ClickableSpan clickableSpan = new PolicyLinkSpan(url);
            spannable.setSpan(clickableSpan, start, end, 0);
        }
        
        // Set the text to the TextView
        tvPolicyLinks.setText(spannable);
        // Without LinkMovementMethod the TextView ignores taps on the ClickableSpans.
        tvPolicyLinks.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    /**
     * Non-static so onClick can reach the dialog's handleLinkClick and its context.
     */
    private class PolicyLinkSpan extends ClickableSpan {
        private final String url;
        
        PolicyLinkSpan(String url) {
            this.url = url;
        }
        
        @Override
        public void onClick(@NonNull View widget) {
            if (widget instanceof TextView) {
                // Log for debugging
                Log.d("PrivacyPolicyDialog", "Link clicked: " + url);
                
                // Handle link click based on URL/type
                handleLinkClick(url);
            }
        }
        
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Keeps the theme's link color but drops the underline that URLSpan would draw.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
    
    private void handleLinkClick(String url) {
        // Log for debugging
        Log.d("PrivacyPolicyDialog", "Handling link click: " + url);
        
        // Always show the corresponding content in PrivacyPolicyContentActivity instead of opening browser
        Intent intent = new Intent(getContext(), PrivacyPolicyContentActivity.class);
        // The content screen receives 'service_agreement' or 'privacy_policy', the only hrefs in
        // the notice.
        intent.putExtra("type", url);
        getContext().startActivity(intent);
    }
    
    private void setupListeners() {
        btnVisitorMode.setOnClickListener(v -> {
            if (listener != null) {
                listener.onVisitorMode();
            }
            dismiss();
        });
        
        btnAccept.setOnClickListener(v -> {
            // Stored before the callback, so hasUserMadeChoice is already true when the activity
            // moves on.
            PrivacyPolicyManager.getInstance(getContext()).setPrivacyPolicyAccepted(true);
            if (listener != null) {
                listener.onAccept();
            }
            dismiss();
        });
    }
}
