/*
 * Holds drawable resource ids as public static ints that other code passes wherever an Android
 * drawable id is expected. The hex-named fields hold fixed literals, while the named fields
 * further down copy their values from R.drawable when the class is initialized. Nothing here
 * resolves or checks an id; callers hand the int to the resources API themselves.
 */
package app.resources;

/**
 * Only static members, so callers read the class directly; none is final, so a reassignment by any
 * code changes the value for every later reader.
 */
public abstract class DrawableIds {

    // Each field is named after the hexadecimal resource id it holds
    public static int drawable7f0800de = 2131230942;
    /**
     * Worked example of the naming rule: 0x7f080000 is 2131230720, and 0x7f0800df = 2131230720 +
     * 223 = 2131230943.
     */
    public static int drawable7f0800df = 2131230943;
    public static int drawable7f0800e0 = 2131230944;
    public static int drawable7f0800e1 = 2131230945;
    public static int drawable7f0800e2 = 2131230946;
    public static int drawable7f0800e4 = 2131230948;
    public static int drawable7f0800ea = 2131230954;
    public static int drawable7f0800f8 = 2131230968;
    public static int drawable7f0800f9 = 2131230969;
    public static int drawable7f0800fa = 2131230970;
    public static int drawable7f0800fb = 2131230971;
    public static int drawable7f0800fd = 2131230973;
    /**
     * These literals are fixed in source, so if R's drawable ids are renumbered they keep the old
     * numbers, unlike the fields assigned from R below.
     */
    public static int drawable7f080108 = 2131230984;
    public static int drawable7f080109 = 2131230985;
    public static int drawable7f08010d = 2131230989;
    public static int drawable7f08010e = 2131230990;
    public static int drawable7f08010f = 2131230991;
    public static int drawable7f080111 = 2131230993;
    public static int drawable7f080112 = 2131230994;
    public static int drawable7f080113 = 2131230995;
    public static int drawable7f08013a = 2131231034;
    public static int drawable7f08013e = 2131231038;
    public static int drawable7f08013f = 2131231039;
    public static int drawable7f08014a = 2131231050;
    public static int drawable7f08014b = 2131231051;

    /**
     * A second run of the same range, lower than the block above: 0x57 is 87, giving 2131230720 +
     * 87 = 2131230807.
     */
    public static int drawable7f080057 = 2131230807;
    public static int drawable7f080058 = 2131230808;
    public static int drawable7f08005c = 2131230812;
    public static int drawable7f08005e = 2131230814;
    public static int drawable7f080093 = 2131230867;
    public static int drawable7f08009f = 2131230879;
    public static int drawable7f0800a0 = 2131230880;
    public static int drawable7f0800a1 = 2131230881;
    public static int drawable7f0800a4 = 2131230884;
    public static int drawable7f0800a9 = 2131230889;
    public static int drawable7f0800aa = 2131230890;
    public static int drawable7f0800ac = 2131230892;
    public static int drawable7f0800b0 = 2131230896;
    public static int drawable7f0800b1 = 2131230897;
    public static int drawable7f0800b2 = 2131230898;
    public static int drawable7f0800bb = 2131230907;
    public static int drawable7f0800bc = 2131230908;
    public static int drawable7f0800be = 2131230910;
    public static int drawable7f0800c6 = 2131230918;
    public static int drawable7f0800cb = 2131230923;
    public static int drawable7f0800cc = 2131230924;
    public static int drawable7f0800d1 = 2131230929;
    public static int drawable7f0800d2 = 2131230930;
    public static int drawable7f0800db = 2131230939;
    public static int drawable7f0800dc = 2131230940;
    public static int drawable7f0800dd = 2131230941;

    // merchant
    public static int ic_success = R.drawable.ic_success;

    // signin
    public static int announcement = R.drawable.announcement;
    /**
     * The field name differs from the resource name (ic_close), so search by either when tracing
     * it.
     */
    public static int close = R.drawable.ic_close;
    // home
    public static int ic_search = R.drawable.ic_search;
    public static int ic_clear = R.drawable.ic_clear;
    public static int ic_snackbar = R.drawable.ic_snackbar;
    public static int img_empty_history = R.drawable.img_empty_history;
    public static int img_no_result = R.drawable.img_no_result;
    public static int img_invalid_keyword = R.drawable.img_invalid_keyword;
    /**
     * Same id as ic_snackbar above: two names for one drawable, and reassigning one leaves the
     * other unchanged.
     */
    public static int snackbarIcon = R.drawable.ic_snackbar;
    public static int illustration = R.drawable.img_terms;
    public static int copyIcon = R.drawable.ic_copy;
}
