/*
 * Looks up the pair's interaction id, which also appends an InteractionRecord holding the
 * line-broken display names to InteractionStore.interactions. Only when an id is found does it
 * load the effect text, the three codes mapped to labels, and the management text. Font sizes are
 * fixed before pharmacologyHtml and tableHtml are rendered, because both read the size fields.
 * Stored texts pass through decodeText with a numeric key: a key column for effects, food and
 * monographs, and the interaction id for management. Above premiumLimit searches, management and
 * pharmacology are swapped for a notice.
 */
package com.norverix.rx.dfdihandbook;

import android.app.Application;
import android.database.Cursor;

import java.util.HashMap;
import java.util.List;

/**
 * Builds the HTML for one drug pair, and the food and pharmacology sections of the named drugs.
 * All database lookups and HTML building happen in the constructor.
 */
public class InteractionReport extends Application {
    /**
     * Set by loadInteractionDetails from the last detail row; they stay 0 when no interaction is
     * found, and 0 has no entry in the label maps.
     */
    int severityCode,evidenceCode,onsetCode;
    HashMap<Integer,String> onsetNames = new HashMap<Integer, String>();
    HashMap<Integer,String> evidenceNames = new HashMap<Integer, String>();
    HashMap<Integer,String> severityNames = new HashMap<Integer, String>();
    /**
     * drugADisplay and drugBDisplay are line-broken copies of the names stored in the
     * InteractionRecord, while the header in buildInteractionHtml uses the unbroken names.
     */
    String  severity,evidence,onset,management,interactionSummary,drugA,drugB,drugADisplay,drugBDisplay;
    List<String> drugNames;

    public String pharmacologyHtml="";
    public String tableHtml="";
    /**
     * The defaults equal the "small" sizes, and the constructor's switch sets them before any HTML
     * is built.
     */
    String tableFontSize="13px";
    String smallFontSize="12px";
    String headerFontSize="13px";

    //above this search count, premium-only details are hidden
    int premiumLimit=25;


    /**
     * fontSize is expected as "small", "medium" or "large"; other values keep the 13px/12px/13px
     * defaults. drugNames must not be null, since both builders loop over it.
     */
    public InteractionReport(String drugA, String drugB, int drugId1, int drugId2, android.content.Context context,String fontSize,List<String> drugNames) {
        this.drugA=drugA;
        this.drugB=drugB;

        this.drugADisplay=drugA;
        this.drugBDisplay=drugB;

        this.drugNames=drugNames;

        // Display names get line breaks for narrow cells: a newline is put after every slash;
        // otherwise a name over 15 characters breaks at each space; otherwise it is cut after 14
        // characters, so "hydrochlorothiazide" becomes "hydrochlorothi", a newline, then "azide".
        if(this.drugA.contains("/")){
            this.drugADisplay=drugADisplay.replaceAll("/","/\n");
        }
        else if(this.drugA.contains(" ") && this.drugA.length()>15){
            this.drugADisplay=drugADisplay.replaceAll(" ","\n");
        }
        else if (this.drugA.length()>15) {
            this.drugADisplay=this.drugA.substring(0,14) + "\n" + this.drugA.substring(14);

        }


        // The same three rules apply to the second name.
        if(this.drugB.contains("/")){
            this.drugBDisplay=drugBDisplay.replaceAll("/","/\n");
        }
        else if (this.drugB.contains(" ") && this.drugB.length()>15){
            this.drugBDisplay=drugBDisplay.replaceAll(" ","\n");
        }
        else if (this.drugB.length()>15) {

            this.drugBDisplay=this.drugB.substring(0,14) + "\n" + this.drugB.substring(14);

        }






        // Labels for the codes read from the detail row; get returns null for any code not put
        // here.
        onsetNames.put(1,"No information available");
        onsetNames.put(2,"Immediate onset");
        onsetNames.put(3,"Delayed onset");

        evidenceNames.put(1,"Excellent");
        evidenceNames.put(2,"Good");
        evidenceNames.put(3,"Fair");
        evidenceNames.put(4,"Poor");

        severityNames.put(1,"Contraindicated");
        severityNames.put(2,"Major");
        severityNames.put(3,"Moderate");
        severityNames.put(4,"Minor");


        // Must run after the display names are set, because queryInteraction copies them into the
        // record it stores.
        String interactionId= queryInteraction(drugId1,drugId2);

        // The sentinel string also means "no id"; any other value must parse as an integer, or
        // Integer.valueOf throws.
        if(!(interactionId.equals("No interactions reported"))) {

            // loadInteractionDetails sets the three code fields as a side effect, so the label
            // lookups must follow it.
            interactionSummary = loadInteractionDetails(Integer.valueOf(interactionId));
            severity = severityNames.get(severityCode);
            evidence = evidenceNames.get(evidenceCode);
            onset = onsetNames.get(onsetCode);


            management = loadManagement(Integer.valueOf(interactionId));

            // With premiumLimit at 25, a search count of 26 hides the management text and a count
            // of 25 still shows it.
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
            int searchCount=databaseHelper.getSearchCount();
            if(searchCount>premiumLimit)
                management= "<p style=\"color:red;font-size:12px;font-style:italic;text-align: center;\">"+"Management strategy is available only in Premium version of DFDI Handbook."+"</p>";
        }
        else
            interactionSummary="No interactions reported";



         //table & text to be sized according to user settings


        switch (fontSize) {
            // "small" writes the same values as the field defaults; a null fontSize throws before
            // any case is reached.
            case "small":
                this.tableFontSize = "13px";
                this.smallFontSize = "12px";
                this.headerFontSize = "13px";
                break;
            case "medium":
                this.tableFontSize = "15px";
                this.smallFontSize = "14px";
                this.headerFontSize = "15px";
                break;
            case "large":
                this.tableFontSize = "17px";
                this.smallFontSize = "16px";
                this.headerFontSize = "17px";
                break;
        }
        // Built after the switch so it uses the chosen sizes; it is then replaced wholesale when
        // the search count is over the limit, although the monograph queries run either way.
        pharmacologyHtml=buildPharmacology();

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        int searchCount=databaseHelper.getSearchCount();
        if(searchCount>premiumLimit)
            pharmacologyHtml= "<p style=\"color:red;font-size:12px;font-style:italic;text-align: center;\">"+"Pharmacological Details are available only in Premium version of DDFDI Handbook."+"</p>";


        // Only this food table is left ungated by the search count.
        tableHtml=buildFoodTable();





    }


