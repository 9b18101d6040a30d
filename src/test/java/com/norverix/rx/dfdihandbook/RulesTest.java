/*
 * Checks rules that need no screen flow. It covers the order in which PairBuilder pairs drugs, a
 * round trip of DrugItem and DrugPair through one Parcel, and the report's private toDrugNames,
 * called by reflection. It also covers how InteractionReport wraps long names, read back from the
 * last entry it adds to InteractionStore.interactions.
 */
package com.norverix.rx.dfdihandbook;

import static org.junit.Assert.*;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
    private static DrugItem drug(String name, String id)
    {
        DrugItem item = new DrugItem();
        item.setGenericName(name);
        item.setDrugId(id);
        // Each drug is marked SELECTED, so the parcel test can check that the status survives.
        item.setStatus("SELECTED");
        return item;
    }

    @Test
    public void pairBuilderPairsEachDrugOnceWithEveryLaterOne()
    {
        ArrayList<DrugItem> drugs = new ArrayList<>();
        assertTrue(new PairBuilder(drugs).getPairs().isEmpty());
        drugs.add(drug("A", "1"));
        // No drugs or a single drug give no pairs.
        assertTrue(new PairBuilder(drugs).getPairs().isEmpty());
        drugs.add(drug("B", "2"));
        drugs.add(drug("C", "3"));
        drugs.add(drug("D", "4"));

        ArrayList<String> pairs = new ArrayList<>();
        for (DrugPair pair : new PairBuilder(drugs).getPairs())
            pairs.add(pair.getDrugA() + pair.getDrugAId() + pair.getDrugB() + pair.getDrugBId());

        // Four drugs give 4 × 3 / 2 = 6 pairs, in the list's order, each earlier drug first.
        assertEquals(Arrays.asList("A1B2", "A1C3", "A1D4", "B2C3", "B2D4", "C3D4"), pairs);
    }

    @Test
    public void drugsAndPairsComeBackWholeFromAParcel()
    {
        Parcel parcel = Parcel.obtain();
        drug("Valproic acid", "6").writeToParcel(parcel, 0);
        new DrugPair("Warfarin", "Aspirin", 1, 2).writeToParcel(parcel, 0);
        // Both objects share one parcel, so they are read back in the order written, after
        // rewinding to the start.
        parcel.setDataPosition(0);

        DrugItem item = (DrugItem) DrugItem.CREATOR.createFromParcel(parcel);
        DrugPair pair = (DrugPair) DrugPair.CREATOR.createFromParcel(parcel);

        assertEquals("Valproic acid|6|SELECTED", item.getGenericName() + "|" + item.getDrugId() + "|" + item.getStatus());
        assertEquals("Warfarin|Aspirin|1|2", pair.getDrugA() + "|" + pair.getDrugB() + "|" + pair.getDrugAId() + "|" + pair.getDrugBId());
    }

    @Test
    public void reportDrugNamesKeepTheFirstWordOfEachSlashPart()
    {
        List<DrugItem> items = Arrays.asList(drug("A/B C", "1"), drug("X Y", "2"), drug("Z", "3"), drug("Z", "4"));

        List<String> names = ReflectionHelpers.callInstanceMethod(new DisplayInteraction(), "toDrugNames",
                ReflectionHelpers.ClassParameter.from(List.class, items));

        // "A/B C" is split at the slash and each part keeps its first word, giving A and B.
        // Duplicate names are kept.
        assertEquals(Arrays.asList("A", "B", "X", "Z", "Z"), names);
    }

    @Test
    public void longNamesAreWrappedAtSlashesAtSpacesOrAfterFourteenCharacters()
    {
        TestApp.reset();
        // InteractionReport reads the database, so a fresh helper is made first.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        String[][] cases = {
                {"Amoxicillin/Clavulanate", "Amoxicillin/\nClavulanate"},
                {"Valproic acid", "Valproic acid"},
                {"Potassium chloride", "Potassium\nchloride"},
                {"Hydrochlorothiazide", "Hydrochlorothi\nazide"},
                {"Clarithromycin", "Clarithromycin"}};

        for (String[] names : cases)
        {
            new InteractionReport(names[0], names[0], 0, 0, RuntimeEnvironment.getApplication(), "small", Collections.emptyList());
            // Each new report adds its record at the end of the list.
            InteractionRecord record = InteractionStore.interactions.get(InteractionStore.interactions.size() - 1);
            // Slash names break after the slash. Other names over 14 characters break at a space,
            // or else after 14 characters, as with "Hydrochlorothi". Names of 14 characters or
            // fewer stay whole.
            assertEquals(names[1], record.drugADisplay);
            assertEquals(names[1], record.drugBDisplay);
        }
    }
}
