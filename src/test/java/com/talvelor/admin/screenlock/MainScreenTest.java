/*
 * Covers the main screen's own actions: picking and saving a background that the voice-password
 * screens also use, opening the store page with a web fallback, the start-up requests for overlay
 * and runtime permissions, and what Back and the overlay-settings result lead to. Most tests start
 * from Screens.main(), which grants everything. The permission tests build MainActivity directly
 * so that the requests are made.
 */
package com.talvelor.admin.screenlock;

import static com.talvelor.admin.screenlock.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Used both as the result intent fed back to the screen and to check the package URI of the
     * overlay request.
     */
    private static final Intent OVERLAY = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:com.talvelor.admin.screenlock"));

    /** Opens the background picker, checks which row is marked, and picks a row. */
    private static void pickBackground(MainActivity main, int checkedRow, int row) {
        tap(main, R.id.background);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> title = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(title, "Choose Background", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        ListView rows = dialog.getListView();
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals(checkedRow, rows.getCheckedItemPosition());
        // performItemClick needs the row's view; the row index serves as both position and id.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void chosenBackgroundIsShownSavedAndHandedToTheVoiceScreens() {
        MainActivity main = main();
        // Nothing saved yet, so row 0 is checked; row 2 gives hfull3. Picking row 4 next finds row
        // 2 checked and gives hfull5.
        pickBackground(main, 0, 2);
        assertBackground(R.drawable.hfull3, main.relativeLayout);
        // The background is a BitmapDrawable tiled with REPEAT.
        assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) main.relativeLayout.getBackground()).getTileModeX());
        pickBackground(main, 2, 4);
        assertBackground(R.drawable.hfull5, main.relativeLayout);

        // A new main screen must show the saved hfull5 without another pick.
        main = main();
        assertBackground(R.drawable.hfull5, main.relativeLayout);
        // With no voice password stored the button opens SetNewLock; once one is stored it opens
        // setNewPassword. Both show the same background.
        tap(main, R.id.voicePassword);
        assertBackground(R.drawable.hfull5, next(SetNewLock.class).relativeLayout);
        new Database(app()).insertion("opensesame");
        tap(main, R.id.voicePassword);
        assertBackground(R.drawable.hfull5, next(setNewPassword.class).relativeLayout);
    }

    @Test
    public void ratingOpensTheStorePage() {
        tap(main(), R.id.rating);
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.talvelor.admin.screenlock"), store.getData());
    }

    @Test
    public void ratingFallsBackToTheWebPageWithoutAStore() {
        // Only the web intent resolves, and checkActivities(true) makes starting an unresolved
        // intent fail. The market intent is refused and the web URL is started instead.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.talvelor.admin.screenlock"));
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(app()).checkActivities(true);
        tap(main(), R.id.rating);
        assertEquals(web.getData(), shadowOf(app()).getNextStartedActivity().getData());
    }

    @Test
    public void startAsksForTheOverlayAndOnlyTheMissingPermissions() {
        String phone = Manifest.permission.READ_PHONE_STATE;
        String audio = Manifest.permission.RECORD_AUDIO;
        // Nothing is granted here, so the first start asks for the overlay and both permissions.
        ShadowActivity first = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        ShadowActivity.IntentForResult overlay;
        // Other activities may be started for result before it, so they are skipped until the
        // overlay request.
        do {
            overlay = first.getNextStartedActivityForResult();
        } while (!Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(overlay.intent.getAction()));
        assertEquals(OVERLAY.getData(), overlay.intent.getData());
        assertEquals(MainActivity.ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE, overlay.requestCode);
        // Both permissions are asked in one request, phone state first.
        assertEquals(Arrays.asList(phone, audio), Arrays.asList(first.getLastRequestedPermission().requestedPermissions));

        // With one permission granted, only the other is asked; the grant is withdrawn after each
        // round so the next round starts from none.
        for (String granted : new String[]{audio, phone}) {
            shadowOf(app()).grantPermissions(granted);
            ShadowActivity next = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
            String[] asked = next.getLastRequestedPermission().requestedPermissions;
            assertEquals(Arrays.asList(audio.equals(granted) ? phone : audio), Arrays.asList(asked));
            shadowOf(app()).denyPermissions(granted);
        }
        // With both granted, no permission request is made at all.
        shadowOf(app()).grantPermissions(phone, audio);
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getLastRequestedPermission());
    }

    @Test
    public void backFromTheOverlaySettingsRepeatsTheRequestUntilItIsGranted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared so that the next started activity is the one caused by the result.
        shadowOf(app()).clearNextStartedActivities();
        // The first result arrives before this test allows overlays, so MainActivity is started
        // again and this one finishes.
        shadowOf(main).receiveResult(OVERLAY, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app()).clearNextStartedActivities();
        // Once overlays are allowed, the same cancelled result goes to the home screen instead.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(again).receiveResult(OVERLAY, Activity.RESULT_CANCELED, null);
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(again.isFinishing());
    }

    @Test
    public void backReleasesSpeechEndsAndGoesHome() {
        // Back shuts down text-to-speech, finishes the screen and starts the home screen.
        MainActivity main = main();
        main.onBackPressed();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
