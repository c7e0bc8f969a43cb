/*
 * Collects string resource ids as public static ints that the rest of the app reads directly. The
 * first block holds literal numbers whose field names give the same value in hexadecimal, all
 * within the 0x7f11 range; the second block takes each value from R.string, grouped under section
 * comments. Every field is an id, not text, so a caller still resolves it through Android
 * resources, for example with getString, before showing it. No field depends on another, so the
 * order in which they are initialized during class loading does not matter.
 */
package app.resources;

/**
 * Made only of static fields; none is final, so a reassignment anywhere is seen by every later
 * reader, and none is a compile-time constant, which rules them out as switch case labels.
 */
public abstract class ResourceIds {

    // Each field is named after the hexadecimal resource id it holds
    public static int resource7f110000 = 2131820544;
    /**
     * Decimal values follow the names: 0x7f110000 is 2131820544, so 0x7f1100cf = 2131820544 + 207
     * = 2131820751.
     */
    public static int resource7f1100cf = 2131820751;
    public static int resource7f110172 = 2131820914;
    public static int resource7f11024d = 2131821133;
    public static int resource7f1102c1 = 2131821249;
    public static int resource7f11034b = 2131821387;
    /**
     * The list is not in numeric order: each line jumps to a distant id and later lines come back
     * to low ones, so look a field up by name rather than by position.
     */
    public static int resource7f110001 = 2131820545;
    public static int resource7f1100d2 = 2131820754;
    public static int resource7f110173 = 2131820915;
    public static int resource7f11024e = 2131821134;
    public static int resource7f1102c3 = 2131821251;
    public static int resource7f11034c = 2131821388;
    /**
     * To check or add an entry, subtract 2131820544 and compare the result with the last three hex
     * digits: 2131820573 - 2131820544 = 29 = 0x1d.
     */
    public static int resource7f11001d = 2131820573;
    public static int resource7f1100d6 = 2131820758;
    public static int resource7f110174 = 2131820916;
    public static int resource7f11024f = 2131821135;
    public static int resource7f1102c8 = 2131821256;
    public static int resource7f11034d = 2131821389;
    public static int resource7f110021 = 2131820577;
    public static int resource7f1100d7 = 2131820759;
    public static int resource7f110175 = 2131820917;
    public static int resource7f110250 = 2131821136;
    public static int resource7f1102c9 = 2131821257;
    /**
     * Here 0x350 = 848, and 2131820544 + 848 = 2131821392.
     */
    public static int resource7f110350 = 2131821392;
    public static int resource7f110022 = 2131820578;
    public static int resource7f1100dd = 2131820765;
    public static int resource7f110176 = 2131820918;
    public static int resource7f110253 = 2131821139;
    public static int resource7f1102ce = 2131821262;
    public static int resource7f110354 = 2131821396;
    public static int resource7f11002a = 2131820586;
    public static int resource7f1100de = 2131820766;
    public static int resource7f11017a = 2131820922;
    public static int resource7f110256 = 2131821142;
    public static int resource7f1102cf = 2131821263;
    public static int resource7f110356 = 2131821398;
    public static int resource7f11002d = 2131820589;
    public static int resource7f1100e0 = 2131820768;
    public static int resource7f110181 = 2131820929;
    public static int resource7f110262 = 2131821154;
    public static int resource7f1102d5 = 2131821269;
    public static int resource7f110357 = 2131821399;
    /**
     * These numbers are fixed in source; if R's string ids are renumbered they keep their old
     * values, while the fields assigned from R.string further down follow the new ones.
     */
    public static int resource7f110030 = 2131820592;
    public static int resource7f1100e4 = 2131820772;
    public static int resource7f110189 = 2131820937;
    public static int resource7f110264 = 2131821156;
    public static int resource7f1102d8 = 2131821272;
    /**
     * 0x360 = 864, so 2131820544 + 864 = 2131821408.
     */
    public static int resource7f110360 = 2131821408;
    public static int resource7f110031 = 2131820593;
    public static int resource7f1100e5 = 2131820773;
    public static int resource7f11018d = 2131820941;
    public static int resource7f110267 = 2131821159;
    public static int resource7f1102d9 = 2131821273;
    public static int resource7f11036b = 2131821419;
    public static int resource7f110032 = 2131820594;
    public static int resource7f1100e6 = 2131820774;
    public static int resource7f110190 = 2131820944;
    public static int resource7f110268 = 2131821160;
    public static int resource7f1102da = 2131821274;
    public static int resource7f11036c = 2131821420;
    public static int resource7f110033 = 2131820595;
    public static int resource7f1100e7 = 2131820775;
    public static int resource7f11019d = 2131820957;
    public static int resource7f110269 = 2131821161;
    public static int resource7f1102df = 2131821279;
    public static int resource7f11036d = 2131821421;
    public static int resource7f110034 = 2131820596;
    public static int resource7f1100e8 = 2131820776;
    public static int resource7f1101a5 = 2131820965;
    public static int resource7f11026a = 2131821162;
    public static int resource7f1102e0 = 2131821280;
    public static int resource7f11036e = 2131821422;
    public static int resource7f11003a = 2131820602;
    public static int resource7f1100ea = 2131820778;
    public static int resource7f1101a7 = 2131820967;
    public static int resource7f110273 = 2131821171;
    public static int resource7f1102e2 = 2131821282;
    public static int resource7f110044 = 2131820612;
    public static int resource7f1100ec = 2131820780;
    public static int resource7f1101a8 = 2131820968;
    public static int resource7f110274 = 2131821172;
    public static int resource7f1102e3 = 2131821283;
    public static int resource7f110045 = 2131820613;
    public static int resource7f1100f7 = 2131820791;
    public static int resource7f1101ab = 2131820971;
    public static int resource7f110277 = 2131821175;
    public static int resource7f1102e5 = 2131821285;
    public static int resource7f110048 = 2131820616;
    public static int resource7f1100f8 = 2131820792;
    public static int resource7f1101ac = 2131820972;
    public static int resource7f110278 = 2131821176;
    public static int resource7f1102e6 = 2131821286;
    /**
     * A caller that copied one of these ints into its own variable keeps that copy, even if the
     * field is reassigned later.
     */
    public static int resource7f11004a = 2131820618;
    public static int resource7f1100f9 = 2131820793;
    public static int resource7f1101ad = 2131820973;
    public static int resource7f110279 = 2131821177;
    public static int resource7f1102e8 = 2131821288;
    public static int resource7f11004e = 2131820622;
    public static int resource7f1100fa = 2131820794;
    public static int resource7f1101ae = 2131820974;
    public static int resource7f11027a = 2131821178;
    public static int resource7f1102e9 = 2131821289;
    public static int resource7f11004f = 2131820623;
    public static int resource7f1100fc = 2131820796;
    public static int resource7f1101af = 2131820975;
    public static int resource7f11027b = 2131821179;
    public static int resource7f1102ea = 2131821290;
    public static int resource7f110051 = 2131820625;
    public static int resource7f1100fd = 2131820797;
    public static int resource7f1101b0 = 2131820976;
    public static int resource7f11027e = 2131821182;
    public static int resource7f1102ec = 2131821292;
    public static int resource7f110052 = 2131820626;
    public static int resource7f1100ff = 2131820799;
    public static int resource7f1101b1 = 2131820977;
    public static int resource7f11027f = 2131821183;
    public static int resource7f1102ed = 2131821293;
    /**
     * Worked example: 0x75 = 117, and 2131820544 + 117 = 2131820661.
     */
    public static int resource7f110075 = 2131820661;
    public static int resource7f11010d = 2131820813;
    public static int resource7f1101b2 = 2131820978;
    public static int resource7f110287 = 2131821191;
    public static int resource7f1102ef = 2131821295;
    public static int resource7f11008c = 2131820684;
    public static int resource7f11010e = 2131820814;
    public static int resource7f1101c3 = 2131820995;
    public static int resource7f110288 = 2131821192;
    public static int resource7f1102f0 = 2131821296;
    public static int resource7f11008d = 2131820685;
    public static int resource7f11010f = 2131820815;
    public static int resource7f1101c7 = 2131820999;
    public static int resource7f11028b = 2131821195;
    public static int resource7f1102f3 = 2131821299;
    public static int resource7f11008f = 2131820687;
    public static int resource7f110111 = 2131820817;
    public static int resource7f1101c8 = 2131821000;
    public static int resource7f11028c = 2131821196;
    /**
     * 0x2f8 = 760, giving 2131820544 + 760 = 2131821304.
     */
    public static int resource7f1102f8 = 2131821304;
    public static int resource7f110095 = 2131820693;
    public static int resource7f110113 = 2131820819;
    public static int resource7f1101c9 = 2131821001;
    public static int resource7f11028d = 2131821197;
    public static int resource7f1102fa = 2131821306;

