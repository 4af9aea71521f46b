/*
 * Groups stateless helpers for recipe screens: date labels, dp/px conversion, a connectivity
 * check, the US-or-metric quantity setting and a fraction span builder. The quantity helpers share
 * the "quantity_unit" key in the private "sc_setting" preferences. quantityUnitIsUS reads that
 * key, and when it holds neither unit it derives one from the default locale and stores it through
 * editQuantityUnit. getQuantityUnitByLocale then picks which of two unit strings to show for that
 * answer. setFractionStyle turns fractions in a text into smaller, raised numerators over smaller
 * denominators.
 */
package com.valvilio.recipe.android.model.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.DisplayMetrics;

import com.valvilio.recipe.android.io.application.AppConstants;
import com.valvilio.recipe.android.io.application.OysApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtility{
    private CommonUtility(){

    }

    public static String getMonthNameAndDate(String strDate){
        Calendar calendar = Calendar.getInstance();

        String strMonthName = "";

        try{
            // The input must be year/month/day separated by slashes. On a ParseException the
            // calendar keeps the current time, so the label then shows today's month and day.
            calendar.setTime(new SimpleDateFormat("yyyy/MM/dd").parse(strDate));
        }catch(ParseException e){
            e.printStackTrace();
        }
        if(calendar != null){
            // Maps the zero-based Calendar month to an uppercase three-letter abbreviation,
            // followed by a space and the unpadded day of month.
            switch(calendar.get(Calendar.MONTH)){
                case Calendar.JANUARY:
                    strMonthName = "JAN " + calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.FEBRUARY:
                    strMonthName = "FEB " + calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.MARCH:
                    strMonthName = "MAR " + calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.APRIL:
                    strMonthName = "APR " + calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.MAY:
                    strMonthName = "MAY " + calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.JUNE:
                    strMonthName = "JUN " + calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.JULY:
                    strMonthName = "JUL " + calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.AUGUST:
                    strMonthName = "AUG " + calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.SEPTEMBER:
                    strMonthName = "SEP " + calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.OCTOBER:
                    strMonthName = "OCT " + calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.NOVEMBER:
                    strMonthName = "NOV " + calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.DECEMBER:
                    strMonthName = "DEC " + calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                default:
                    break;
            }
        }

        return strMonthName;
    }

    public static int convertDpToPx(float dp,Context context){
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the scale relative to a 160 dpi screen, and the product is rounded
        // up: at 240 dpi, 1.5 dp gives 2.25, which returns 3. A null context returns 0.
        int px = (int) Math.ceil(metrics.densityDpi / 160.0f * dp);
        return px;
    }

    public static int convertPxToDp(float px,Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before truncating rounds non-negative results to the nearest integer: with
        // density 3, 100 px gives 33.83, which truncates to 33.
        int dp = (int) (px / metrics.density + 0.5f);
        return dp;
    }

    public static boolean isNetworkEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is still connecting counts as enabled; a missing ConnectivityManager or
        // no active network gives false.
        NetworkInfo networkInfoObj = cm != null ? cm.getActiveNetworkInfo() : null;
        return null != networkInfoObj && networkInfoObj.isConnectedOrConnecting();
    }

    public static boolean quantityUnitIsUS() {
        String quantityUnit;
        SharedPreferences sharedPreferences = OysApp.get().getSharedPreferences("sc_setting", Context.MODE_PRIVATE);
        quantityUnit = sharedPreferences.getString("quantity_unit", null);
        // A stored US value returns true and a stored METRIC value returns false without
        // consulting the locale. Any other value, including the null default when nothing is
        // stored, falls through to the locale branch.
        if (!AppConstants.QUANTITY_UNIT.US.getUnit().equals(quantityUnit)) {
            if (AppConstants.QUANTITY_UNIT.METRIC.getUnit().equals(quantityUnit)) {
                return false;
            } else {
                Locale currentLocale = Locale.getDefault();
                // Only an en_US default locale selects US. The choice is saved, so later calls
                // return the stored value even if the locale changes.
                if (Locale.US.equals(currentLocale)) {
                    editQuantityUnit(AppConstants.QUANTITY_UNIT.US);
                    return true;
                } else {
                    editQuantityUnit(AppConstants.QUANTITY_UNIT.METRIC);
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Returns unitUS when isUS is true and unitMetric otherwise, or null when the chosen string is
     * null; the other string is never used as a fallback.
     */
    public static String getQuantityUnitByLocale(boolean isUS, String unitUS, String unitMetric) {
        String localeUnitJa = null;
        if (isUS) {
            if (unitUS != null) {
                localeUnitJa = unitUS;
            }
        } else {
            if (unitMetric != null) {
                localeUnitJa = unitMetric;
            }
        }
        if(localeUnitJa != null){
            // Replaces each full-width ideographic space with an ordinary space.
            localeUnitJa = localeUnitJa.replaceAll("　", " ");
        }

        return localeUnitJa;
    }

    public static void editQuantityUnit(AppConstants.QUANTITY_UNIT unit) {
        SharedPreferences sharedPreferences = OysApp.get().getSharedPreferences("sc_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("quantity_unit", unit.getUnit());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following quantityUnitIsUS call already sees the new unit.
        editor.apply();
    }





    // Set fraction style: numerator and denominator of each fraction are shrunk, numerator raised
    /*
     *  params:@str text be set style
     *  return:text after set style;
     */
    public static SpannableStringBuilder setFractionStyle(String str){
        // Matches a numerator and a denominator of one or two digits each with no leading zero,
        // such as 1/2 or 12/16. As whole tokens, 0/1 and 123/4 do not match.
        Pattern pattern = Pattern.compile("[1-9]{1}[0-9]{0,1}/[1-9]{1}[0-9]{0,1}");
        Matcher matcher = pattern.matcher(str);
        //Result SpannableStringBuilder
        SpannableStringBuilder resultStringBuilder = new SpannableStringBuilder();
        // When no fraction appears anywhere, the text is returned unsplit with one trailing space,
        // the same trailing space the token loop leaves.
        if(!matcher.find()){
            resultStringBuilder.append(str).append(" ");
        }else{
            // Splits on single spaces, so "1/2 cup" gives the tokens "1/2" and "cup" and becomes
            // "1/2 cup " with the fraction styled. A token such as "1/2cup" or "(1/2)" fails
            // matches() and stays plain.
            String[] ingredientListSplit=str.split(" ");
            for(String ingredient:ingredientListSplit){
                matcher = pattern.matcher(ingredient);

                if(matcher.matches()){
                    String fraction=matcher.group();
                    String[] fraction2Num= fraction.split("/");

                    // set sub-style for numerator:分子
                    String numerator=fraction2Num[0];
                    SpannableString subStringNumerator = new SpannableString(numerator);

                    // getSpanFlags on a span that was never attached returns 0, so these spans are
                    // set with flags 0.
                    subStringNumerator.setSpan(new RelativeSizeSpan(0.7F),
                            0,
                            numerator.length(),
                            subStringNumerator.getSpanFlags(new RelativeSizeSpan(0.7F)));
                    subStringNumerator.setSpan(new SuperscriptSpan() ,
                            0,
                            numerator.length(),
                            subStringNumerator.getSpanFlags(new SuperscriptSpan()));
                    resultStringBuilder.append(subStringNumerator);


                    // set sub-style for denominator:分母
                    String denominator=fraction2Num[1];
                    SpannableString subStringDenominator = new SpannableString(denominator);
                    subStringDenominator .setSpan(new RelativeSizeSpan(0.7F),
                            0,
                            denominator.length(),
                            subStringDenominator .getSpanFlags(new RelativeSizeSpan(0.7F)));


                    // appending style for fraction
                    resultStringBuilder.append("/");
                    resultStringBuilder.append(subStringDenominator);
                    resultStringBuilder.append(" ");
                }else{
                    // default
                    resultStringBuilder.append(ingredient).append(" ");
                }

            }

        }
        return resultStringBuilder;
    }

}
