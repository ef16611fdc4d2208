/*
 * Startup gate that shows the privacy dialog until a choice is stored in preferences, then hands
 * off to the DCloud entry activity, or ends the process when the user declines.
 */
package io.H50836F12;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.H50836F12.dialog.PrivacyPolicyDialog;
import io.H50836F12.utils.PrivacyPolicyManager;
import io.dcloud.PandoraEntry;

public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Check if user has already made a choice
        if (!PrivacyPolicyManager.getInstance(this).hasUserMadeChoice()) {
            showPrivacyPolicyDialog();
        } else {
            // On later launches the stored acceptance or visitor flag skips the dialog entirely.
            startMainActivity();
        }
    }
    
    private void showPrivacyPolicyDialog() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this, new PrivacyPolicyDialog.OnPrivacyPolicyListener() {
            @Override
            public void onAccept() {
                initSDKs();
                startMainActivity();
            }
            
            @Override
            public void onVisitorMode() {
                // Exit the app if user declines
                finish();
                // finish alone would leave the process alive; this path stores nothing, so the
                // dialog returns on the next launch.
                System.exit(0);
            }
        });
        dialog.show();
    }
    
    private void initSDKs() {
    }
    
    private void startMainActivity() {
        // Start the main activity - using DCloud's standard entry point
        Intent intent = new Intent(this, PandoraEntry.class);
        startActivity(intent);
        // Removes this gate from the back stack, so Back from the entry activity does not land
        // here.
        finish();
    }
}
