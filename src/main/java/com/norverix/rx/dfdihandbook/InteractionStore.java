/*
 * Holds one app-wide list of interaction records in a static field; MainScreen clears it before
 * each new search.
 */
package com.norverix.rx.dfdihandbook;

import java.util.ArrayList;

public class InteractionStore
{
    public static ArrayList<InteractionRecord> interactions=new ArrayList<>();


}
