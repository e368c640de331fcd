// Stand-in for Google Play billing: one purchase.
package fr.rennelio.util;

public class Purchase
{
    private final String sku;

    public Purchase(String sku)
    {
        this.sku = sku;
    }

    public String getSku()
    {
        return sku;
    }
}