    /**
     * The blank line only splits the source; this block continues the same 0x7f11 range, e.g. 0x96
     * = 150 gives 2131820694.
     */
    public static int resource7f110096 = 2131820694;
    public static int resource7f11011d = 2131820829;
    public static int resource7f1101ca = 2131821002;
    public static int resource7f11028e = 2131821198;
    public static int resource7f1102fe = 2131821310;
    public static int resource7f110097 = 2131820695;
    public static int resource7f110126 = 2131820838;
    public static int resource7f1101cb = 2131821003;
    public static int resource7f11028f = 2131821199;
    public static int resource7f11030e = 2131821326;
    public static int resource7f110098 = 2131820696;
    public static int resource7f110129 = 2131820841;
    public static int resource7f1101d2 = 2131821010;
    public static int resource7f110292 = 2131821202;
    public static int resource7f110311 = 2131821329;
    public static int resource7f110099 = 2131820697;
    public static int resource7f11012e = 2131820846;
    public static int resource7f1101d3 = 2131821011;
    public static int resource7f110293 = 2131821203;
    public static int resource7f110312 = 2131821330;
    public static int resource7f11009b = 2131820699;
    public static int resource7f11013a = 2131820858;
    public static int resource7f1101d4 = 2131821012;
    public static int resource7f110295 = 2131821205;
    public static int resource7f110313 = 2131821331;
    public static int resource7f11009d = 2131820701;
    public static int resource7f110140 = 2131820864;
    public static int resource7f1101d5 = 2131821013;
    public static int resource7f110299 = 2131821209;
    public static int resource7f110314 = 2131821332;
    public static int resource7f1100a9 = 2131820713;
    public static int resource7f110141 = 2131820865;
    public static int resource7f1101d6 = 2131821014;
    public static int resource7f11029d = 2131821213;
    /**
     * In the 0x300 span: 0x318 = 792, so 2131820544 + 792 = 2131821336.
     */
    public static int resource7f110318 = 2131821336;
    public static int resource7f1100ab = 2131820715;
    public static int resource7f110146 = 2131820870;
    public static int resource7f1101d9 = 2131821017;
    public static int resource7f11029e = 2131821214;
    public static int resource7f11031a = 2131821338;
    public static int resource7f1100ac = 2131820716;
    public static int resource7f110148 = 2131820872;
    public static int resource7f1101dd = 2131821021;
    public static int resource7f1102a2 = 2131821218;
    public static int resource7f11031c = 2131821340;
    public static int resource7f1100ad = 2131820717;
    public static int resource7f110149 = 2131820873;
    public static int resource7f1101e7 = 2131821031;
    public static int resource7f1102a3 = 2131821219;
    public static int resource7f11031e = 2131821342;
    public static int resource7f1100ae = 2131820718;
    public static int resource7f110154 = 2131820884;
    public static int resource7f1101e8 = 2131821032;
    public static int resource7f1102a4 = 2131821220;
    public static int resource7f110320 = 2131821344;
    public static int resource7f1100af = 2131820719;
    public static int resource7f11015d = 2131820893;
    public static int resource7f1101e9 = 2131821033;
    public static int resource7f1102a5 = 2131821221;
    public static int resource7f110324 = 2131821348;
    public static int resource7f1100b0 = 2131820720;
    public static int resource7f11015e = 2131820894;
    public static int resource7f1101ea = 2131821034;
    public static int resource7f1102aa = 2131821226;
    public static int resource7f110325 = 2131821349;
    public static int resource7f1100b2 = 2131820722;
    public static int resource7f110161 = 2131820897;
    public static int resource7f1101eb = 2131821035;
    public static int resource7f1102ab = 2131821227;
    public static int resource7f110326 = 2131821350;
    public static int resource7f1100b4 = 2131820724;
    public static int resource7f110162 = 2131820898;
    public static int resource7f1101ec = 2131821036;
    public static int resource7f1102ac = 2131821228;
    public static int resource7f11032a = 2131821354;
    public static int resource7f1100be = 2131820734;
    public static int resource7f110163 = 2131820899;
    public static int resource7f1101ed = 2131821037;
    public static int resource7f1102ad = 2131821229;
    public static int resource7f11032b = 2131821355;
    public static int resource7f1100bf = 2131820735;
    public static int resource7f110164 = 2131820900;
    /**
     * A jump between neighbouring ids, such as 0x1ed to 0x204, only means the ids in between have
     * no field here; nothing requires the ids to be contiguous.
     */
    public static int resource7f110204 = 2131821060;
    public static int resource7f1102ae = 2131821230;
    public static int resource7f11032c = 2131821356;
    public static int resource7f1100c0 = 2131820736;
    public static int resource7f110166 = 2131820902;
    public static int resource7f110207 = 2131821063;
    public static int resource7f1102af = 2131821231;
    public static int resource7f11032d = 2131821357;
    public static int resource7f1100c1 = 2131820737;
    public static int resource7f110167 = 2131820903;
    public static int resource7f110208 = 2131821064;
    public static int resource7f1102b2 = 2131821234;
    public static int resource7f11032f = 2131821359;
    public static int resource7f1100c2 = 2131820738;
    public static int resource7f110168 = 2131820904;
    public static int resource7f11020e = 2131821070;
    public static int resource7f1102b4 = 2131821236;
    public static int resource7f110330 = 2131821360;
    public static int resource7f1100c3 = 2131820739;
    public static int resource7f110169 = 2131820905;
    public static int resource7f110211 = 2131821073;
    public static int resource7f1102b9 = 2131821241;
    public static int resource7f110331 = 2131821361;
    public static int resource7f1100c4 = 2131820740;
    public static int resource7f11016a = 2131820906;
    public static int resource7f110212 = 2131821074;
    public static int resource7f1102ba = 2131821242;
    public static int resource7f110335 = 2131821365;
    public static int resource7f1100c5 = 2131820741;
    public static int resource7f11016b = 2131820907;
    public static int resource7f110213 = 2131821075;
    public static int resource7f1102bc = 2131821244;
    public static int resource7f11033c = 2131821372;
    public static int resource7f1100c9 = 2131820745;
    public static int resource7f11016d = 2131820909;
    public static int resource7f110214 = 2131821076;
    public static int resource7f1102bd = 2131821245;
    public static int resource7f11033e = 2131821374;
    public static int resource7f1100cd = 2131820749;
    public static int resource7f110170 = 2131820912;
    public static int resource7f110215 = 2131821077;
    public static int resource7f1102bf = 2131821247;
    public static int resource7f11033f = 2131821375;
    public static int resource7f1100ce = 2131820750;
    public static int resource7f110171 = 2131820913;
    public static int resource7f110216 = 2131821078;
    public static int resource7f1102c0 = 2131821248;
    /**
     * Last literal: 0x34a = 842, giving 2131821386. A new literal must keep its name and its value
     * matched by hand, since nothing checks one against the other.
     */
    public static int resource7f11034a = 2131821386;

