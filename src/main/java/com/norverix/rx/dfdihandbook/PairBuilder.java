/*
 * Turns a drug list into every unordered pair of distinct positions, each pair once, in list
 * order; n drugs give n(n-1)/2 pairs, so 4 drugs give 6.
 */
package com.norverix.rx.dfdihandbook;

import java.util.ArrayList;

public class PairBuilder {

    ArrayList<DrugPair> pairs=new ArrayList<>();

    public PairBuilder(ArrayList<DrugItem> drugList) {

        for (int i = 0; i<drugList.size(); i++) { // outer loop
            for (int k = i+1; k < drugList.size(); k++) { // inner loop pairs item i with every later item

                // Integer.valueOf throws NumberFormatException if a drug id string is not a
                // number.
                DrugPair drugPair=new DrugPair(drugList.get(i).getGenericName(),drugList.get(k).getGenericName(),Integer.valueOf(drugList.get(i).getDrugId()),Integer.valueOf(drugList.get(k).getDrugId()));
                pairs.add(drugPair);
            }
        }


    }


    public ArrayList<DrugPair> getPairs(){
        return this.pairs;
    }




}
