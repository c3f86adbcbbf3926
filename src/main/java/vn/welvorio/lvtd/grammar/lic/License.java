package vn.welvorio.lvtd.grammar.lic;

import android.content.Context;

/**
 * The Grammar licence: the practice licence check with this product's pair of
 * transform strings.
 */
public class License extends vn.welvorio.lvtd.test.lic.License {
    private static final String TRANSFORM_STRING_1 = "lacdd 1o-8hqHIN4KQB7M";
    private static final String TRANSFORM_STRING_2 = "grammar xrTzmYNjl0DPc";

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
