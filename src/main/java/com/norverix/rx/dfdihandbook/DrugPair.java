/*
 * Stores two drug names and their numeric ids as one pair and moves it through a Parcel as a
 * two-string array followed by a two-int array. PairBuilder creates these pairs, and the getters
 * return each side's name and id.
 */
package com.norverix.rx.dfdihandbook;

import android.os.Parcel;
import android.os.Parcelable;

public class DrugPair implements Parcelable {
    private String drugA,drugB;
    private int id1,id2;

    public DrugPair(Parcel p){

        int[] idArr = new int[2];

        String[] stringArr = new String[2];
        // Strings are read before ints, in the same order writeToParcel writes them; swapping
        // these two reads would misread the parcel.
        p.readStringArray(stringArr);
        p.readIntArray(idArr);

        drugA=stringArr[0];
        drugB=stringArr[1];

        id1=idArr[0];
        id2=idArr[1];
    }

    public DrugPair(String drugA,String drugB,int id1,int id2){
        this.drugA=drugA;
        this.drugB=drugB;

        this.id1=id1;
        this.id2=id2;
    }

    public String getDrugA() {
        return drugA;
    }

    public int getDrugAId() {
        return id1;
    }

    public String getDrugB() {
        return drugB;
    }

    public int getDrugBId() {
        return id2;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        String[] stringArr = new String[] {this.drugA,this.drugB};
        int[] intArr = new int[] {this.id1,this.id2};

        dest.writeStringArray(stringArr);
        dest.writeIntArray(intArr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild pairs and arrays of pairs from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DrugPair createFromParcel(Parcel in) {
            return new DrugPair(in);
        }

        public DrugPair[] newArray(int size) {
            return new DrugPair[size];
        }
    };


}
