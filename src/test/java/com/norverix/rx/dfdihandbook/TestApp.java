/*
 * Shared steps for the screen tests. They start MainScreen, tap list rows by drug name, press
 * Search and build the report from the intent it sent. They also read the HTML that the report
 * loaded. After each step the main looper is idled so that queued work has run. waitFor also
 * covers work that finishes on other threads, by polling until a condition holds.
 */
package com.norverix.rx.dfdihandbook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Drives the app as a person would: starts it, taps rows and buttons, opens the report. */
final class TestApp
{
    private TestApp() {}

    /** A fresh start: the helper of an earlier test points at that test's data folder. */
    static void reset()
    {
        // Clearing the static instance makes the next getInstance build a helper for the current
        // test's app.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
    }

    static MainScreen start()
    {
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        idle();
        return screen;
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition)
    {
        // Up to 200 rounds of 10 ms sleep plus an idle, about two seconds, give background
        // filtering or report builds time to post results.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
        {
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
            idle();
        }
        // Fails if the condition still does not hold when the rounds run out.
        assertTrue(condition.getAsBoolean());
    }

    static int position(MainScreen screen, String name)
    {
        // Searches the filtered list, so a name hidden by search text fails here.
        for (int i = 0; i < screen.masterAdapter.filteredItems.size(); i++)
            if (screen.masterAdapter.filteredItems.get(i).getGenericName().equals(name)) return i;
        throw new AssertionError(name + " is not listed");
    }

    static void tap(MainScreen screen, String... names)
    {
        RecyclerView list = screen.findViewById(R.id.MasterRecyclerView);
        for (String name : names)
        {
            int position = position(screen, name);
            // The list binds only rows near the visible area, so it is scrolled first to make the
            // row's view holder exist.
            list.scrollToPosition(position);
            idle();
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            idle();
        }
    }

    /** Taps the Search button and gives the intent that it sent. */
    static Intent search(MainScreen screen)
    {
        screen.findViewById(R.id.searchButton).performClick();
        // Takes the started intent off the queue. It is null when Search started nothing, as in
        // the offline case.
        return shadowOf(screen).getNextStartedActivity();
    }

    static ActivityController<DisplayInteraction> openReport(Intent intent)
    {
        ActivityController<DisplayInteraction> report = Robolectric.buildActivity(DisplayInteraction.class, intent).setup();
        waitFor(() -> shadowOf(report.get().webView).getLastLoadData() != null);
        return report;
    }

    static String html(WebView webView)
    {
        // The report hands its HTML to the WebView Base64-encoded, so it is decoded before the
        // string checks.
        return new String(Base64.decode(shadowOf(webView).getLastLoadData().data, Base64.DEFAULT));
    }
}
