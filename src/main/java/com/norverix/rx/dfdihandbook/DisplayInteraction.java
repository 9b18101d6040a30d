/*
 * Builds and shows a drug interaction report in a full-screen WebView, with a trial-use warning,
 * back and print buttons, and an interstitial ad. onCreate resets contentLoaded, wires the buttons
 * and calls loadInteractions. Its AsyncTask shows a spinner, builds the HTML on a background
 * thread and hands it to the WebView back on the main thread. The page joins a summary table read
 * from InteractionStore.interactions after one InteractionReport per selected drug pair is built,
 * the per-pair descriptions, a section table and optional pharmacology details. The ad is loaded
 * in onCreate and shown five seconds after it reports loaded; onDestroy dismisses the spinner and
 * destroys the ad.
 */
package com.norverix.rx.dfdihandbook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

public class DisplayInteraction extends AppCompatActivity implements View.OnClickListener {

    ImageButton backButton;
    ImageButton printButton;
    /**
     * Built up piece by piece inside doInBackground on the worker thread; onPostExecute gets the
     * Base64 copy through result, not this field.
     */
    String htmlContent = "";
    /**
     * Overwritten from the DisplayPharmacology preference; only the exact value "yes" adds the
     * PHARMACOLOGICAL DETAILS section.
     */
    String showPharmacology="yes";
    ProgressDialog progressDialog;
    /**
     * Read from the FontSize preference (default "small") and passed to every InteractionReport;
     * any value other than small, medium or large gets the small sizes.
     */
    String fontSize;
    WebView webView;
    /**
     * Trial threshold handed to loadInteractions; with 25 and 10 recorded searches the warning
     * says 16 uses are left (25 + 1 - 10).
     */
    int trialLimit=25;
    /**
     * Guards doInBackground so the HTML is built at most once per reset; onCreate sets it false
     * before starting the task.
     */
    boolean contentLoaded=false;
    private InterstitialAd interstitialAd;


    /**
     * Reduces each generic name to short names: a name with "/" is split and each part keeps only
     * its text before the first space, so "X/Y Z" gives X and Y; otherwise "X Z" gives X, and a
     * name without spaces is kept whole. Order follows the items, duplicates are kept, and names
     * must be non-null.
     */
    private List<String> toDrugNames(List<DrugItem> items){
        List<String> drugNames=new ArrayList<>();
        for(DrugItem item:items){
            String name=item.getGenericName();
            if(name.contains("/")) {
                String[] part = name.split("/");
                for (String p : part) {
                    if (p.contains(" ")) {
                        drugNames.add(p.split(" ")[0]);
                    } else {
                        drugNames.add(p);
                    }
                }
            } else if(name.contains(" ")){
                String[] part=name.split(" ");
                drugNames.add(part[0]);
            }

            else{
                drugNames.add(name);
            }
        }
        return drugNames;
    }

