/*
 * Tests the launcher's consent flow: the launch activity is QbSplashActivity, and it shows a
 * privacy dialog. Agreeing stores a flag, requests permissions and then opens the game. Quitting
 * finishes without a permission request and leaves the dialog for the next launch. The tests also
 * cover application meta-data that skips the dialog or names a target that doesn't exist, and the
 * two agreement links, which open AgreementFragment pages that back closes again.
 */
package com.qb.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.qb.ad.sdk.R;
import com.qb.codelib.utils.SharedPreferencesUtil;
import com.qb.llbx.activity.AgreementFragment;
import com.qb.llbx.activity.QbSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import top.sylanor.shuiguo.MainActivity;

import static top.sylanor.shuiguo.Launcher.launch;

/** Jobs 1 and 2: the launcher's consent splash and its agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class ConsentSplashTest {

    /**
     * Returns null both when no dialog was made and when the latest one was dismissed, so callers
     * can assert the dialog is gone.
     */
    private static Dialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The package's application meta-data as Robolectric holds it; the app reads these values, so
     * a test can change them before launching.
     */
    private static Bundle metaData() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("top.sylanor.shuiguo").applicationInfo.metaData;
    }

    /** Answers the permission request and runs the splash ad; returns what the splash started. */
    private static Intent answerPermissions(Activity splash) {
        // Drains every started activity, such as the platform's permission screen, so the intent
        // returned at the end is only what the splash starts after the answer.
        while (shadowOf(splash).getNextStartedActivity() != null) {
            // the platform's permission screen
        }
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(QbSplashActivity.REQ_CODE, request.requestCode);
        // Grants the first permission and denies the next two, so the splash is expected to go on
        // even with some permissions refused.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Lets posted work, such as the splash ad and the start that follows it, run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void agreeLeadsThroughPermissionsAndSplashAdToTheGame() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof QbSplashActivity);
        Dialog dialog = consentDialog();
        String text = ((TextView) dialog.findViewById(R.id.dialog_privacy_content)).getText().toString();
        assertTrue(text, text.startsWith("欢迎使用水果！"));

        dialog.findViewById(R.id.dialog_privacy_confirm).performClick();
        assertFalse(dialog.isShowing());
        // The agreement is persisted under "qb_splash_privacy", which is what lets later launches
        // skip the dialog.
        assertTrue(SharedPreferencesUtil.getBoolean(splash, "qb_splash_privacy", false));
        Intent next = answerPermissions(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void quitFinishesAndAsksAgainNextTime() throws Exception {
        Activity splash = launch();
        consentDialog().findViewById(R.id.dialog_privacy_quit).performClick();
        assertTrue(splash.isFinishing());
        // Quitting must end the splash before any permission is requested.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertTrue(consentDialogOnNextLaunch());
    }

    private static boolean consentDialogOnNextLaunch() throws Exception {
        // Forgets earlier dialogs so one left from the previous launch can't be taken for a new
        // one.
        ShadowDialog.reset();
        launch();
        return consentDialog() != null;
    }

    @Test
    public void laterLaunchSkipsTheDialog() throws Exception {
        launch();
        consentDialog().findViewById(R.id.dialog_privacy_confirm).performClick();
        assertFalse(consentDialogOnNextLaunch());
    }

    @Test
    public void metaDataCanSkipTheDialogOrNameAMissingTarget() throws Exception {
        // Skip flag plus a target class that doesn't exist: the splash is expected to show no
        // dialog, start nothing, toast and finish.
        metaData().putBoolean("QB_NOT_SHOW_PRIVACY", true);
        metaData().putString("HZQB_LLBX_TOACTIVITY", "top.sylanor.shuiguo.Missing");
        try {
            Activity splash = launch();
            assertNull(consentDialog());
            assertNull(answerPermissions(splash));
            assertEquals("找不到目标页面", ShadowToast.getTextOfLatestToast());
            assertTrue(splash.isFinishing());
        } finally {
            // Restores the default target and drops the skip flag even when an assertion above
            // fails.
            metaData().remove("QB_NOT_SHOW_PRIVACY");
            metaData().putString("HZQB_LLBX_TOACTIVITY", MainActivity.class.getName());
        }
    }

    @Test
    public void eachLinkOpensItsPageAndBackBringsTheDialogBack() throws Exception {
        Activity splash = launch();
        // Each pair is the link text and the content type its page must get: 1 for the user
        // agreement, 2 for the privacy policy.
        String[][] links = {{"《用户协议》", "1"}, {"《隐私政策》", "2"}};
        for (String[] link : links) {
            TextView content = consentDialog().findViewById(R.id.dialog_privacy_content);
            Spanned text = (Spanned) content.getText();
            int at = text.toString().indexOf(link[0]);
            // Clicks the span found at the link's first character, as a tap on the link would.
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(content);
            shadowOf(Looper.getMainLooper()).idle();

            assertNull(consentDialog());
            AgreementFragment page = (AgreementFragment) splash.getFragmentManager().findFragmentById(R.id.fragment_container);
            assertEquals(Integer.parseInt(link[1]), page.getArguments().getInt("extra_content_type"));
            // The page title must match the link text, brackets included.
            assertEquals(link[0], ((TextView) page.getView().findViewById(R.id.agreement_title)).getText().toString());

            // Back must pop the page and bring the dialog back without finishing the splash, so
            // the next loop pass can click the other link on the same dialog.
            splash.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(splash.getFragmentManager().findFragmentById(R.id.fragment_container));
            assertTrue(consentDialog() != null);
            assertFalse(splash.isFinishing());
        }
    }
}
