// Stand-in for Google Play billing: the result of a billing call.
package fr.rennelio.util;

public class BillingResult
{
    static final int OK = 0;
    static final int UNAVAILABLE = 3;

    private final int response;
    private final String message;

    BillingResult(int response, String message)
    {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess()
    {
        return response == OK;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    public String getMessage()
    {
        return message;
    }
}