    // Readable names that callers use, each the id of its string in the generated R
    public static int errorTitle = R.string.errorTitle;
    /**
     * From here on, values come from R.string at class initialization, so each one tracks its
     * string even when ids are renumbered; field names mostly repeat the R names, but the push
     * entry at the end does not.
     */
    public static int defaultErrorMessage = R.string.defaultErrorMessage;
    /**
     * Errors get separate fields per code, like this e09 title and message pair; nothing here maps
     * an error code to a field, so the caller must choose the field itself.
     */
    public static int e09ErrorTitle = R.string.e09ErrorTitle;
    public static int e09ErrorMessage = R.string.e09ErrorMessage;
    /**
     * otpErrorMessage is its own id, apart from the signin group's otpEmpty, otpExpired and
     * otpInvalid.
     */
    public static int otpErrorMessage = R.string.otpErrorMessage;
    /**
     * e0005 has only a message entry and no title of its own here; a title for it has to come from
     * another field, such as errorTitle.
     */
    public static int e0005ErrorMessage = R.string.e0005ErrorMessage;
    public static int serviceErrorMessage = R.string.serviceErrorMessage;
    public static int e06ErrorMessage = R.string.e06ErrorMessage;

    // merchant
    public static int itemQrTab = R.string.itemQrTab;
    /**
     * Unlike the signin group, merchant entries are not in alphabetical order, so searching by
     * name is the reliable way to find one.
     */
    public static int merchantQrTab = R.string.merchantQrTab;
    public static int share_qr = R.string.share_qr;
    /**
     * select_all and unselect_all are two separate ids; switching the label between them is up to
     * the caller.
     */
    public static int select_all = R.string.select_all;
    public static int unselect_all = R.string.unselect_all;
    public static int deleteLabel = R.string.deleteLabel;
    /**
     * Singular and plural wordings each have their own id for title, message and deleted notice,
     * so the caller picks one by count; nothing here does.
     */
    public static int deleteItemTitle = R.string.deleteItemTitle;
    public static int deleteItemsTitle = R.string.deleteItemsTitle;
    public static int deleteItemMessage = R.string.deleteItemMessage;
    public static int deleteItemsMessage = R.string.deleteItemsMessage;
    public static int itemDeletedMessage = R.string.itemDeletedMessage;
    public static int itemsDeletedMessage = R.string.itemsDeletedMessage;
    public static int unnamedItem = R.string.unnamedItem;
    public static int createdDate = R.string.createdDate;
    public static int noPrice = R.string.noPrice;
    public static int badgeLabel = R.string.badgeLabel;
    /**
     * datePattern and weekdayPattern are ids of strings, not patterns: a caller must load the text
     * with getString before handing it to a date formatter.
     */
    public static int datePattern = R.string.datePattern;
    public static int weekdayPattern = R.string.weekdayPattern;
    /**
     * Holds a string id from R.string, resolved the same way as its neighbours.
     */
    public static int bitmap_no_transactions = R.string.bitmap_no_transactions;
    public static int noName = R.string.noName;
    public static int descriptionLabel = R.string.descriptionLabel;
    public static int noDescription = R.string.noDescription;
    public static int summaryHint = R.string.summaryHint;
    /**
     * editSuccessTitle and editSuccessMessage are a title and message held as two ids, so each can
     * be changed alone.
     */
    public static int editSuccessTitle = R.string.editSuccessTitle;
    public static int editSuccessMessage = R.string.editSuccessMessage;
    public static int itemScreenTitle = R.string.itemScreenTitle;
    public static int edit = R.string.edit;
    public static int bottomAction = R.string.bottomAction;
    /**
     * Separate ids for amounts above and below the allowed range; the caller must pick one.
     */
    public static int refundAmountTooHigh = R.string.refundAmountTooHigh;
    public static int refundAmountTooLow = R.string.refundAmountTooLow;
    public static int customWalletIssueTitle = R.string.customWalletIssueTitle;
    public static int customWalletIssueMessage = R.string.customWalletIssueMessage;
    /**
     * bottomButtonLabel, primaryButtonLabel and secondaryButtonLabel are three independent ids,
     * and signin has its own bottomButtonText, so editing one string leaves the others unchanged.
     */
    public static int bottomButtonLabel = R.string.bottomButtonLabel;
    public static int primaryButtonLabel = R.string.primaryButtonLabel;
    public static int secondaryButtonLabel = R.string.secondaryButtonLabel;
    public static int amountLabel = R.string.amountLabel;
    public static int totalAmountLabel = R.string.totalAmountLabel;
    public static int expiryText = R.string.expiryText;
    public static int notesLabel = R.string.notesLabel;
    /**
     * Field names keep the R names exactly, including SIDE_requesting_Page_Title and requesting_;
     * renaming a string resource means changing its right-hand side here too, or the build fails.
     */
    public static int SIDE_requesting_Page_Title = R.string.SIDE_requesting_Page_Title;
    public static int request_collection_success_title = R.string.request_collection_success_title;
    public static int request_collection_success_message = R.string.request_collection_success_message;
    public static int page_Back = R.string.page_Back;
    public static int pending_requests = R.string.pending_requests;
    public static int requesting_ = R.string.requesting_;
    public static int collection_amount_Label = R.string.collection_amount_Label;
    /**
     * Seven numbered expiry labels held as separate fields with no array over them, so choosing
     * one by a number needs a mapping in the caller; an eighth label needs both a new string in R
     * and a new field.
     */
    public static int EXPIRY_LABEL_1 = R.string.EXPIRY_LABEL_1;
    public static int EXPIRY_LABEL_2 = R.string.EXPIRY_LABEL_2;
    public static int EXPIRY_LABEL_3 = R.string.EXPIRY_LABEL_3;
    public static int EXPIRY_LABEL_4 = R.string.EXPIRY_LABEL_4;
    public static int EXPIRY_LABEL_5 = R.string.EXPIRY_LABEL_5;
    public static int EXPIRY_LABEL_6 = R.string.EXPIRY_LABEL_6;
    public static int EXPIRY_LABEL_7 = R.string.EXPIRY_LABEL_7;