    /**
     * Runs the report build in a local AsyncTask, whose own limit and context fields shadow this
     * method's parameters and hold the same values.
     */
    private void loadInteractions(final int limit, final Context context){
        class AnalysisTask extends AsyncTask<Void,Void,String>{

            private Context context;
            int limit;
            public AnalysisTask(int limit, Context context){
                this.limit=limit;
                this.context=context;
            }
            /**
             * Stays empty when contentLoaded is already true, so the WebView then receives empty
             * data.
             */
            String result="";
            @Override
            protected String doInBackground(Void... voids) {
                if(!contentLoaded) {
                    // The stored search count decides how many trial uses the warning reports as
                    // left.
                    int recordCount = DatabaseHelper.getInstance(context).getSearchCount();
                    String warning = "<div style=\"background-color:red\"> <p style=\"background-color:red;color:white;font-size:15px;font-weight: bold;font-style:italic;text-align: center;\">This is trial version of DDFDI Handbook.</p><p style=\"background-color:red;color:white;font-size:12px;font-weight: bold;font-style:italic;text-align: center;\">Sections Management Strategy & Pharmacological Details will not be available after " + String.valueOf(limit) + " uses.</p>";
                    // Above the limit the warning shows zero uses; otherwise it shows limit + 1 -
                    // count, so with limit 25 a count of 25 shows 1 and a count of 26 shows 0.
                    if (recordCount > limit) {
                        warning += "<p style=\"background-color:red;color:white;font-size:12px;font-weight: bold;font-style:italic;text-align: center;\">You have 0 use(s) left in this version.</p></div>";

                    } else {
                        warning += "<p style=\"background-color:red;color:white;font-size:12px;font-weight: bold;font-style:italic;text-align: center;\">You have " + String.valueOf(limit + 1 - recordCount) + " use(s) left in this version.</p></div>";
                    }


                    // Both lists come from the launching intent as Parcelable extras; the pairs
                    // drive the per-pair reports and the items give the drug name list shared by
                    // every report.
                    ArrayList<DrugPair> drugPairs = getIntent().getParcelableArrayListExtra("selected_items");
                    ArrayList<DrugItem> drugItems = getIntent().getParcelableArrayListExtra("items");
                    List<String> drugs = toDrugNames(drugItems);
                    SharedPreferences sharedPreferences = getSharedPreferences("dfdi_settings", Context.MODE_PRIVATE);
                    fontSize = sharedPreferences.getString("FontSize", "small");
                    showPharmacology=sharedPreferences.getString("DisplayPharmacology", "yes");
                    String tableFont="";
                    String descriptionFont="";
                    String headerFont="";
                    // Maps the size setting to CSS sizes for table, description and header text:
                    // small 12/13/13px, medium 14/15/15px, large 16/17/17px.
                    switch (fontSize){
                        case "small":
                            tableFont="12px";
                            descriptionFont="13px";
                            headerFont="13px";
                            break;
                        case "medium":
                            tableFont="14px";
                            descriptionFont="15px";
                            headerFont="15px";
                            break;
                        case "large":
                            tableFont="16px";
                            descriptionFont="17px";
                            headerFont="17px";
                            break;
                        default:
                            tableFont="12px";
                            descriptionFont="13px";
                            headerFont="13px";

                    }

                    String descriptionText = "";
                    // A report made anew, as on turning the screen, starts from no records.
                    InteractionStore.interactions.clear();
                    // Each pair's report HTML is appended in the order of the pairs; the summary
                    // loop below reads InteractionStore.interactions only after all these reports
                    // are built.
                    for (DrugPair drugPair : drugPairs) {
                        InteractionReport report = new InteractionReport(drugPair.getDrugA(), drugPair.getDrugB(), drugPair.getDrugAId(), drugPair.getDrugBId(), context, fontSize, drugs);
                        String reportHtml = report.buildInteractionHtml();
                        descriptionText = descriptionText + reportHtml;
                    }
                    // The warning div comes first, then CSS for the table with id interactions
                    // (striped rows, grey header), the SUMMARY banner and the header row; data
                    // rows are added below and the table is closed after them.
                    htmlContent = warning + "<style>\n" +
                            "#interactions {\n" +
                            "  font-family: \"Trebuchet MS\", Arial, Helvetica, sans-serif;\n" +
                            "  border-collapse: collapse;" +
                            "font-size: "+descriptionFont+";\n" +
                            "  width: 100%;\n" +
                            "}\n" +
                            "#interactions td, #interactions th {\n" +
                            "  border: 1px solid #ddd;" +
                            "font-size: "+tableFont+";\n"+
                            "  padding: 8px;\n" +
                            "}\n" +
                            "#interactions tr:nth-child(even){background-color: #f2f2f2;}\n" +
                            "\n" +
                            "#interactions th {\n" +
                            "  padding-top: 2px;\n" +
                            "  padding-bottom: 2px;\n" +
                            "  text-align: left;\n" +
                            "  background-color: #aaadaa;\n" +
                            "  color:black;\n" +
                            "}\n" +
                            "</style>" +
                            "<p style=\"color:white;font-size:"+headerFont+";font-weight: bold;text-align: center;padding-top:2px;padding-bottom:2px;background-color:black\">SUMMARY</p>\n" +
                            "<table id=\"interactions\" style=\"width:100%\">\n" +
                            "  <tr>\n" +
                            "    <th style=\"color:black\"\n" +
                            ">DRUG 1</th>\n" +
                            "    <th style=\"color:black\"\n>DRUG 2</th>\n" +
                            "    <th style=\"color:black\"\n>INTERACTION</th>\n" +
                            "  </tr>";

                    for(InteractionRecord record: InteractionStore.interactions){
                        // Only an exact, case-sensitive "YES" turns a row red; any other value is
                        // shown plainly in the third column.
                        if(record.hasInteraction.equals("YES")){
                            htmlContent+="<tr style=\"color:red\">";
                            htmlContent+="<td>"+record.drugADisplay+"</td>";
                            htmlContent+="<td>"+record.drugBDisplay+"</td>";
                            htmlContent+="<td style=\"text-align:center\">"+record.hasInteraction+"</td>";
                            htmlContent+="</tr>";
                        } else{
                            htmlContent+="<tr>";
                            htmlContent+="<td>"+record.drugADisplay+"</td>";
                            htmlContent+="<td>"+record.drugBDisplay+"</td>";
                            htmlContent+="<td style=\"text-align:center\">"+record.hasInteraction+"</td>";
                            htmlContent+="</tr>";
                        }
                    }

                    String pharmacologyHtml="";
                    // Blank drugs and zero drug ids: this report is used only for the
                    // sections built from the drug name list.
                    InteractionReport reportForSection = new InteractionReport("", "", 0, 0, context, fontSize, drugs);
                    // The section HTML is read from fields of this report: pharmacologyHtml here
                    // and tableHtml after the description.
                    pharmacologyHtml=reportForSection.pharmacologyHtml;

                    // Order of the finished page: summary table, DESCRIPTION OF INTERACTIONS with
                    // the per-pair text, the section table, pharmacology only when enabled, then
                    // the footer.
                    htmlContent=htmlContent+"</table>\n";
                    htmlContent = htmlContent + "<p style=\"color:white;font-size:"+headerFont+";font-weight: bold;text-align: center;padding-top:2px;padding-bottom:2px;background-color:black\">DESCRIPTION OF INTERACTIONS</p>\n" + descriptionText;
                    htmlContent=htmlContent + reportForSection.tableHtml;
                    if(showPharmacology.equals("yes"))
                    {
                        htmlContent = htmlContent + "<p style=\"color:white;font-size:"+headerFont+";font-weight: bold;text-align: center;padding-top:2px;padding-bottom:2px;background-color:black\">PHARMACOLOGICAL DETAILS</p>\n" + pharmacologyHtml;
                    }

                    htmlContent += "</br> <hr style=\"height:1px;border-width:0;color:gray;background-color:gray\"> <p style=\"color:red;font-size:10px;font-style:italic;text-align: center;padding-top:2px;padding-bottom:2px\">Created by Dug-Drug & Drug-Food Interactions Handbook</p>\n";
                    // getBytes uses the platform default charset, UTF-8 on Android, which matches
                    // the charset given to loadData; Base64 keeps characters such as # and % in
                    // the HTML from being read as URL syntax.
                    byte[] data = htmlContent.getBytes();
                    result = Base64.encodeToString(data, Base64.DEFAULT);
                    // Marks the build done, so running doInBackground again without a reset
                    // returns the empty result.
                    contentLoaded = true;
                }
                return result;
            }

            @Override
            protected void onPostExecute(String htmlContent) {
                super.onPostExecute(htmlContent);
                progressDialog.dismiss();
                webView.loadData(htmlContent, "text/html; charset=UTF-8", "base64");
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Created here on the main thread and stored in the activity field so that
                // onPostExecute and onDestroy can dismiss it.
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("Analysing database. Please wait...");
                progressDialog.show();
            }
        }
        new AnalysisTask(limit, context).execute();
    }

