/*
 * Supplies the base licence class with this product's two transform strings through the overridden
 * getters; the constructor only forwards the context.
 */
package vn.com.welvorio.picture.lic;

import android.content.Context;

/**
 * The Picture dictionary's licence: the practice licence check with this product's pair of
 * transform strings.
 */
public class License extends vn.welvorio.lvtd.test.lic.License {
    private static final String TRANSFORM_STRING_1 = "lacdd CT-lEYgEZkA1C6B";
    private static final String TRANSFORM_STRING_2 = "picture BfsdGRssjhDF9";

    public License(Context pContext)
    {
        super(pContext);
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
}