    // signin
    public static int biometricPromptNegative = R.string.biometricPromptNegative;
    /**
     * The signin group is kept in character-code order, where uppercase letters sort before an
     * underscore and the underscore before lowercase, which is why firstTabTitle comes before
     * first_time_login_guide_button; keeping that order keeps the list easy to search.
     */
    public static int biometricPromptSubtitle = R.string.biometricPromptSubtitle;
    public static int biometricPromptTitle = R.string.biometricPromptTitle;
    public static int bottomButtonText = R.string.bottomButtonText;
    public static int changePasswordHint = R.string.changePasswordHint;
    public static int changePasswordTitle = R.string.changePasswordTitle;
    public static int confirmPasswordLabel = R.string.confirmPasswordLabel;
    /**
     * Inputs keep a hint id and an error id as separate fields, as with userId and organisationId
     * below.
     */
    public static int emailError = R.string.emailError;
    public static int emailHint = R.string.emailHint;
    public static int enableFingerprintLabel = R.string.enableFingerprintLabel;
    public static int fingerprintEnabledTip = R.string.fingerprintEnabledTip;
    public static int firstTabSubtitle = R.string.firstTabSubtitle;
    public static int firstTabTitle = R.string.firstTabTitle;
    public static int first_time_login_guide_button = R.string.first_time_login_guide_button;
    public static int first_time_login_guide_text1 = R.string.first_time_login_guide_text1;
    public static int first_time_login_guide_text2 = R.string.first_time_login_guide_text2;
    public static int first_time_login_guide_title = R.string.first_time_login_guide_title;
    public static int loginButtonTitle = R.string.loginButtonTitle;
    public static int newPasswordLabel = R.string.newPasswordLabel;
    public static int newPasswordPlaceholder = R.string.newPasswordPlaceholder;
    /**
     * newPinLengthError, pinLengthError and reEnterPinLengthError are three distinct ids, so
     * editing one message leaves the other two as they are.
     */
    public static int newPinLengthError = R.string.newPinLengthError;
    public static int organisationIdError = R.string.organisationIdError;
    public static int organisationIdHint = R.string.organisationIdHint;
    public static int otpEmpty = R.string.otpEmpty;
    public static int otpExpired = R.string.otpExpired;
    /**
     * otpExpired and otpExpiredCountdown are distinct ids, even though one name extends the other.
     */
    public static int otpExpiredCountdown = R.string.otpExpiredCountdown;
    public static int otpInvalid = R.string.otpInvalid;
    public static int otpSentTo = R.string.otpSentTo;
    /**
     * pager_tab_first and pager_tab_second are separate from firstTabTitle and secondTabTitle;
     * each pair points at its own strings.
     */
    public static int pager_tab_first = R.string.pager_tab_first;
    public static int pager_tab_second = R.string.pager_tab_second;
    public static int passwordNotMatchError = R.string.passwordNotMatchError;
    public static int passwordPolicyError = R.string.passwordPolicyError;
    public static int pinHint = R.string.pinHint;
    public static int pinHintText = R.string.pinHintText;
    public static int pinInputFieldText = R.string.pinInputFieldText;
    public static int pinLengthError = R.string.pinLengthError;
    public static int pinMismatchError = R.string.pinMismatchError;
    public static int reEnterPinLengthError = R.string.reEnterPinLengthError;
    public static int resendCountdown = R.string.resendCountdown;
    public static int secondTabSubtitle = R.string.secondTabSubtitle;
    public static int secondTabTitle = R.string.secondTabTitle;
    public static int submitButton = R.string.submitButton;
    public static int userIdError = R.string.userIdError;
    public static int userIdHint = R.string.userIdHint;
    public static int verifyButton = R.string.verifyButton;
    public static int verifyIdentityTitle = R.string.verifyIdentityTitle;
    // home
    public static int search_hint = R.string.search_hint;
    /**
     * The home group is not sorted. empty_history, no_search_result and invalid_keyword have names
     * like the image fields in DrawableIds (img_empty_history, img_no_result,
     * img_invalid_keyword), but the two classes hold no link between them.
     */
    public static int empty_history = R.string.empty_history;
    public static int no_search_result = R.string.no_search_result;
    public static int invalid_keyword = R.string.invalid_keyword;
    public static int refund_success = R.string.refund_success;
    /**
     * iconEnabled and iconDisabled hold string ids from R.string, not drawable ids.
     */
    public static int iconEnabled = R.string.iconEnabled;
    public static int iconDisabled = R.string.iconDisabled;
    public static int sellerModeInProgressHint = R.string.sellerModeInProgressHint;
    public static int shareButtonText = R.string.shareButtonText;
    public static int pageTitle = R.string.pageTitle;
    public static int copyHint = R.string.copyHint;
    public static int shareTemplate = R.string.shareTemplate;
    /**
     * termsPrefix and termsLink are two separate strings, so any code that shows them as one line
     * joins them itself.
     */
    public static int termsPrefix = R.string.termsPrefix;
    public static int termsLink = R.string.termsLink;
    public static int introText = R.string.introText;
    public static int easy_login_title = R.string.easy_login_title;
    public static int profile_title = R.string.profile_title;
    public static int personal_details = R.string.personal_details;
    public static int full_name = R.string.full_name;
    public static int mobile_number = R.string.mobile_number;
    public static int email = R.string.email;
    public static int registered_legal_business_name = R.string.registered_legal_business_name;
    public static int registered_business_name = R.string.registered_business_name;
    public static int user_role = R.string.user_role;
    /**
     * disable_easy_login_hint and disable_easy_login are separate ids, next to easy_login_title
     * above.
     */
    public static int disable_easy_login_hint = R.string.disable_easy_login_hint;
    public static int disable_easy_login = R.string.disable_easy_login;
    // start
    public static int webTitle = R.string.webTitle;
    /**
     * With webTitle above, these make up the start group. The push entry after them is the only
     * field written in upper case whose R name, payment_received_message, is lower case.
     */
    public static int updateLater = R.string.updateLater;
    public static int updateNow = R.string.updateNow;
    // push
    public static int PAYMENT_RECEIVED_MESSAGE = R.string.payment_received_message;
}