    //shifts each char by the key's digit sum; reversed when key+23 is odd
    private String decodeText(String encoded, String secret)
    {
        // The key's digit sum is added to each char code and the result is cut to 8 bits; new
        // String then reads those bytes with the platform default charset. Example: key "12" gives
        // 12+23=35, which is odd, so the shift is 3+5=8 and the string is reversed.
        int len = encoded.length();

        byte[] resultByte = new byte[len];

        for(int i=0;i<len;i++)
            resultByte[i]=(byte)(encoded.charAt(i)+digitSum(secret));

        String result  = new String(resultByte);

        if(!isEven(secret))
            result = new StringBuilder(result).reverse().toString();

        return result;
    }
    private int digitSum(String number){
        // Adds 23 before summing, as isEven does for its parity test; Integer.valueOf throws on a
        // non-numeric key.
        int shiftedKey = Integer.valueOf(number)+23;
        String digits =  String.valueOf(shiftedKey);

        int sum = 0;

        // Repeats until one digit remains: 9999+23=10022 gives 1+0+0+2+2=5.
        while(digits.length()>1)
        {
            int len = digits.length();
            sum=0;

            for(int i=0;i<len;i++)
                sum = sum + Character.getNumericValue(digits.charAt(i));

            digits=Integer.toString(sum);

        }
        return sum;
    }

    private Boolean isEven(String number)
    {
        // Tests the key plus 23, so key 12 (35) counts as odd and key 13 (36) as even.
        if ((Integer.valueOf(number)+23)%2==0)
            return true;
        else
            return false;

    }

