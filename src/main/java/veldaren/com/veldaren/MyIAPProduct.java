/*
 * Holds one in-app product's SKU, store details and purchased flag, and offers static helpers that
 * apply the same operation across a list of products. Products are serialised into strings
 * delimited by '=' and '^'. Each product stores its four fields in the calling Activity's private
 * preferences, under keys made by appending Purchased, Title, Description or Price to the SKU.
 * Loading and saving happen only when called: retreiveAllFromPreferences fills the list from
 * stored values, and saveAllToPreferences writes it back.
 */
package veldaren.com.veldaren;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class MyIAPProduct {

    String m_Sku = "";
    boolean m_Purchased = false;
    String  m_Title = "" ;
    String  m_Description = "" ;
    String  m_Price = "";

    public MyIAPProduct(String sku)
    {
        m_Sku = sku;
        m_Purchased = false;
        m_Title = "" ;
        m_Description = "" ;
        m_Price = "";
    }

    /**
     * Builds one record as sku=title=description=price^, for example gold=Gold=More coins=$1^. A
     * reader can only split it cleanly if no field contains = or ^.
     */
    public String getIAPString()
    {
        String fieldSeparator = "=";
        String recordEnd = "^";
        return m_Sku + fieldSeparator + m_Title + fieldSeparator + m_Description + fieldSeparator + m_Price + recordEnd;
    }
    /**
     * Returns p=sku^ for a purchased product and an empty string otherwise, so unpurchased
     * products add nothing when records are concatenated.
     */
    public String getIAPPurchasedString()
    {
        String fieldSeparator = "=";
        String recordEnd = "^";
        String s = "";
        if (m_Purchased)
        {
            s = "p" + fieldSeparator + m_Sku + recordEnd ;
        }
        return s;
    }

    /**
     * The context must be an Activity or the cast throws; commit writes the removals synchronously
     * before returning.
     */
    public void removePreferences(Context context)
    {
        SharedPreferences sharedPref = ((Activity)context).getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(m_Sku + "Purchased");
        editor.remove(m_Sku + "Title");
        editor.remove(m_Sku + "Description");
        editor.remove(m_Sku + "Price");

        editor.commit();
    }
    public void setSkuDetails(String Title, String Description, String Price)
    {
        m_Title = Title;
        m_Description = Description;
        m_Price = Price;

    }
    /**
     * Uses the same four SKU-based keys as retreiveFromPreferences, so a value saved here is what
     * that method reads back.
     */
    public void saveToPreferences(Context context)
    {
        SharedPreferences sharedPref = ((Activity)context).getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(m_Sku + "Purchased", m_Purchased);
        editor.putString(m_Sku + "Title", m_Title);
        editor.putString(m_Sku + "Description", m_Description);
        editor.putString(m_Sku + "Price", m_Price);
        editor.commit();
    }
    /**
     * Missing keys fall back to not purchased and empty strings, the same values the constructor
     * sets.
     */
    private void retreiveFromPreferences(Context context)
    {
        SharedPreferences sharedPref = ((Activity)context).getPreferences(Context.MODE_PRIVATE);

        m_Purchased = sharedPref.getBoolean(m_Sku + "Purchased", false);
        m_Title = sharedPref.getString(m_Sku + "Title", "");
        m_Description = sharedPref.getString(m_Sku + "Description", "");
        m_Price = sharedPref.getString(m_Sku + "Price", "");

    }
    public static void setArrayPurchased(ArrayList<MyIAPProduct> IAPProducts, boolean purchased)
    {
        for (MyIAPProduct product : IAPProducts) {
            product.m_Purchased = purchased;
        }
    }
    /**
     * Stops at the first product whose SKU matches, so only one entry changes even if the list
     * holds duplicate SKUs; an unknown SKU changes nothing.
     */
    public static void setArrayPurchasedBySku(String Sku, ArrayList<MyIAPProduct> IAPProducts, boolean purchased)
    {
        for (MyIAPProduct product : IAPProducts) {
            if (Sku.equals(product.m_Sku))
            {
                product.m_Purchased = purchased;
                break;
            }
        }
    }

    public static String getArrayIAPString(ArrayList<MyIAPProduct> IAPProducts)
    {
        String s = "";
        for (MyIAPProduct product : IAPProducts) {
            s = s + product.getIAPString();
        }

        return s;
    }
    /**
     * Concatenates the purchase records of purchased products only, for example p=a^p=c^ when the
     * first and third of three are bought, and yields an empty string when none is.
     */
    public static String getArrayIAPPurchasedString(ArrayList<MyIAPProduct> IAPProducts)
    {
        String s = "";
        for (MyIAPProduct product : IAPProducts) {

            String s2 = product.getIAPPurchasedString();
            if (s2.length() > 0) {
                s = s + s2;
            }
        }

        return s;
    }

    public static int getArrayIAPNumberPurchases(ArrayList<MyIAPProduct> IAPProducts)
    {
        int ret = 0;
        for (MyIAPProduct product : IAPProducts) {
            if (product.m_Purchased) {
                ret++;
            }
        }

        return ret;
    }
    public static void saveAllToPreferences(ArrayList<MyIAPProduct> IAPProducts, Context context) {
        for (MyIAPProduct product : IAPProducts) {
            product.saveToPreferences(context);
        }
    }

    public static void retreiveAllFromPreferences(ArrayList<MyIAPProduct> IAPProducts, Context context) {
        for (MyIAPProduct product : IAPProducts) {
            product.retreiveFromPreferences(context);
        }
    }
    public static void removeAllPreferences(ArrayList<MyIAPProduct> IAPProducts, Context context) {
        for (MyIAPProduct product : IAPProducts) {
            product.removePreferences(context);
        }
    }

    /**
     * Unlike setArrayPurchasedBySku, this does not stop at the first match, so every product with
     * the given SKU receives the details.
     */
    public static void setSkuDetails(ArrayList<MyIAPProduct> IAPProducts,String Sku, String Title, String Description, String Price) {
        for (MyIAPProduct product : IAPProducts) {
            if (Sku.equals(product.m_Sku))
            {
                product.setSkuDetails(Title,Description,Price);
            }
        }
    }
}
