package com.norverix.rx.dfdihandbook;

import android.app.Application;
import android.database.Cursor;

import java.util.HashMap;
import java.util.List;

/**
 * Builds the HTML for one drug pair and its foods. All database lookups and HTML building happen
 * in the constructor.
 */
public class InteractionReport extends Application {
    int severityCode,evidenceCode,onsetCode;
    HashMap<Integer,String> onsetNames = new HashMap<Integer, String>();
    HashMap<Integer,String> evidenceNames = new HashMap<Integer, String>();
    HashMap<Integer,String> severityNames = new HashMap<Integer, String>();
    /**
     * drugADisplay and drugBDisplay are line-wrapped copies for display. drugA and drugB stay as
     * given and head the interaction HTML.
     */
    String  severity,evidence,onset,management,interactionSummary,drugA,drugB,drugADisplay,drugBDisplay;
    List<String> foods;

    public String pharmacologyHtml="";
    public String tableHtml="";
    String tableFontSize="13px";
    String smallFontSize="12px";
    String headerFontSize="13px";

    //above this search count, premium-only details are hidden
    int premiumLimit=25;


    /**
     * fontSize is expected as "small", "medium" or "large"; other values keep the 13px/12px/13px
     * defaults. foods must not be null, since both builders loop over it.
     */
    public InteractionReport(String drugA, String drugB, int drugId1, int drugId2, android.content.Context context,String fontSize,List<String> foods) {
        this.drugA=drugA;
        this.drugB=drugB;

        this.drugADisplay=drugA;
        this.drugBDisplay=drugB;

        this.foods=foods;

        // A slash wins over the other rules: "a/b" becomes "a/\nb" whatever the length. Spaces
        // become line breaks only when the name is longer than 15 characters. A long name with
        // neither gets a break after 14 characters.
        if(this.drugA.contains("/")){
            this.drugADisplay=drugADisplay.replaceAll("/","/\n");
        }
        else if(this.drugA.contains(" ") && this.drugA.length()>15){
            this.drugADisplay=drugADisplay.replaceAll(" ","\n");
        }
        else if (this.drugA.length()>15) {
            String temp=this.drugA.substring(0,14) + "\n" + this.drugA.substring(14);
            this.drugADisplay=temp;

        }


        // Same wrapping rules as for drugA.
        if(this.drugB.contains("/")){
            this.drugBDisplay=drugBDisplay.replaceAll("/","/\n");
        }
        else if (this.drugB.contains(" ") && this.drugB.length()>15){
            this.drugBDisplay=drugBDisplay.replaceAll(" ","\n");
        }
        else if (this.drugB.length()>15) {

            String temp=this.drugB.substring(0,14) + "\n" + this.drugB.substring(14);
            this.drugBDisplay=temp;

        }






        // Code-to-label tables. A code outside 1–3 or 1–4 yields null from get, including the
        // default 0 when no row set it.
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

        // The sentinel string stands for "no id"; any other value must parse as an int.
        if(!(interactionId.equals("No interactions reported"))) {

            // Sets severityCode, evidenceCode and onsetCode as a side effect, so the three lookups
            // below must come after it.
            interactionSummary = loadInteractionDetails(Integer.valueOf(interactionId));
            severity = severityNames.get(severityCode);
            evidence = evidenceNames.get(evidenceCode);
            onset = onsetNames.get(onsetCode);


            // Decoded with the interaction id as key, unlike the details, whose key comes from the
            // row.
            management = loadManagement(Integer.valueOf(interactionId));

            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
            int searchCount=databaseHelper.getSearchCount();
            // Over the limit, the management text is still loaded and decoded, then replaced by a
            // notice.
            if(searchCount>premiumLimit)
                management= "<p style=\"color:red;font-size:12px;font-style:italic;text-align: center;\">"+"Management strategy is available only in Premium version of DFDI Handbook."+"</p>";
        }
        else
            interactionSummary="No interactions reported";



         //table & text to be sized according to user settings


        switch (fontSize) {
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
        // Built only after the font sizes above are chosen, since the markup embeds them; the same
        // holds for the food table.
        pharmacologyHtml=buildPharmacology();

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        int searchCount=databaseHelper.getSearchCount();
        // Same check as for management: the pharmacology HTML is built first and then replaced.
        if(searchCount>premiumLimit)
            pharmacologyHtml= "<p style=\"color:red;font-size:12px;font-style:italic;text-align: center;\">"+"Pharmacological Details are available only in Premium version of DDFDI Handbook."+"</p>";


        tableHtml=buildFoodTable();





    }


    //shifts each char by the key's digit sum; reversed when key+23 is odd
    private String decodeText(String encoded, String secret)
    {
        // The key must parse as an int, both for the shift and for the parity check. The output
        // has one byte per input char.
        int len = encoded.length();

        byte[] resultByte = new byte[len];

        for(int i=0;i<len;i++)
            resultByte[i]=(byte)(encoded.charAt(i)+digitSum(secret));

        String result  = new String(resultByte);

        if(!isEven(secret))
            result = new StringBuilder(result).reverse().toString();

        return result;
    }
    /**
     * Adds 23 to the key, then repeatedly sums the digits until one digit remains. Example: "58"
     * gives 81, then 8+1 = 9.
     */
    private int digitSum(String number){
        int TempSum = Integer.valueOf(number)+23;
        String Res =  String.valueOf(TempSum);

        int sum = 0;

        while(Res.length()>1)
        {
            int len = Res.length();
            sum=0;

            for(int i=0;i<len;i++)
                sum = sum + Character.getNumericValue(Res.charAt(i));

            Res=Integer.toString(sum);

        }
        return sum;
    }

    private Boolean isEven(String number)
    {
        // Tests the parity of key+23, so an even key tests odd here and its result is reversed.
        if ((Integer.valueOf(number)+23)%2==0)
            return true;
        else
            return false;

    }

    /**
     * One header row per food, then one row listing its decoded effects, or "No food interactions
     * found" when the query returns no rows.
     */
    private String buildFoodTable(){
        StringBuilder htm= new StringBuilder();
        htm.append("<style>\n" +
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

        String htm2="";

        for (String eachFood:foods) {
            htm2=htm2+"<tr>";
            htm2=htm2+"<td style=\"text-align:left;color:black;font-weight:bold;\">"+eachFood+"</td>";
            htm2=htm2+"</tr>";
            Cursor monoRecords = DatabaseHelper.getInstance(this).queryFoodInteractions(eachFood);
            if(monoRecords.getCount()==0){
                htm2 = htm2 + "<tr style=\"color:black\">";
                htm2 = htm2 + "<td style=\"text-align:left\">";
                htm2 = htm2 + "<ul>";
                htm2 = htm2 + "<li>";
                htm2 = htm2 + "No food interactions found";
                htm2 = htm2 + "</li>";
                htm2 = htm2 +"</ul>"+ "</td>";
            }else {
                String temp="";
                temp = temp + "<ul>";
                while (monoRecords.moveToNext()) {


                    // Column 1 is the encoded effect and column 2 its key. Rows with an empty
                    // effect add nothing, so the list can end up empty.
                    if (monoRecords.getString(1).length() > 0) {

                        String decodedEffect=decodeText(monoRecords.getString(1),monoRecords.getString(2));

                         temp=temp + "<li>";
                        temp = temp + decodedEffect;
                        temp = temp + "</li>";

                    }

                }
                temp=temp+"</ul>";
                htm2 = htm2 + "<tr style=\"color:black\">";
                htm2 = htm2 + "<td style=\"text-align:left;font-style:italic\">";
                htm2 = htm2 + temp + "</td>";

                }
            monoRecords.close();

            htm2=htm2+"</tr>";



        }


        htm.append(htm2);
        htm.append("</table>\n");
        return htm.toString();

    }

    /**
     * Only the last row's values are kept; the columns are effect, key, and the severity, evidence
     * and onset codes. With no rows the codes keep their previous values and the sentinel summary
     * is returned.
     */
    private String loadInteractionDetails(int interactionId){
        String effect="";
        String secret="";
        Cursor monoRecords = DatabaseHelper.getInstance(this).queryInteraction(interactionId);
        if(monoRecords.getCount()==0){
            effect="No interactions reported";
        }
        else {
            while(monoRecords.moveToNext()){
                effect=monoRecords.getString(0);
                secret=monoRecords.getString(1);
                severityCode=monoRecords.getInt(2);
                evidenceCode=monoRecords.getInt(3);
                onsetCode=monoRecords.getInt(4);
            }

            effect=decodeText(effect,secret);
        }
        monoRecords.close();
        return effect;
    }
    /**
     * Adds one record to InteractionStore.interactions on every call, even when no interaction is
     * found. With several rows the last id wins.
     */
    private String queryInteraction(int drug1,int drug2) {
        Cursor monoRecords = DatabaseHelper.getInstance(this).queryInteractionIds(drug1,drug2);
        String id="";


        InteractionRecord ia = new InteractionRecord();
        ia.drugADisplay=this.drugADisplay;
        ia.drugBDisplay=this.drugBDisplay;

        if(monoRecords.getCount()==0) {
            id = "No interactions reported";
            ia.hasInteraction="NO";
        }
        else {
            while (monoRecords.moveToNext()) {

                id=monoRecords.getString(0);
            }
            ia.hasInteraction="YES";
        }
        monoRecords.close();
        InteractionStore.interactions.add(ia);
        return id;
    }

    /**
     * Returns "None found" without decoding when there are no rows; otherwise returns the last
     * row's text, decoded.
     */
    private String loadManagement(int interactionId){
        String manag="";
        Cursor monoRecords = DatabaseHelper.getInstance(this).queryManagement(interactionId);
        if(monoRecords.getCount()==0){
            manag="None found";
        }
        else {
            while(monoRecords.moveToNext()){
                manag=monoRecords.getString(0);
            }
            String decodeKey=String.valueOf(interactionId);
            manag=decodeText(manag,decodeKey);
        }
        monoRecords.close();
        return manag;
    }

    /**
     * The detail sections appear only when a summary was found. The heading uses the plain
     * uppercased drugA and drugB, not the wrapped display forms.
     */
    public String buildInteractionHtml(){
        StringBuilder htm= new StringBuilder();



        htm.append( "<p style=\"color:white;font-size:"+this.headerFontSize+";font-weight: bold;text-align: center;background-color:#979392\">"+this.drugA.toUpperCase() +" & "+this.drugB.toUpperCase()+"</p>" );
        htm.append( "<p style=\"color:black;font-size:"+smallFontSize+";font-weight: bold;padding-left: 20px;padding-top:2px;padding-bottom:2px;margin-left:20px; margin-right:20px;background-color: #ded9d8;\">"+"DRUG INTERACTIONS"+"</p>" );

        htm.append( "<p style=\"color:black;font-size:"+smallFontSize+";padding-left: 40px;\">"+interactionSummary+"</p>" );

        if(!interactionSummary.equals("No interactions reported")) {
            htm.append(  "<p style=\"color:black;font-size:" + smallFontSize + ";font-weight: bold;padding-left: 20px;padding-top:2px;padding-bottom:2px;margin-left:20px; margin-right:20px;background-color: #ded9d8;\">" + "DEGREE OF EVIDENCE" + "</p>" );
            htm.append(  "<p style=\"color:black;font-size:" + smallFontSize + ";padding-left: 40px;\">" + evidence + "</p>" );

            htm.append(  "<p style=\"color:black;font-size:" + smallFontSize + ";font-weight: bold;padding-left: 20px;padding-top:2px;padding-bottom:2px;margin-left:20px; margin-right:20px;background-color: #ded9d8;\">" + "SEVERITY" + "</p>" );
            htm.append(  "<p style=\"color:black;font-size:" + smallFontSize + ";padding-left: 40px;\">" + severity + "</p>" );

            htm.append(  "<p style=\"color:black;font-size:" + smallFontSize + ";font-weight: bold;padding-left: 20px;padding-top:2px;padding-bottom:2px;margin-left:20px; margin-right:20px;background-color: #ded9d8;\">" + "ONSET OF INTERACTION" + "</p>" );
            htm.append(  "<p style=\"color:black;font-size:" + smallFontSize + ";padding-left: 40px;\">" + onset + "</p>" );

            htm.append(  "<p style=\"color:black;font-size:" + smallFontSize + ";font-weight: bold;padding-left: 20px;padding-top:2px;padding-bottom:2px;margin-left:20px; margin-right:20px;background-color: #ded9d8;\">" + "MANAGEMENT STRATEGY" + "</p>" );
            htm.append(  "<p style=\"color:black;font-size:" + smallFontSize + ";padding-left: 40px;\">" + management + "</p>" );
        }

        return  htm.toString();

    }


    /**
     * One header per food. Columns 1 and 2 are description and uses, both decoded with the key in
     * column 3. A food with no rows shows "No data found".
     */
    private String buildPharmacology() {
        String startHCMono="<p style=\"color:white;font-size:"+headerFontSize+";font-weight: bold;text-align: left;background-color:#818482\">";
        String startHCMono2="<p style=\"color:blue;font-size:"+smallFontSize+";font-weight: bold;padding-left: 20px;padding-top:2px;padding-bottom:2px;margin-left:20px; margin-right:20px;background-color: #a7aaa7;\">";
        String startHCMono3="<p style=\"color:#5e4c50;font-size:"+headerFontSize+";font-weight: bold;font-style:italic;text-align: left;\">";
        String startHCMono4="<p style=\"color:black;font-size:"+smallFontSize+";padding-left: 40px;font-style: italic;\">";

        StringBuilder htm= new StringBuilder();

        for (String eachFood:foods) {
            htm.append( startHCMono+eachFood.toUpperCase()+"</p>" );


            Cursor monoRecords = DatabaseHelper.getInstance(this).queryMonographs(eachFood);
            int i=monoRecords.getPosition();
            int y=monoRecords.getCount();

            String htm2="";
            if(monoRecords.getCount()==0){
                htm2="No data found";
            }
            else {
                while (monoRecords.moveToNext()) {

                    String x1=monoRecords.getString(1);
                    String x2=monoRecords.getString(2);

                    //each record starts over, so only the last one is kept
                    if (monoRecords.getString(1).length() > 0) {

                        htm2 = startHCMono3 + "DECRIPTION</p>";

                        htm2 = htm2 + startHCMono4+decodeText(monoRecords.getString(1),monoRecords.getString(3))+"</p>";


                    }
                    else {
                        htm2 = "";
                    }
                    if (monoRecords.getString(2).length() > 0) {

                        htm2 = htm2 + startHCMono3 + "USES</p>";

                        htm2 = htm2 + startHCMono4+decodeText(monoRecords.getString(2),monoRecords.getString(3))+"</p>";

                    }
                }


            }
            monoRecords.close();
            htm.append(htm2);
        }

        return htm.toString();
    }








}