    /**
     * One header row per drug, then one row listing its decoded effects, or "No food interactions
     * found" when the query returns no rows.
     */
    private String buildFoodTable(){
        StringBuilder html= new StringBuilder();
        // The style block sizes the table with tableFontSize and the cells with smallFontSize, so
        // both must be set before this runs.
        html.append("<style>\n" +
                "#interactions {\n" +
                "  font-family: \"Trebuchet MS\", Arial, Helvetica, sans-serif;\n" +
                "  border-collapse: collapse;"+"font-size: "+this.tableFontSize+";\n" +
                "  width: 100%;\n" +
                "}\n" +
                "#interactions td, #interactions th {\n" +
                "  border: 1px solid #ddd;"+"font-size: "+this.smallFontSize+";\n"+
                "  padding: 8px;\n" +
                "}\n" +
                "#interactions th {\n" +
                "  padding-top: 2px;\n" +
                "  padding-bottom: 2px;\n" +
                "  text-align: left;\n" +
                "  color: white;\n" +
                "}\n" +
                "</style>"+
                "<p style=\"color:white;font-size:"+this.headerFontSize+";font-weight: bold;text-align: center;padding-top:2px;padding-bottom:2px;background-color:black\">FOOD INTERACTIONS</p>\n" +
                "<table id=\"interactions\" style=\"width:100%\">\n");

        String rowsHtml="";

        for (String drugName:drugNames) {
            rowsHtml=rowsHtml+"<tr>";
            rowsHtml=rowsHtml+"<td style=\"text-align:left;color:black;font-weight:bold;\">"+drugName+"</td>";
            rowsHtml=rowsHtml+"</tr>";
            // One cursor per drug, closed at the end of each pass; column 1 is read as the effect
            // text and column 2 as its key.
            Cursor foodRecords = DatabaseHelper.getInstance(this).queryFoodInteractions(drugName);
            if(foodRecords.getCount()==0){
                rowsHtml = rowsHtml + "<tr style=\"color:black\">";
                rowsHtml = rowsHtml + "<td style=\"text-align:left\">";
                rowsHtml = rowsHtml + "<ul>";
                rowsHtml = rowsHtml + "<li>";
                rowsHtml = rowsHtml + "No food interactions found";
                rowsHtml = rowsHtml + "</li>";
                rowsHtml = rowsHtml +"</ul>"+ "</td>";
            }else {
                String effectList="";
                effectList = effectList + "<ul>";
                while (foodRecords.moveToNext()) {


                    // Rows with empty text are skipped, so a drug whose rows are all empty shows
                    // an empty list instead of the no-data message.
                    if (foodRecords.getString(1).length() > 0) {

                        String decodedEffect=decodeText(foodRecords.getString(1),foodRecords.getString(2));

                         effectList=effectList + "<li>";
                        effectList = effectList + decodedEffect;
                        effectList = effectList + "</li>";

                    }

                }
                effectList=effectList+"</ul>";
                rowsHtml = rowsHtml + "<tr style=\"color:black\">";
                rowsHtml = rowsHtml + "<td style=\"text-align:left;font-style:italic\">";
                rowsHtml = rowsHtml + effectList + "</td>";

                }
            foodRecords.close();

            // Closes the effects row opened in either branch.
            rowsHtml=rowsHtml+"</tr>";



        }


        html.append(rowsHtml);
        html.append("</table>\n");
        return html.toString();

    }

    /**
     * Reads the text, its key and the three codes, and the last row wins when there are several.
     * Returns "No interactions reported" when no row exists, which buildInteractionHtml treats as
     * no interaction.
     */
    private String loadInteractionDetails(int interactionId){
        String effect="";
        String secret="";
        Cursor detailRecords = DatabaseHelper.getInstance(this).queryInteraction(interactionId);
        if(detailRecords.getCount()==0){
            effect="No interactions reported";
        }
        else {
            while(detailRecords.moveToNext()){
                effect=detailRecords.getString(0);
                secret=detailRecords.getString(1);
                severityCode=detailRecords.getInt(2);
                evidenceCode=detailRecords.getInt(3);
                onsetCode=detailRecords.getInt(4);
            }

            effect=decodeText(effect,secret);
        }
        detailRecords.close();
        return effect;
    }
    /**
     * Returns column 0 of the last matching row, or the sentinel string when none matches. Either
     * way it appends the pair's display names and a YES or NO flag to
     * InteractionStore.interactions, so each report adds exactly one record.
     */
    private String queryInteraction(int drug1,int drug2) {
        Cursor idRecords = DatabaseHelper.getInstance(this).queryInteractionIds(drug1,drug2);
        String id="";


        InteractionRecord record = new InteractionRecord();
        record.drugADisplay=this.drugADisplay;
        record.drugBDisplay=this.drugBDisplay;

        if(idRecords.getCount()==0) {
            id = "No interactions reported";
            record.hasInteraction="NO";
        }
        else {
            while (idRecords.moveToNext()) {

                id=idRecords.getString(0);
            }
            record.hasInteraction="YES";
        }
        idRecords.close();
        InteractionStore.interactions.add(record);
        return id;
    }

    /**
     * Uses the interaction id itself as the key instead of a stored key column; returns "None
     * found" when there is no row, and otherwise the last row's text.
     */
    private String loadManagement(int interactionId){
        String manag="";
        Cursor managementRecords = DatabaseHelper.getInstance(this).queryManagement(interactionId);
        if(managementRecords.getCount()==0){
            manag="None found";
        }
        else {
            while(managementRecords.moveToNext()){
                manag=managementRecords.getString(0);
            }
            String decodeKey=String.valueOf(interactionId);
            manag=decodeText(manag,decodeKey);
        }
        managementRecords.close();
        return manag;
    }

