/*
 * Supplies this product's pair of transform strings to the inherited licence check and turns a key
 * into a readable expiry text. get_date_expride first runs checkLicense, then takes the password
 * and date characters from fixed positions of the upper-cased key. It asks getDateFromCandidate
 * for the expiry and formats it with a wording chosen by the check's status.
 */
package vn.welvorio.lvtd.lic;

import android.content.Context;
import android.text.format.DateFormat;

import vn.welvorio.lvtd_eve_full.R;

/**
 * The MTD dictionary's licence (also the pack's): the practice licence check with this product's
 * pair of transform strings.
 */
public class License extends vn.welvorio.lvtd.test.lic.License {
    private static final String TRANSFORM_STRING_1 = "lacdd xr-a4ISenuG2V2l";
    private static final String TRANSFORM_STRING_2 = "mtd RnSCuJpWN1sZ2R77q";

    private Context mContext;

    public License(Context pContext)
    {
        super(pContext);
        mContext = pContext;
    }

    @Override
    public String Get_TRANSFORM_STRING_1()
    {
        return TRANSFORM_STRING_1;
    }

    @Override
    public String Get_TRANSFORM_STRING_2()
    {
        return TRANSFORM_STRING_2;
    }

    /**
     * The key's expiry as text. A key that checkLicense does not refuse carries the password in
     * its key chars, so its date chars decode as in checkLicense.
     */
    public String get_date_expride(String strLicense)
    {
        int status = checkLicense(strLicense);
        if (status == REG_INVALID)
            return mContext.getString(R.string.register_invalid_content);
        // The two position sets take 16 characters from indexes 0 to 18, so the key must be at
        // least 19 characters long.
        String key = strLicense.toUpperCase();
        StringBuffer pwd = new StringBuffer();
        for (int i : new int[] { 1, 3, 6, 7, 10, 13, 15, 17 })
            pwd.append(key.charAt(i));
        StringBuffer date = new StringBuffer();
        for (int i : new int[] { 0, 2, 5, 8, 11, 12, 16, 18 })
            date.append(key.charAt(i));
        long dateExpired = getDateFromCandidate(pwd.toString(), date.toString());
        // getDateFromCandidate returning 5768 means the key never expires; any other value is
        // formatted as milliseconds.
        if (dateExpired == 5768)
            return mContext.getString(R.string.license_date_forever);
        String day = DateFormat.format("dd/MM/yyyy", dateExpired).toString();
        // REG_SUCCESSFUL reads as valid until the date; every other status that is not REG_INVALID
        // reads as expired on it.
        return mContext.getString(status == REG_SUCCESSFUL ? R.string.license_date_until
                : R.string.license_date_expired, day);
    }
}
