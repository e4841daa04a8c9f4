/*
 * Persists the customer's order details in the private SharedPreferences file "aicn_global" and
 * reads them back as an OrderForm. Single text fields are written with saveField, the whole form
 * with saveAll, and a separate delivery flag with saveDelivery and isDelivery. Every write opens
 * its own editor and calls commit, which writes synchronously before returning. loadForm
 * substitutes empty strings and zeros for keys never written.
 */
package com.ixtadex.aicn.ordering;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class OrderFormHolder {

    /**
     * Writes and loadForm share these keys, so renaming one leaves data stored under the old name
     * unreadable.
     */
    private static String nameKey = "order_detail_name";
    private static String firstNameKey = "order_detail_firstname";
    private static String lastNameKey = "order_detail_lastname";
    private static String ageKey = "order_detail_age";
    private static String locationKey = "order_detail_location";
    private static String streetKey = "order_detail_street";
    private static String postalCodeKey = "order_detail_postalcode";
    private static String cityKey = "order_detail_city";
    private static String phoneKey = "order_detail_phone";
    private static String emailKey = "order_detail_email";
    private static String dtmsKey = "order_detail_dtms";
    private static String methodKey = "order_detail_method";
    private static String paymentKey = "order_detail_payment";
    private static String deliveryKey = "order_detail_delivery";


    public static class OrderForm{
        public String name, firstName, lastName, age, location, street, postalCode, city, phone, email;
        public long dtms;
        public int payment, method;

        public OrderForm(){
            this.name = "";
            this.firstName = "";
            this.lastName = "";
            // The default here is "0", but loadForm passes "" when no age was saved.
            this.age = "0";
            this.location = "";
            this.street = "";
            this.postalCode = "";
            this.city = "";
            this.phone = "";
            this.email = "";
            // The default timestamp is the current time, but loadForm passes 0 when none was
            // saved.
            this.dtms = Calendar.getInstance().getTimeInMillis();
            this.method = 0;
            this.payment = 0;
        }

        public OrderForm(String name, String firstName, String lastName, String age,
                         String location, String street, String postalCode, String city, String phone,
                         String email, long dtms, int method, int payment){
            // Every field is overwritten right after this(), so none of the defaults survive, and
            // null arguments are stored as given.
            this();
            this.name = name;
            this.firstName = firstName;
            this.lastName = lastName;
            this.age = age;
            this.location = location;
            this.street = street;
            this.postalCode = postalCode;
            this.city = city;
            this.phone = phone;
            this.email = email;
            this.dtms = dtms;
            this.method = method;
            this.payment = payment;
        }

        /**
         * Covers only the text fields; dtms, method and payment can be written only through
         * saveAll.
         */
        public enum FormField {
            Name,
            FirstName,
            LastName,
            Age,
            Location,
            Street,
            PostalCode,
            City,
            Phone,
            Email;
        }

    }

    /**
     * With a null value, putString removes the key, so the next loadForm returns "" for that
     * field.
     */
    public static void saveField(Context context, OrderForm.FormField field, String value){

        SharedPreferences.Editor preferences = getPreferences(context).edit();

        // Every FormField constant has a case, and commit runs in all cases.
        switch (field){
            case Name: preferences.putString(nameKey, value);
                break;
            case FirstName: preferences.putString(firstNameKey, value);
                break;
            case LastName: preferences.putString(lastNameKey, value);
                break;
            case Age: preferences.putString(ageKey, value);
                break;
            case Location: preferences.putString(locationKey, value);
                break;
            case Street: preferences.putString(streetKey, value);
                break;
            case PostalCode: preferences.putString(postalCodeKey, value);
                break;
            case City: preferences.putString(cityKey, value);
                break;
            case Phone: preferences.putString(phoneKey, value);
                break;
            case Email: preferences.putString(emailKey, value);
                break;
        }

        // commit writes on the calling thread before returning, unlike apply.
        preferences.commit();
    }

    /**
     * The delivery flag is not touched here; it changes only through saveDelivery.
     */
    public static void saveAll(Context context, String name, String firstName, String lastName, String age, String location,
                                             String street, String postalCode, String city, String phone, String email, long dtms, int method, int payment){

        SharedPreferences.Editor preferences = getPreferences(context).edit();

        // All thirteen values go through one editor and one commit, so they are stored together.
        preferences.putString(nameKey, name)
                    .putString(firstNameKey, firstName)
                    .putString(lastNameKey, lastName)
                    .putString(ageKey, age)
                    .putString(locationKey, location)
                    .putString(streetKey, street)
                    .putString(postalCodeKey, postalCode)
                    .putString(cityKey, city)
                    .putString(phoneKey, phone)
                    .putString(emailKey, email)
                    .putLong(dtmsKey, dtms)
                    .putInt(methodKey, method)
                    .putInt(paymentKey, payment);

                preferences.commit();
    }

    public static void saveDelivery(Context context, boolean delivered){

        SharedPreferences.Editor preferences = getPreferences(context).edit();

        preferences.putBoolean(deliveryKey, delivered);
        preferences.commit();
    }

    public static boolean isDelivery(Context context){

        // Defaults to false when saveDelivery was never called.
        return getPreferences(context).getBoolean(deliveryKey, false);
    }

    /**
     * Declared to return Object, so callers cast the result to OrderForm.
     */
    public static Object loadForm(Context context){

        SharedPreferences preferences = getPreferences(context);

        return new OrderForm(
          preferences.getString(nameKey, ""),
          preferences.getString(firstNameKey, ""),
          preferences.getString(lastNameKey, ""),
          preferences.getString(ageKey,""),
          preferences.getString(locationKey, ""),
          preferences.getString(streetKey, ""),
          preferences.getString(postalCodeKey,""),
          preferences.getString(cityKey,""),
          preferences.getString(phoneKey,""),
          preferences.getString(emailKey, ""),
          preferences.getLong(dtmsKey, 0L),
          preferences.getInt(methodKey, 0),
          preferences.getInt(paymentKey, 0)
        );
    }

    private static SharedPreferences getPreferences(Context context){
        // MODE_PRIVATE limits the file to this app's own user id.
        return context.getSharedPreferences("aicn_global", Context.MODE_PRIVATE);
    }
}
