// Stand-in for Google Play billing: the purchases a user holds. The helper hands an empty one;
// only a test's own call adds a purchase.
package fr.rennelio.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory
{
    private final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku)
    {
        return purchases.containsKey(sku);
    }

    public void addPurchase(Purchase purchase)
    {
        purchases.put(purchase.getSku(), purchase);
    }
}
