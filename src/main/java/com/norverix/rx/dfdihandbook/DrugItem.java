/*
 * Holds one drug's generic name, id and status as strings and carries them between Android
 * components through a Parcel as a single three-element string array. The parcel constructor reads
 * that array back in the same order writeToParcel writes it: name, id, status.
 */
package com.norverix.rx.dfdihandbook;

import android.os.Parcel;
import android.os.Parcelable;

public class DrugItem implements Parcelable {
    private String genericName;
    private String drugId;
    private String status;

    //constructor
    public DrugItem() {
        // The no-argument form starts name and id empty but leaves status null until setStatus is
        // called.
        genericName = "";
        drugId = "";
    }

    //getter & setter methods
    public String getGenericName() {
        return genericName;
    }

    public String getDrugId() {
        return drugId;
    }

    public String getStatus(){ return status;}

    public void setGenericName(String name) {
        genericName = name;
    }

    public void setDrugId(String drug_id) {
        drugId = drug_id;
    }

    public void setStatus(String sta) {
        status = sta;
    }

    //constructor using parcel
    public DrugItem(Parcel p){
        // Sized 3 to match the array writeToParcel produces, so index 0 is the name, 1 the id and
        // 2 the status.
        String[] stringArr = new String[3];

        p.readStringArray(stringArr);

        genericName=stringArr[0];
        drugId=stringArr[1];
        status=stringArr[2];
    }

    //parcelable methods
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        String[] stringArr = new String[] {this.genericName,this.drugId,this.status};

        dest.writeStringArray(stringArr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild single items and arrays of items when unparcelling.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DrugItem createFromParcel(Parcel p) {
            return new DrugItem(p);
        }

        public DrugItem[] newArray(int size) {
            return new DrugItem[size];
        }
    };
}
