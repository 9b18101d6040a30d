/*
 * Checks the main drug list screen. It covers the database copy on first start, filtering by
 * search text, selecting up to six drugs, delete all, and the Search button that counts and sends
 * the report intent. It also covers each drawer item: share, upgrade, font size, pharmacology, and
 * the premium and about dialogs. The helpers read the screen's adapters and lists directly. They
 * fire menu items by id and then idle the main looper, so that posted work is done before the
 * asserts. Settings are read back from the "dfdi_settings" preferences that the screen writes.
 */
package com.norverix.rx.dfdihandbook;

import static com.norverix.rx.dfdihandbook.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
    @Before
    public void setUp()
    {
        reset();
    }

    private static List<String> names(List<DrugItem> items)
    {
        List<String> names = new ArrayList<>();
        for (DrugItem item : items) names.add(item.getGenericName());
        return names;
    }

    /**
     * Looks in allDrugs, not in the filtered list, so a drug hidden by search text still has a
     * status. A name that is not found gives index -1 and makes get throw.
     */
    private static String statusOf(MainScreen screen, String name)
    {
        return screen.allDrugs.get(names(screen.allDrugs).indexOf(name)).getStatus();
    }

    private static String toastText()
    {
        // Reads the text from the toast's own layout, for toasts that the screen builds with a
        // custom view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static void drawer(MainScreen screen, int id)
    {
        Menu menu = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        // Runs the drawer item as if it had been picked, without opening the drawer.
        menu.performIdentifierAction(id, 0);
        idle();
    }

    private static void toolbar(MainScreen screen, int id)
    {
        ((Toolbar) screen.findViewById(R.id.mainlist_toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static boolean sameIcon(Drawable icon, int drawable)
    {
        // Drawables loaded from the same resource share a constant state, so this tells which
        // resource the icon came from.
        return icon.getConstantState().equals(RuntimeEnvironment.getApplication().getDrawable(drawable).getConstantState());
    }

    private static SharedPreferences settings()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dfdi_settings", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartCopiesTheDatabaseAndListsEveryDrugSortedAndUnselected()
    {
        MainScreen screen = start();

        // On first start the bundled database is copied into the app's databases folder under this
        // name.
        assertTrue(new File(screen.getApplicationInfo().dataDir + "/databases/DDDF.db").exists());
        // All eight generic names are listed in alphabetical order.
        assertEquals(Arrays.asList("Amoxicillin/Clavulanate", "Aspirin", "Clarithromycin", "Hydrochlorothiazide",
                "Lisinopril", "Simvastatin", "Valproic acid", "Warfarin"), names(screen.masterAdapter.filteredItems));
        for (DrugItem item : screen.allDrugs) assertEquals("NOT SELECTED", item.getStatus());
        // With nothing selected, the bar that holds the selection strip and the Search button
        // stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.bottomContainer).getVisibility());
    }

    /** Reading the asset fails while failing is set, as a copy does on a failing storage. */
    @Implements(AssetManager.class)
    public static class FailingAssets extends ShadowArscAssetManager14
    {
        /**
         * Static because nativeAssetRead is static. The test sets it before the screen starts.
         */
        static boolean failing;

        @Implementation
        protected static int nativeAssetRead(long asset, byte[] buffer, int offset, int length) throws IOException
        {
            if (failing) throw new IOException("I/O error");
            // When not failing, the read goes on to the normal implementation.
            return ShadowArscAssetManager10.nativeAssetRead(asset, buffer, offset, length);
        }
    }

    @Test
    @Config(shadows = FailingAssets.class)
    public void aFailedCopyIsMadeAgainAtTheNextStart()
    {
        FailingAssets.failing = true;
        // The failed copy surfaces from start as a RuntimeException.
        assertThrows(RuntimeException.class, TestApp::start);

        FailingAssets.failing = false;
        // The next start lists all eight drugs, so the failed copy was not taken as a finished
        // one.
        assertEquals(8, start().masterAdapter.getItemCount());
    }

    @Test
    public void anEmptyGenericListShowsTheNoDataToast()
    {
        // Empties the copied drug list before the screen first reads it.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase("").execSQL("DELETE FROM Genericlist");

        MainScreen screen = start();

        assertEquals("NO DATA", ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.masterAdapter.getItemCount());
    }

    @Test
    public void searchTextFiltersByNameIgnoringCaseAndEmptyTextBringsTheListBack()
    {
        MainScreen screen = start();

        // "PRIL" finds Lisinopril, so matching is by substring and ignores case. The filter
        // finishes on another thread, so the test waits.
        screen.searchView.setQuery("PRIL", false);
        waitFor(() -> screen.masterAdapter.getItemCount() == 1);
        assertEquals("Lisinopril", screen.masterAdapter.filteredItems.get(0).getGenericName());

        screen.searchView.setQuery("", false);
        // Empty text brings back all eight rows.
        waitFor(() -> screen.masterAdapter.getItemCount() == 8);
    }

    @Test
    public void tapsSelectDrugsUpToSixAndShowSearchFromTwo()
    {
        MainScreen screen = start();
        TextView message = screen.findViewById(R.id.tvMessage);

        tap(screen, "Warfarin");
        assertEquals("SELECTED", statusOf(screen, "Warfarin"));
        assertEquals(Arrays.asList("Warfarin"), names(screen.selectionAdapter.items));
        // The message counts the selected drugs.
        assertEquals("1 Drug(s) selected", message.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvMessage2).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottomContainer).getVisibility());
        // A single drug shows the bar but not the Search button, which needs at least two.
        assertEquals(View.GONE, screen.findViewById(R.id.searchButton).getVisibility());

        tap(screen, "Aspirin");
        assertEquals("2 Drug(s) selected", message.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.searchButton).getVisibility());

        // Five more taps try to reach seven drugs: the seventh tap is refused with a toast, and
        // its drug stays unselected.
        tap(screen, "Lisinopril", "Simvastatin", "Valproic acid", "Clarithromycin", "Hydrochlorothiazide");
        assertEquals(6, screen.selectedDrugs.size());
        assertEquals("NOT SELECTED", statusOf(screen, "Hydrochlorothiazide"));
        assertEquals("You can select maximum 6 drugs at a time", toastText());
    }

    @Test
    public void aSecondTapInTheListUnselectsTheDrug()
    {
        MainScreen screen = start();

        tap(screen, "Warfarin", "Warfarin");

        assertEquals("NOT SELECTED", statusOf(screen, "Warfarin"));
        assertTrue(screen.selectedDrugs.isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.bottomContainer).getVisibility());
    }

    @Test
    public void aTapInTheStripRemovesTheDrugAndUnselectsItInTheList()
    {
        MainScreen screen = start();
        tap(screen, "Warfarin", "Aspirin", "Lisinopril");
        RecyclerView strip = screen.findViewById(R.id.SelectionRecyclerView);

        // Position 0 of the strip is Warfarin, the first drug picked.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        assertEquals("NOT SELECTED", statusOf(screen, "Warfarin"));
        assertEquals(Arrays.asList("Aspirin", "Lisinopril"), names(screen.selectionAdapter.items));
        // The tapped row's view, reused for the next drug, does not keep its highlight.
        assertFalse(strip.findViewHolderForAdapterPosition(0).itemView.isSelected());

        // A drug that the search text hides can still be taken out.
        screen.searchView.setQuery("asp", false);
        waitFor(() -> screen.masterAdapter.getItemCount() == 1);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        assertEquals("NOT SELECTED", statusOf(screen, "Lisinopril"));
        assertEquals(Arrays.asList("Aspirin"), names(screen.selectionAdapter.items));
        // With one drug left, the Search button hides again.
        assertEquals(View.GONE, screen.findViewById(R.id.searchButton).getVisibility());
    }

    @Test
    public void deleteAllEmptiesTheSelectionButNotWhileSearchTextIsActive()
    {
        MainScreen screen = start();
        tap(screen, "Warfarin", "Aspirin");

        // Unsubmitted text keeps the search active, and delete all is ignored.
        screen.searchView.setQuery("a", false);
        toolbar(screen, R.id.action_delete_all);
        assertEquals(2, screen.selectedDrugs.size());

        // Submitting the text ends the search: the list returns to all eight rows and delete all
        // works again.
        screen.searchView.setQuery("a", true);
        waitFor(() -> screen.masterAdapter.getItemCount() == 8);
        toolbar(screen, R.id.action_delete_all);
        assertTrue(screen.selectedDrugs.isEmpty());
        assertEquals("NOT SELECTED", statusOf(screen, "Warfarin"));
        assertEquals(View.GONE, screen.findViewById(R.id.bottomContainer).getVisibility());

        // A pick empties the search text, and that ends the search too.
        screen.searchView.setQuery("war", false);
        waitFor(() -> screen.masterAdapter.getItemCount() == 1);
        tap(screen, "Warfarin");
        waitFor(() -> screen.masterAdapter.getItemCount() == 8);
        toolbar(screen, R.id.action_delete_all);
        assertTrue(screen.selectedDrugs.isEmpty());
    }

    @Test
    public void searchCountsAndOpensTheReportWithEveryPairOnlyWhenOnline()
    {
        MainScreen screen = start();
        // Three drugs give 3 × 2 / 2 = 3 pairs.
        tap(screen, "Warfarin", "Aspirin", "Lisinopril");

        Intent intent = search(screen);

        assertEquals(DisplayInteraction.class.getName(), intent.getComponent().getClassName());
        ArrayList<DrugPair> pairs = intent.getParcelableArrayListExtra("selected_items");
        assertEquals(3, pairs.size());
        // "items" carries the three selected drugs, alongside the pairs.
        assertEquals(3, intent.getParcelableArrayListExtra("items").size());
        assertEquals(1, DatabaseHelper.getInstance(screen).getSearchCount());

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Search starts nothing, shows an alert and leaves the count at 1.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(search(screen));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet connection is required for this App to work.", shadowOf(alert).getMessage().toString());
        assertEquals(1, DatabaseHelper.getInstance(screen).getSearchCount());
    }

    @Test
    public void shareSendsTheAppLinkAsText()
    {
        MainScreen screen = start();

        drawer(screen, R.id.idNavShare);

        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains("https://"));
    }

    private static Intent handled(MainScreen screen, String link)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        // The handler's package is taken from the link's first five characters.
        handler.activityInfo.packageName = link.substring(0, 5);
        handler.activityInfo.name = "Viewer";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(intent, handler);
        return intent;
    }

    @Test
    public void upgradeOpensTheMarketLinkOrTheWebPageWhenNothingHandlesIt()
    {
        MainScreen screen = start();
        // With this set, starting an intent that no handler resolves throws, as it would on a
        // device with nothing to open the link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the web page is handled at first, so upgrade opens the page.
        Intent page = handled(screen, "https://play.google.com/store/apps/details?id=" + screen.premiumPackage);

        drawer(screen, R.id.idUpgrade);
        assertEquals(page.getData(), shadowOf(screen).getNextStartedActivity().getData());

        // Once the market link is handled too, upgrade opens the market link instead.
        Intent market = handled(screen, "market://details?id=" + screen.premiumPackage);
        drawer(screen, R.id.idUpgrade);
        assertEquals(market.getData(), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void fontSizeIsSavedWithItsCheckAndUsedAfterARestart()
    {
        MainScreen screen = start();

        drawer(screen, R.id.largeFont);

        // Picking large stores "large", moves the check mark to it and tells the user that a
        // restart is needed.
        assertEquals("large", settings().getString("FontSize", ""));
        assertTrue(sameIcon(screen.largeFontItem.getIcon(), R.drawable.ic_check_24));
        assertTrue(sameIcon(screen.smallFontItem.getIcon(), R.drawable.ic_check_empty));
        assertEquals("Changes will take effect after restarting the App", toastText());

        // A new screen reads the setting: 18 for the message, 17 for list rows and 17px in the
        // report.
        MainScreen restarted = start();
        assertEquals(18f, ((TextView) restarted.findViewById(R.id.tvMessage)).getTextSize(), 0.01f);
        RecyclerView list = restarted.findViewById(R.id.MasterRecyclerView);
        TextView row = list.getChildAt(0).findViewById(R.id.txtGenericName);
        assertEquals(17f, row.getTextSize(), 0.01f);
        tap(restarted, "Warfarin", "Aspirin");
        assertTrue(html(openReport(search(restarted)).get().webView).contains("font-size:17px"));
    }

    @Test
    public void includePharmacologySwitchesBetweenYesAndNo()
    {
        MainScreen screen = start();

        // Pharmacology starts as "yes", so the first pick turns it off and the report loses that
        // section.
        drawer(screen, R.id.idIncludePharmacology);
        assertEquals("no", settings().getString("DisplayPharmacology", ""));
        assertTrue(sameIcon(screen.pharmacologyItem.getIcon(), R.drawable.ic_check_empty));
        tap(screen, "Warfarin", "Aspirin");
        assertFalse(html(openReport(search(screen)).get().webView).contains("PHARMACOLOGICAL DETAILS"));

        drawer(screen, R.id.idIncludePharmacology);
        assertEquals("yes", settings().getString("DisplayPharmacology", ""));
        assertTrue(sameIcon(screen.pharmacologyItem.getIcon(), R.drawable.ic_check_24));
    }

    @Test
    public void premiumAndAboutShowTheirTextInADialogThatOkCloses()
    {
        MainScreen screen = start();
        // Items and expected texts are matched by index.
        int[] items = {R.id.DisplayPremiumVersion, R.id.DisplayAbout};
        String[] texts = {"Premium edition has the following features.", "Handbook of Drug-Drug & Drug-Food Interactions"};

        for (int i = 0; i < items.length; i++)
        {
            drawer(screen, items[i]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(html((WebView) dialog.findViewById(R.id.wvPremium)).contains(texts[i]));

            // OK closes the dialog once the posted dismiss has run.
            dialog.findViewById(R.id.btnOk).performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
    }
}