    /**
     * Shows the message in the custom_toast layout, centred vertically, for a short duration.
     */
    private void showToast(String message){
        View toastLayout = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup)findViewById(R.id.custom_toast_container));
        TextView text = (TextView)toastLayout.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastLayout);
        toast.show();
    }

    private void printWebView(WebView webView) {
        // PrintManager and WebView print adapters need API 19, so older devices get a toast
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            PrintManager printManager=(PrintManager) getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printAdapter=webView.createPrintDocumentAdapter();
            // The job name is the app name with DFDI appended; the default print attributes leave
            // the choices to the print dialog.
            String jobName=getString(R.string.app_name)+"DFDI";
            printManager.print(jobName,printAdapter,new PrintAttributes.Builder().build());
        } else{
            // Printing needs Android 4.4 (KitKat) or newer.
            showToast("Your phone's Android version do not support printing.");
        }
    }

    private void showInterstitialAd(){
        // Handler() binds to the calling thread's Looper and runs the check 5000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shows the ad only if it is still loaded and not invalidated at that moment;
                // otherwise nothing happens.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    if (interstitialAd.isAdInvalidated()) {
                        return;
                    }
                    interstitialAd.show();
                }
            }
        },5000);
    }
    @Override
    public void onClick(View view) {
        // Back closes the activity, and print sends the current WebView content to the system
        // print flow; any exception from either is only logged.
        switch (view.getId()){
            case R.id.imgbtnBack:
                try{
                    finish();

                } catch(Exception exc){
                    exc.printStackTrace();
                }
                break;
            case R.id.imgbtnPrint:
                try{
                    printWebView(webView);
                } catch(Exception exc){
                    exc.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, so this order matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.interaction_display);
        webView=(WebView)findViewById(R.id.webView);

        backButton=(ImageButton)findViewById(R.id.imgbtnBack);
        printButton=(ImageButton)findViewById(R.id.imgbtnPrint);


        // Reset so that the task started just below builds the page afresh.
        contentLoaded=false;

        backButton.setOnClickListener(this);
        printButton.setOnClickListener(this);

        // The report build starts before the ad is created, so the spinner and report do not wait
        // on the ad.
        loadInteractions(trialLimit, this);
        interstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        // Every callback only logs, except onAdLoaded, which also schedules the delayed show.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("DFDI", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("DFDI", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("DFDI", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("DFDI", "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad after a short delay once it has loaded.
                showInterstitialAd();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("DFDI", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("DFDI", "Interstitial ad impression logged!");
            }
        });

        // Starts the asynchronous ad load; success leads to onAdLoaded and then
        // showInterstitialAd.
        interstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The spinner of a report still being built, and the ad, are released before the
        // activity is torn down.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Adds nothing beyond the superclass behaviour.
        super.onStart();
    }
}
