package com.norverix.rx.dfdihandbook;

//stores the display names of a drug pair and whether an interaction was found
public class InteractionRecord {
    public String drugADisplay;
    public String drugBDisplay;
    /**
     * Set to "YES" or "NO" by InteractionReport.queryInteraction.
     */
    public String hasInteraction;
}