    /**
     * The title uses the upper-cased unbroken names. The evidence, severity, onset and management
     * sections are added only when the summary is not the sentinel, and every value comes from
     * fields the constructor filled.
     */
    public String buildInteractionHtml(){
        StringBuilder html= new StringBuilder();



        html.append( "<p style=\"color:white;font-size:"+this.headerFontSize+";font-weight: bold;text-align: center;background-color:#979392\">"+this.drugA.toUpperCase() +" & "+this.drugB.toUpperCase()+"</p>" );
        html.append( "<p style=\"color:black;font-size:"+smallFontSize+";font-weight: bold;padding-left: 20px;padding-top:2px;padding-bottom:2px;margin-left:20px; margin-right:20px;background-color: #ded9d8;\">"+"DRUG INTERACTIONS"+"</p>" );

        html.append( "<p style=\"color:black;font-size:"+smallFontSize+";padding-left: 40px;\">"+interactionSummary+"</p>" );

        if(!interactionSummary.equals("No interactions reported")) {
            html.append(  "<p style=\"color:black;font-size:" + smallFontSize + ";font-weight: bold;padding-left: 20px;padding-top:2px;padding-bottom:2px;margin-left:20px; margin-right:20px;background-color: #ded9d8;\">" + "DEGREE OF EVIDENCE" + "</p>" );
            html.append(  "<p style=\"color:black;font-size:" + smallFontSize + ";padding-left: 40px;\">" + evidence + "</p>" );

            html.append(  "<p style=\"color:black;font-size:" + smallFontSize + ";font-weight: bold;padding-left: 20px;padding-top:2px;padding-bottom:2px;margin-left:20px; margin-right:20px;background-color: #ded9d8;\">" + "SEVERITY" + "</p>" );
            html.append(  "<p style=\"color:black;font-size:" + smallFontSize + ";padding-left: 40px;\">" + severity + "</p>" );

            html.append(  "<p style=\"color:black;font-size:" + smallFontSize + ";font-weight: bold;padding-left: 20px;padding-top:2px;padding-bottom:2px;margin-left:20px; margin-right:20px;background-color: #ded9d8;\">" + "ONSET OF INTERACTION" + "</p>" );
            html.append(  "<p style=\"color:black;font-size:" + smallFontSize + ";padding-left: 40px;\">" + onset + "</p>" );

            html.append(  "<p style=\"color:black;font-size:" + smallFontSize + ";font-weight: bold;padding-left: 20px;padding-top:2px;padding-bottom:2px;margin-left:20px; margin-right:20px;background-color: #ded9d8;\">" + "MANAGEMENT STRATEGY" + "</p>" );
            html.append(  "<p style=\"color:black;font-size:" + smallFontSize + ";padding-left: 40px;\">" + management + "</p>" );
        }

        return  html.toString();

    }


    /**
     * One header per drug. Columns 1 and 2 are description and uses, both decoded with the key in
     * column 3. A drug with no rows shows "No data found".
     */
    private String buildPharmacology() {
        // Three reusable opening tags sized by headerFontSize and smallFontSize; each use appends
        // its own closing tag.
        String drugHeading="<p style=\"color:white;font-size:"+headerFontSize+";font-weight: bold;text-align: left;background-color:#818482\">";
        String sectionHeading="<p style=\"color:#5e4c50;font-size:"+headerFontSize+";font-weight: bold;font-style:italic;text-align: left;\">";
        String sectionText="<p style=\"color:black;font-size:"+smallFontSize+";padding-left: 40px;font-style: italic;\">";

        StringBuilder html= new StringBuilder();

        for (String drugName:drugNames) {
            html.append( drugHeading+drugName.toUpperCase()+"</p>" );


            Cursor monographRecords = DatabaseHelper.getInstance(this).queryMonographs(drugName);

            String monographHtml="";
            if(monographRecords.getCount()==0){
                // When rows exist but all their texts are empty, the result is an empty string,
                // not this message.
                monographHtml="No data found";
            }
            else {
                while (monographRecords.moveToNext()) {

                    //each record starts over, so only the last one is kept
                    if (monographRecords.getString(1).length() > 0) {

                        monographHtml = sectionHeading + "DECRIPTION</p>";

                        monographHtml = monographHtml + sectionText+decodeText(monographRecords.getString(1),monographRecords.getString(3))+"</p>";


                    }
                    else {
                        monographHtml = "";
                    }
                    // Uses are appended even when the description was empty, so a drug may show
                    // only a uses section.
                    if (monographRecords.getString(2).length() > 0) {

                        monographHtml = monographHtml + sectionHeading + "USES</p>";

                        monographHtml = monographHtml + sectionText+decodeText(monographRecords.getString(2),monographRecords.getString(3))+"</p>";

                    }
                }


            }
            monographRecords.close();
            html.append(monographHtml);
        }

        return html.toString();
    }








}
