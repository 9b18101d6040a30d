/*
 * Main screen: it loads every generic drug from DatabaseHelper into a filterable master list and
 * lets the user pick up to six drugs into a horizontal selection strip. Each DrugItem carries a
 * status string, "SELECTED" or "NOT SELECTED", that the list, selectedDrugs and selectionCount
 * must agree on. With two or more drugs picked and the network online, the search button counts a
 * search and starts DisplayInteraction with the selection and its drug pairs. The navigation
 * drawer saves font size and pharmacology choices to the "dfdi_settings" preferences, which
 * onCreate reads. searchView only exists after onCreateOptionsMenu, and the pick handlers reset
 * it.
 */
package com.norverix.rx.dfdihandbook;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class MainScreen extends AppCompatActivity
        implements  NavigationView.OnNavigationItemSelectedListener, DrugListAdapter.OnItemClickListener,SelectionAdapter.OnItemSelectListener,View.OnClickListener
{



    /**
     * Filled once by loadDrugs and handed to DrugListAdapter. Its DrugItem objects are the same
     * ones placed into selectedDrugs.
     */
    ArrayList<DrugItem> allDrugs = new ArrayList<>();
    /**
     * Passed to SelectionAdapter for the strip and sent to DisplayInteraction in the search
     * bundle.
     */
    ArrayList<DrugItem>selectedDrugs=new ArrayList<>();
    DrugItem currentDrug;

    Toolbar mainToolbar;
    RecyclerView masterRecyclerView;
    RecyclerView selectionRecyclerView;
    DrugListAdapter masterAdapter;
    SelectionAdapter selectionAdapter;

    SearchView searchView;

    /**
     * Set by onQueryTextChange while the text is not empty, and cleared when the text is emptied,
     * on submit or on close. While it is true, "delete all" does nothing.
     */
    boolean searchActive = false;

    NavigationView navigationView;
    DrawerLayout drawerLayout;


    TextView selectionMessage;
    TextView selectionHint;
    Button searchButton;
    ConstraintLayout bottomContainer;
    MenuItem smallFontItem;
    MenuItem mediumFontItem;
    MenuItem largeFontItem;
    MenuItem pharmacologyItem;
    String fontSize="";
    String displayPharmacology="";
    /**
     * Kept in step with selectedDrugs by the pick handlers and reset to 0 by "delete all".
     */
    int selectionCount=0;
    /**
     * With the > test in onItemClick, picking is refused once 6 are chosen (6 > 5), so six drugs
     * are the most allowed.
     */
    int maxSelection=5;
    /**
     * Store package opened by the upgrade item, first through the market scheme and then on the
     * web.
     */
    String premiumPackage="com.example.dfdihandbook_premium";

    /**
     * Shows a short toast, centred vertically, built from the custom_toast layout instead of the
     * default toast view.
     */
    private void showToast(final String message)
    {
        LayoutInflater inflater=getLayoutInflater();
        View toastView = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) findViewById(R.id.custom_toast_container));

        TextView text = (TextView) toastView.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(getApplicationContext());

        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    public void loadDrugs()
    {
       // Column 0 is the generic name and column 1 the id, read as a string; the query already
       // sorts by name. Rows are appended without clearing allDrugs, and onCreate is its only
       // caller here.
       Cursor cursor= DatabaseHelper.getInstance(this).queryGenericList();
        // An empty table shows "NO DATA" and leaves allDrugs empty.
        if(cursor.getCount()==0)
        {
            Toast.makeText(this,"NO DATA",Toast.LENGTH_SHORT).show();
        }
        else
        {
            while(cursor.moveToNext())
            {

                currentDrug=new DrugItem();
                currentDrug.setGenericName(cursor.getString(0));
                currentDrug.setDrugId(cursor.getString(1));
                currentDrug.setStatus("NOT SELECTED");
                allDrugs.add(currentDrug);
            }
        }
        cursor.close();
    }



    /**
     * Does nothing when no view has focus, because there is no window token to hide the keyboard
     * from.
     */
    public void hideKeyboard()
    {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {

        // The ids are tested with separate if blocks, and the method returns false so the drawer
        // does not mark the item as selected.
        int id = item.getItemId();

        if( id == R.id.idNavShare)
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Install my app: https://play.google.com/store/apps/details?id=com.example.dfdihandbook");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }


        if( id == R.id.idUpgrade)
        {

            try
            {
                // The market scheme opens the store app; if no activity handles it, the web store
                // page opens instead.
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + premiumPackage)));

            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + premiumPackage)));
            }
        }

        // Each font choice is committed synchronously and moves the check icon. Text sizes are
        // applied only in onCreate, which is why the toast asks for a restart.
        if (id == R.id.smallFont) {

            SharedPreferences pref=this.getSharedPreferences("dfdi_settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putString("FontSize","small");
            editor.commit();
            smallFontItem.setIcon(R.drawable.ic_check_24);
            mediumFontItem.setIcon(R.drawable.ic_check_empty);
            largeFontItem.setIcon(R.drawable.ic_check_empty);
            showToast("Changes will take effect after restarting the App");
        }
        if (id == R.id.mediumFont) {

            SharedPreferences pref=this.getSharedPreferences("dfdi_settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putString("FontSize","medium");
            editor.commit();
            smallFontItem.setIcon(R.drawable.ic_check_empty);
            mediumFontItem.setIcon(R.drawable.ic_check_24);
            largeFontItem.setIcon(R.drawable.ic_check_empty);
            showToast("Changes will take effect after restarting the App");
        }
        if (id == R.id.largeFont) {

            SharedPreferences pref=this.getSharedPreferences("dfdi_settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putString("FontSize","large");
            editor.commit();
            smallFontItem.setIcon(R.drawable.ic_check_empty);
            mediumFontItem.setIcon(R.drawable.ic_check_empty);
            largeFontItem.setIcon(R.drawable.ic_check_24);
            showToast("Changes will take effect after restarting the App");
        }

        if (id == R.id.idIncludePharmacology) {

            SharedPreferences pref=this.getSharedPreferences("dfdi_settings", Context.MODE_PRIVATE);
            // The setting defaults to "yes" when it was never saved, so the first tap turns it to
            // "no".
            displayPharmacology=pref.getString("DisplayPharmacology","yes");
            SharedPreferences.Editor editor=this.getSharedPreferences("dfdi_settings", Context.MODE_PRIVATE).edit();

            if(displayPharmacology.equals("yes"))
            {
                editor.putString("DisplayPharmacology", "no");
                pharmacologyItem.setIcon(R.drawable.ic_check_empty);
            }
            else
            {
                editor.putString("DisplayPharmacology", "yes");
                pharmacologyItem.setIcon(R.drawable.ic_check_24);
            }
            editor.commit();
        }


        if (id == R.id.DisplayPremiumVersion) {

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainScreen.this);
            View mView = getLayoutInflater().inflate(R.layout.premium_layout, null);
            WebView wv = (WebView) mView.findViewById(R.id.wvPremium);

            // The HTML is Base64-encoded before loading, so loadData with the "base64" encoding
            // takes characters like # and % as they stand, without percent-escaping.
            String infoText="<p style=\"color:blue;font-size:16px;font-style:italic;\">You are using the free version of <b>Drug and Food Interactions Handbook</b>. It has the full functionality of premium version upto 25 searches. After that, the sections Clinical management & Pharmacological details will not be shown. However, all the other features are fully accessible and can be used as many times as you like.</p>\n"+
                    "</br>"+
                    "<p style=\"color:red;font-size:16px;text-align: center;font-style:italic;\">Premium edition has the following features.</p>\n" +
                    "<ul><li>Internet connection is not required.</li>\n" +
                    "<li>No ads.</li>\n" +
                    "<li>Unrestricted features.</li>\n" +
                    "<li>Frequent updates</li></ul>";
            byte[] data = infoText.getBytes();
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            mBuilder.setView(mView);
            final AlertDialog dialog = mBuilder.create();
            dialog.show();

            Button btnOk = (Button) mView.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            // The WebView lives inside the dialog's inflated view, so it can be filled after show.
            wv.loadData(base64, "text/html; charset=UTF-8", "base64");
        }

        if (id == R.id.DisplayAbout)
        {

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainScreen.this);
            View mView = getLayoutInflater().inflate(R.layout.premium_layout, null);
            WebView wv = (WebView) mView.findViewById(R.id.wvPremium);

            String infoText="<p style=\"color:blue;font-size:18px;font-style:italic;font-weight:bold;text-align: center;\">Handbook of Drug-Drug & Drug-Food Interactions</p>\n"+
                    "</br>"+
                    "<p style=\"color:red;font-size:14px;text-align: center;font-style:italic;\">(C)2020 Example Developer</p>\n" +
                    "</br>"+
                    "<p style=\"color:green;font-size:13px;text-align: center;font-style:italic;\">contact@handbook.example</p>\n";
            byte[] data = infoText.getBytes();
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            mBuilder.setView(mView);
            final AlertDialog dialog = mBuilder.create();
            dialog.show();

            Button btnOk = (Button) mView.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            wv.loadData(base64, "text/html; charset=UTF-8", "base64");
        }

        return false;
    }



    @Override
    public void onItemClick( int position)
    {
        // position indexes filteredItems, the list as currently filtered, not allDrugs.
        DrugItem item=masterAdapter.filteredItems.get(position);

        if(item.getStatus().equals("NOT SELECTED"))
        {
            // A tap on an unselected drug selects it unless six are already chosen; a tap on a
            // selected drug deselects it.
            if(selectionCount>maxSelection)
            {
                showToast("You can select maximum 6 drugs at a time");
            }
            else
            {
                item.setStatus("SELECTED");
                selectedDrugs.add(item);
                selectionCount++;
            }

        }
        else
        {
            item.setStatus("NOT SELECTED");
            selectedDrugs.remove(item);
            selectionCount--;
        }

        // Clearing the pool makes the strip build fresh view holders rather than reuse ones bound
        // to old items.
        selectionRecyclerView.getRecycledViewPool().clear();

        masterAdapter.notifyItemChanged(position);
        selectionAdapter.notifyDataSetChanged();


        // The bottom bar shows from one selected drug, and the search button needs at least two,
        // since interactions are looked up between pairs.
        if(selectedDrugs.size()>0)
        {
            bottomContainer.setVisibility(View.VISIBLE);
            selectionMessage.setText(String.valueOf(selectedDrugs.size())+" Drug(s) selected");
            selectionHint.setVisibility(View.VISIBLE);
        }
        else
        {
            selectionMessage.setText("Select drugs from the list or search to find");
            selectionHint.setVisibility(View.INVISIBLE);
            bottomContainer.setVisibility(View.GONE);
        }

        if(selectedDrugs.size()>1)
        {
            searchButton.setVisibility(View.VISIBLE);
        }
        else
        {
            searchButton.setVisibility(View.GONE);
        }

        // After each pick the keyboard is hidden and the search box emptied, so the full list
        // shows again.
        hideKeyboard();
        searchView.setQuery("",true);

    }

    /**
     * Removes a drug tapped in the selection strip. position indexes selectionAdapter.items. The
     * item is the master list's own object, so its status is reset even when the search text
     * hides it; its row is refreshed only when it is shown.
     */
    @Override
    public void onItemSelected( int position)
    {
        DrugItem item=selectionAdapter.items.get(position);

        selectedDrugs.remove(item);
        selectionCount--;

        int actualPosition=masterAdapter.filteredItems.indexOf(item);
        item.setStatus("NOT SELECTED");

        if(actualPosition>=0) masterAdapter.notifyItemChanged(actualPosition);

        selectionRecyclerView.getRecycledViewPool().clear();
        selectionAdapter.notifyDataSetChanged();

        if(selectedDrugs.size()>0)
        {
            bottomContainer.setVisibility(View.VISIBLE);
            selectionMessage.setText(String.valueOf(selectedDrugs.size())+" Drug(s) selected");
            selectionHint.setVisibility(View.VISIBLE);
        }
        else
        {
            selectionMessage.setText("Select drugs from the list or search to find");
            selectionHint.setVisibility(View.INVISIBLE);
            bottomContainer.setVisibility(View.GONE);
        }

        if(selectedDrugs.size()>1)
        {
            searchButton.setVisibility(View.VISIBLE);
        }
        else
        {
            searchButton.setVisibility(View.GONE);
        }

        hideKeyboard();
        searchView.setQuery("",true);
    }

    @Override
    public void onClick(View v)
    {
        // Only the search button is registered with this listener, in onCreate.
        if(v.getId()==R.id.searchButton)
        {
            try
            {
                // When offline, only an alert is shown: no search is counted and no screen starts.
                if(NetworkChecker.getInstance(this).isOnline())
                {
                    // The counter rises once per press, before the result screen opens.
                    DatabaseHelper.getInstance(this).incrementSearchCount();

                    // Emptying the shared store keeps records from an earlier search out of this
                    // one.
                    InteractionStore.interactions.clear();
                    // "selected_items" carries the pairs PairBuilder makes from the selection and
                    // "items" the drugs themselves; putParcelableArrayList needs both element
                    // types to be Parcelable.
                    ArrayList<DrugPair> allPairs = new PairBuilder(selectedDrugs).getPairs();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("selected_items", allPairs);
                    bundle.putParcelableArrayList("items", selectedDrugs);
                    Intent goToSearch = new Intent(MainScreen.this, DisplayInteraction.class);
                    goToSearch.putExtras(bundle);
                    startActivity(goToSearch);
                }
                else
                {

                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setMessage("Internet connection is required for this App to work.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();


                                }
                            });
                    alertDialog.show();

                }
            }
            catch(Exception ex)
            {
                // Any failure while counting or starting the screen is only printed, and the click
                // has no further effect.
                ex.printStackTrace();
            }

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int currentId=item.getItemId();



        // "Delete all" does nothing while search text is present. Otherwise each strip item is
        // looked up in filteredItems and its status reset to "NOT SELECTED".
        if(currentId==R.id.action_delete_all)
        {
            if(!searchActive)
            {
                for(DrugItem drugItem:selectionAdapter.items)
                {
                    int actualPosition=masterAdapter.filteredItems.indexOf(drugItem);
                    DrugItem origItem=masterAdapter.filteredItems.get(actualPosition);
                    origItem.setStatus("NOT SELECTED");
                }

                // After the statuses are reset, the count and the strip's list are cleared and
                // both pools emptied, so neither list reuses views with stale check state.
                selectionCount=0;
                selectionAdapter.items.clear();

                masterRecyclerView.getRecycledViewPool().clear();
                selectionRecyclerView.getRecycledViewPool().clear();


                selectionAdapter.notifyDataSetChanged();
                masterAdapter.notifyDataSetChanged();

                selectionMessage.setText("Select drugs from the list or search to find");
                selectionHint.setVisibility(View.INVISIBLE);
                bottomContainer.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
            }
        }

        // Every item, handled or not, also goes to the default handling.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_list_menu, menu);

        MenuItem item=menu.findItem(R.id.action_search_med);
        searchView=(SearchView) item.getActionView();
        // The platform's internal search text field is found by its resource name so its text and
        // hint can be made white.
        int searchSrcTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchEditText = (TextView) searchView.findViewById(searchSrcTextId);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setHint("Search drugs");
        searchEditText.setHintTextColor(Color.WHITE);
        // Iconified by default, then un-iconified at once, so the search box opens expanded.
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(false);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setFocusable(true);
                searchView.requestFocusFromTouch();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Submitting only hides the keyboard and clears the query; returning false leaves
                // SearchView's default submit handling in place.
                hideKeyboard();
                searchView.setQuery("", true);
                searchActive=false;

                return false;
            }

            @Override
            public boolean onQueryTextChange(String query)
            {

                // Each keystroke refilters the master list. An empty query, such as the one a
                // pick sets, ends the search.
                masterAdapter.getFilter().filter(query);
                searchActive = query.length()>0;

                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose()
            {
                // Closing the search view ends search mode, so "delete all" works again.
                searchActive = false;
                return false;
            }
        });

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, which is why it comes straight
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main_screen);
        // The SQLCipher native libraries must load before any database opens; loadDrugs below is
        // the first database use here.
        SQLiteDatabase.loadLibs(this);

        SharedPreferences pref=this.getSharedPreferences("dfdi_settings", Context.MODE_PRIVATE);
        // Defaults are "small" and "yes". The switches below map small, medium and large to 14/12,
        // 16/14 and 18/16 sp for the message and hint; an unknown value matches no case and leaves
        // the layout sizes.
        fontSize=pref.getString("FontSize","small");
        displayPharmacology=pref.getString("DisplayPharmacology","yes");



        drawerLayout=(DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        selectionMessage= (TextView) findViewById(R.id.tvMessage);
        selectionHint=(TextView) findViewById(R.id.tvMessage2);
        selectionHint.setVisibility(View.INVISIBLE);

        smallFontItem = navigationView.getMenu().findItem(R.id.smallFont);

        mediumFontItem = navigationView.getMenu().findItem(R.id.mediumFont);
        largeFontItem = navigationView.getMenu().findItem(R.id.largeFont);
        pharmacologyItem = navigationView.getMenu().findItem(R.id.idIncludePharmacology);

        switch (fontSize)
        {
            case "small":

                selectionMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                selectionHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                smallFontItem.setIcon(R.drawable.ic_check_24);
                mediumFontItem.setIcon(R.drawable.ic_check_empty);
                largeFontItem.setIcon(R.drawable.ic_check_empty);
                break;
            case "medium":
                selectionMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                selectionHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                smallFontItem.setIcon(R.drawable.ic_check_empty);
                mediumFontItem.setIcon(R.drawable.ic_check_24);
                largeFontItem.setIcon(R.drawable.ic_check_empty);
                break;
            case "large":
                selectionMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                selectionHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                smallFontItem.setIcon(R.drawable.ic_check_empty);
                mediumFontItem.setIcon(R.drawable.ic_check_empty);
                largeFontItem.setIcon(R.drawable.ic_check_24);
                break;
        }

        switch (displayPharmacology)
        {
            case "yes":
                pharmacologyItem.setIcon(R.drawable.ic_check_24);
                break;
            case "no":
                pharmacologyItem.setIcon(R.drawable.ic_check_empty);
                break;

        }

        //setting up toolbar

        mainToolbar = (Toolbar) findViewById(R.id.mainlist_toolbar);
        bottomContainer=(ConstraintLayout) findViewById(R.id.bottomContainer);
        searchButton=(Button) findViewById(R.id.searchButton);

        setSupportActionBar(mainToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toggle links the drawer to the toolbar's menu button; syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle=new ActionBarDrawerToggle(this,drawerLayout,mainToolbar,R.string.openDrawe,R.string.closeDrawer);


        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);


        masterRecyclerView=(RecyclerView) findViewById(R.id.MasterRecyclerView);
        selectionRecyclerView=(RecyclerView) findViewById(R.id.SelectionRecyclerView);

        // Drugs are loaded before the adapter is made, so DrugListAdapter starts with the full
        // list and the saved font size.
        loadDrugs();
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.master_list_divider));
        masterRecyclerView.addItemDecoration(divider);
        masterAdapter=new DrugListAdapter(this,allDrugs,fontSize,this);
        masterRecyclerView.setAdapter(masterAdapter);

        selectionAdapter=new SelectionAdapter(this,selectedDrugs,this);
        selectionRecyclerView.setAdapter(selectionAdapter);

        masterRecyclerView.setLayoutManager( new CustomLinearLayoutManager(this));
        // The strip scrolls horizontally; the master list uses CustomLinearLayoutManager.
        selectionRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        searchButton.setOnClickListener(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

    }


}
