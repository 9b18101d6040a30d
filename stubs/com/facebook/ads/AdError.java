package com.facebook.ads;

/**
 * Stand-in for the ad SDK's error: carries the message that a listener logs.
 */
public class AdError
{
    private final String errorMessage;

    public AdError(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }
}
