/*
 * Checks the interaction report screen from start to finish. Most tests go through TestApp: they
 * start the main screen, tap drugs and press Search. They then build DisplayInteraction from the
 * intent that Search sent and read the HTML its WebView last loaded. setUp clears the database
 * helper, so each test gets a fresh copy of the data and a search count of zero, and the counts
 * used here rely on that. Printing is observed through a shadow that keeps the job name. The ad is
 * observed through the "DFDI" log tag and the loaded flag of the ad object that the activity
 * holds.
 */
package com.norverix.rx.dfdihandbook;

import static com.norverix.rx.dfdihandbook.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import com.facebook.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DisplayInteractionTest
{
    /** The print service is not on this host: this records the job that the app hands it. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager
    {
        /**
         * Static because the method sees only the call and the test reads the value through the
         * class. Only the print test installs this shadow, so only that test reads it.
         */
        static String jobName;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes)
        {
            jobName = printJobName;
            // No PrintJob object is made: the test checks only the name that the app chose.
            return null;
        }
    }

    @Before
    public void setUp()
    {
        // Without this, the helper kept from an earlier test would keep pointing at that test's
        // data folder and search count.
        reset();
    }

    /**
     * Taps the drugs in the order given, so the report's pairs follow that order. Each call also
     * counts as one search.
     */
    private static ActivityController<DisplayInteraction> open(String... drugs)
    {
        MainScreen screen = start();
        tap(screen, drugs);
        return openReport(search(screen));
    }

    @Test
    public void reportShowsSummaryDescriptionsFoodAndPharmacologyReadFromTheDatabase()
    {
        // Four drugs make six pairs: every drug is paired with each drug that comes after it.
        ActivityController<DisplayInteraction> report = open("Warfarin", "Aspirin", "Amoxicillin/Clavulanate", "Valproic acid");
        String html = html(report.get().webView);

        // The build shows a progress dialog, which must have been dismissed once the HTML was
        // loaded.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The number left after n searches is 26 - n. The first search here leaves 25.
        assertTrue(html.contains("You have 25 use(s) left in this version."));
        assertTrue(html.contains("<tr style=\"color:red\"><td>Warfarin</td><td>Aspirin</td><td style=\"text-align:center\">YES</td></tr>"));
        // A name with a slash is broken after the slash in the pair table.
        assertTrue(html.contains("<tr style=\"color:red\"><td>Warfarin</td><td>Amoxicillin/\nClavulanate</td>"));
        // A pair with no interaction row is drawn without the red colour and is marked NO.
        assertTrue(html.contains("<tr><td>Warfarin</td><td>Valproic acid</td><td style=\"text-align:center\">NO</td></tr>"));
        assertTrue(html.contains("<tr style=\"color:red\"><td>Aspirin</td><td>Valproic acid</td>"));
        assertTrue(html.contains("WARFARIN & ASPIRIN</p>"));
        assertTrue(html.contains(">Aspirin inhibits platelet aggregation and may erode the stomach lining, adding to the anticoagulant effect of warfarin and raising the risk of bleeding.</p>"));
        assertTrue(html.contains(">Excellent</p>"));
        assertTrue(html.contains(">Major</p>"));
        assertTrue(html.contains(">Delayed onset</p>"));
        assertTrue(html.contains(">Avoid the combination unless the benefit clearly outweighs the bleeding risk. If both are needed, use low-dose aspirin, monitor the INR and watch for signs of bleeding.</p>"));
        assertTrue(html.contains(">Amoxicillin/clavulanate may increase the anticoagulant effect of warfarin, possibly by changing the gut flora that make vitamin K; reports are sporadic.</p>"));
        assertTrue(html.contains(">Poor</p>"));
        assertTrue(html.contains(">No information available</p>"));
        assertTrue(html.contains("FOOD INTERACTIONS"));
        // Food sections use the first word of each slash part, so one drug can give two sections.
        // Italic marks found data, and plain text marks the "No food interactions found" line.
        assertTrue(html.contains("font-weight:bold;\">Amoxicillin</td></tr><tr style=\"color:black\"><td style=\"text-align:left;font-style:italic\"><ul><li>May be taken with or without food.</li></ul>"));
        assertTrue(html.contains("font-weight:bold;\">Clavulanate</td></tr><tr style=\"color:black\"><td style=\"text-align:left\"><ul><li>No food interactions found</li>"));
        assertTrue(html.contains("font-weight:bold;\">Valproic</td></tr><tr style=\"color:black\"><td style=\"text-align:left;font-style:italic\"><ul><li>Take with food to reduce stomach upset.</li>"));
        assertTrue(html.contains("PHARMACOLOGICAL DETAILS"));
        assertTrue(html.contains(">Vitamin K antagonist that reduces the liver synthesis of clotting factors II, VII, IX and X.</p>"));
        // A drug with no pharmacology row still gets its header, followed by "No data found".
        assertTrue(html.contains("background-color:#818482\">CLAVULANATE</p>No data found"));
        // 13px is the size for the default "small" font setting; MainScreenTest shows 17px after
        // choosing large.
        assertTrue(html.contains("font-size:13px"));

        // A report made anew, as on turning the screen, lists each pair once.
        report.recreate();
        // Recreating rebuilds the report asynchronously. Equal HTML shows that the rebuild does
        // not add the pairs a second time.
        waitFor(() -> shadowOf(report.get().webView).getLastLoadData() != null);
        assertEquals(html, html(report.get().webView));
    }

    @Test
    public void pastTwentyFiveSearchesManagementAndPharmacologyGiveWayToPremiumNotices()
    {
        MainScreen screen = start();
        tap(screen, "Warfarin", "Aspirin");
        Intent intent = null;
        // Only the last intent is kept: each search adds one to the stored count, and this makes
        // 25 in all.
        for (int i = 0; i < 25; i++) intent = search(screen);

        String last = html(openReport(intent).get().webView);
        // After 25 searches, 26 - 25 = 1 use is left, and the full sections are still shown.
        assertTrue(last.contains("You have 1 use(s) left in this version."));
        assertTrue(last.contains(">Avoid the combination unless the benefit clearly outweighs the bleeding risk."));
        assertTrue(last.contains(">Vitamin K antagonist"));

        // The 26th search leaves 0. Management and pharmacology text are then replaced by the
        // notices.
        String past = html(openReport(search(screen)).get().webView);
        assertTrue(past.contains("You have 0 use(s) left in this version."));
        assertTrue(past.contains("Management strategy is available only in Premium version of DFDI Handbook."));
        assertTrue(past.contains("Pharmacological Details are available only in Premium version of DDFDI Handbook."));
        assertFalse(past.contains("Avoid the combination"));
        assertFalse(past.contains("Vitamin K antagonist"));
    }

    @Test
    public void backClosesTheReport()
    {
        DisplayInteraction report = open("Warfarin", "Aspirin").get();

        report.findViewById(R.id.imgbtnBack).performClick();

        assertTrue(report.isFinishing());
    }

    @Test
    public void backWhileTheReportIsBuiltReleasesItsSpinner()
    {
        MainScreen screen = start();
        tap(screen, "Warfarin", "Aspirin");
        Intent intent = search(screen);
        // The report's build is held until the screen has been closed.
        List<Runnable> builds = new ArrayList<>();
        // Queues the report's background build instead of running it, so the screen can close
        // while the build is still pending.
        ShadowPausedAsyncTask.overrideExecutor(builds::add);
        ActivityController<DisplayInteraction> report = Robolectric.buildActivity(DisplayInteraction.class, intent).setup();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());

        report.get().findViewById(R.id.imgbtnBack).performClick();
        // Going back and destroying the activity must dismiss the spinner even though the build
        // never ran.
        report.pause().stop().destroy();
        assertFalse(spinner.isShowing());

        // Running the held build after the destroy must not show the spinner again.
        builds.forEach(Runnable::run);
        idle();
        assertFalse(spinner.isShowing());
    }

    @Test
    @Config(shadows = RecordingPrintManager.class)
    public void printHandsTheReportToThePrintServiceAsAJobNamedAfterTheApp()
    {
        DisplayInteraction report = open("Warfarin", "Aspirin").get();

        report.findViewById(R.id.imgbtnPrint).performClick();

        // The job name is the app_name string with "DFDI" appended.
        assertEquals(report.getString(R.string.app_name) + "DFDI", RecordingPrintManager.jobName);
    }

    @Test
    public void theInterstitialAdShowsFiveSecondsAfterLoadingAndIsReleasedWithTheScreen()
    {
        ActivityController<DisplayInteraction> report = open("Warfarin", "Aspirin");
        // The field is private, so it is read by reflection.
        InterstitialAd ad = ReflectionHelpers.getField(report.get(), "interstitialAd");
        // Loading takes no time here, so the ad counts as loaded as soon as the report opens.
        assertTrue(ad.isAdLoaded());

        // At 4.9 s nothing is displayed yet; at 5.1 s it has been, which places the delay at about
        // five seconds after loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(ShadowLog.getLogsForTag("DFDI").stream().noneMatch(log -> log.msg.equals("Interstitial ad displayed.")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ShadowLog.getLogsForTag("DFDI").stream().anyMatch(log -> log.msg.equals("Interstitial ad displayed.")));

        report.destroy();
        // Destroying the activity must destroy the ad, which clears its loaded flag.
        assertFalse(ad.isAdLoaded());
    }
}
