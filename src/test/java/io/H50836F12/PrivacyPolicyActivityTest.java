/*
 * Drives the launcher activity and its consent dialog under Robolectric. Each test starts with no
 * choice saved in the shared PrivacyPolicyManager, launches PrivacyPolicyActivity, and then
 * inspects the latest dialog shown or the next activity started. Accepting must save the flag and
 * hand off to PandoraEntry, and declining saves nothing. Any saved choice, whether acceptance or
 * visitor mode, skips the dialog. Link spans are tested by clicking them and building the content
 * screen from the intent they start.
 */
package io.H50836F12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.H50836F12.dialog.PrivacyPolicyContentActivity;
import io.H50836F12.dialog.PrivacyPolicyDialog;
import io.H50836F12.utils.PrivacyPolicyManager;
import io.dcloud.PandoraEntry;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    private PrivacyPolicyManager manager;

    /**
     * Both flags are cleared so every test begins as a first launch, the only state in which the
     * dialog is expected.
     */
    @Before
    public void resetChoice() {
        manager = PrivacyPolicyManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setPrivacyPolicyAccepted(false);
        manager.setVisitorMode(false);
    }

    private Activity launch() {
        // setup() runs the lifecycle through resume, so any dialog shown or activity started in
        // those steps can be observed on return.
        return Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
    }

    private void assertStartsPandoraEntry(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PandoraEntry.class.getName(), next.getComponent().getClassName());
        // finish() must have been called as well, so the launcher does not stay beneath
        // PandoraEntry.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hostCreatesApp() {
        // The cast fails unless the manifest's application class is App. Both static accessors
        // must return that same instance.
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertSame(app, App.getContext());
    }

    @Test
    public void firstLaunchShowsDialogThatBackCannotClose() {
        Activity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        TextView links = dialog.findViewById(R.id.tv_policy_links);
        assertTrue(links.getText().toString().contains("《服务协议》和《隐私政策》"));
        Spanned text = (Spanned) links.getText();
        // The span count is fixed at four, so adding or removing a link in the text breaks this
        // check.
        assertEquals(4, text.getSpans(0, text.length(), ClickableSpan.class).length);
        assertEquals("暂不使用", ((TextView) dialog.findViewById(R.id.btn_visitor_mode)).getText().toString());
        assertEquals("同意", ((TextView) dialog.findViewById(R.id.btn_accept)).getText().toString());

        // Back is sent to the dialog itself, and the dialog stays showing, so back must not cancel
        // it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void acceptSavesFlagAndStartsPandoraEntry() {
        Activity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_accept).performClick();
        assertTrue(manager.isPrivacyPolicyAccepted());
        assertFalse(dialog.isShowing());
        assertStartsPandoraEntry(activity);
    }

    @Test
    public void declineSavesNothingAndDialogReturnsOnNextLaunch() {
        Activity activity = launch();
        // A one-element array lets the anonymous listener record the call, because captured locals
        // must be effectively final.
        boolean[] declined = {false};
        // This test builds its own dialog with a recording listener, so it checks only the
        // dialog's behaviour and not how the launcher reacts to a decline.
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity, new PrivacyPolicyDialog.OnPrivacyPolicyListener() {
            @Override
            public void onAccept() {
            }

            @Override
            public void onVisitorMode() {
                declined[0] = true;
            }
        });
        dialog.show();
        dialog.findViewById(R.id.btn_visitor_mode).performClick();
        assertTrue(declined[0]);
        assertFalse(dialog.isShowing());
        // Closing the dialog through this button leaves both stored flags unset.
        assertFalse(manager.hasUserMadeChoice());

        // With no choice stored, a fresh launch must show the dialog again.
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void laterLaunchAfterAChoiceSkipsDialog() {
        manager.setPrivacyPolicyAccepted(true);
        assertStartsPandoraEntry(launch());
        // A null result means no dialog was shown anywhere in this test.
        assertNull(ShadowDialog.getLatestDialog());

        manager.setPrivacyPolicyAccepted(false);
        // Visitor mode on its own, with acceptance still false, also counts as a choice and skips
        // the dialog.
        manager.setVisitorMode(true);
        assertStartsPandoraEntry(launch());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void policyLinkOpensTheNamedDocument() {
        Activity activity = launch();
        TextView links = ShadowDialog.getLatestDialog().findViewById(R.id.tv_policy_links);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The second link of the text is 《隐私政策》.
        spans[1].onClick(links);

        // The span starts the content screen from the launcher activity, so the intent is read
        // from that activity's shadow.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("privacy_policy", intent.getStringExtra("type"));
        // The captured intent is reused, so the "type" extra reaches the content screen by the
        // same path it takes in the app.
        Activity content = Robolectric.buildActivity(PrivacyPolicyContentActivity.class, intent).setup().get();
        assertEquals("《隐私政策》", content.getTitle().toString());
        TextView body = content.findViewById(R.id.tv_content);
        // The body is compared with the resource rather than a literal, so the policy text can
        // change without editing the test.
        assertEquals(content.getString(R.string.privacy_policy_content), body.getText().toString());
    }

    @Test
    public void contentScreenClosesOnUnknownType() {
        // The value "other" matches neither known type, so onCreate finishes without setting a
        // layout.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyPolicyContentActivity.class)
                .putExtra("type", "other");
        assertTrue(Robolectric.buildActivity(PrivacyPolicyContentActivity.class, intent).setup().get().isFinishing());
    }
}
