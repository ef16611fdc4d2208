/*
 * Picks a title and a body string resource from the intent's "type" extra and shows the body in
 * the layout's TextView. Any other value closes the screen before a layout is set.
 */
package io.H50836F12.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import io.H50836F12.R;

/**
 * Shows the document that a link of the consent dialog names in its "type" extra.
 */
public class PrivacyPolicyContentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        int title;
        int content;
        // The constant is the receiver of equals, so a missing extra (null) falls through to the
        // else branch instead of throwing.
        if ("service_agreement".equals(type)) {
            title = R.string.service_agreement_title;
            content = R.string.service_agreement_content;
        } else if ("privacy_policy".equals(type)) {
            title = R.string.privacy_policy_title;
            content = R.string.privacy_policy_content;
        } else {
            // Nothing to show for an unknown or missing type.
            finish();
            return;
        }
        // Both setTitle and setText take resource ids here, so the text is resolved in the current
        // locale.
        setTitle(title);
        setContentView(R.layout.activity_privacy_policy_content);
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(content);
    }
}
