/*
 * Gathers values that other classes share by name: action strings, extra keys, numeric request and
 * response codes, retry and timing values, a default color, and event names in the nested Event
 * class. No code runs here, and callers read the fields directly. The Java compiler inlines static
 * final fields that have constant initializers into the classes that use them. Changing one of
 * those values therefore reaches a caller only after that caller is compiled again.
 */
package app.constants;

public class AppConstants {

    /**
     * The KEY_ fields are opaque strings with no use shown in this document. Keep each exactly as
     * written, because any comparison or lookup against one matches character by character.
     */
    public static final String KEY_A = "OY6oZepcf";
    /**
     * EXTRA_ values are the keys under which one side stores a value and the other reads it back.
     * Both sides must use the same string, so the field can be renamed but the value must stay.
     */
    public static final String EXTRA_FROM = "from";

    public static final String KEY_B = "quoSa0Ldg";
    public static final String EXTRA_SHOW_FOREGROUND = "EXTRA_SHOW_FOREGROUND";

    public static final String KEY_C = "yo9equeDa";
    public static final String EXTRA_WIDGET = "widget";

    public static final String KEY_D = "AhNg8ohn";
    /**
     * Standard HTTP status for success. The codes below mix HTTP statuses with numbers such as 802
     * or 1000 that lie outside the HTTP status range, so check the range before treating a code as
     * HTTP.
     */
    public static final int HTTP_OK = 200;

    public static final String KEY_E = "cebij5sah6iequie0Aughoovahm3cuji";

    /**
     * Packed ARGB: alpha 0xFF is fully opaque, and red 0x49, green 0x46 and blue 0x44 give a dark
     * gray. The literal is above Integer.MAX_VALUE, so it is stored as a negative int with the
     * same 32 bits. Without final it is not a compile-time constant, so callers read whatever
     * value it holds at run time.
     */
    public static int DEFAULT_COLOR = 0xFF494644;

    public static final String KEY_F = "ONgoy1ee1";

    public static final String KEY_G = "cohhoRae6shi";

    public static final String KEY_H = "xou4EiCh";

    public static final String KEY_I = "aiSiequ6";

    public static final int HTTP_SEE_OTHER = 303;	//HTTP Status-Code 303: See Other.
    public static final int HTTP_NOT_MODIFIED = 304;	//HTTP Status-Code 304: Not Modified.

    /**
     * The meaning of these codes is not defined in this class. Every value here is distinct, so a
     * caller that switches on them can tell each one apart. REQUEST_CODE_GOOGLE_SIGN_IN, at 813,
     * also differs from every response code listed.
     */
    public static final int RESPONSE_CODE_802 = 802;
    public static final int RESPONSE_CODE_803 = 803;
    public static final int REQUEST_CODE_GOOGLE_SIGN_IN = 813;
    public static final int RESPONSE_CODE_804 = 804;
    public static final int RESPONSE_CODE_807 = 807;
    public static final int RESPONSE_CODE_808 = 808;
    public static final int RESPONSE_CODE_809 = 809;
    public static final int RESPONSE_CODE_810 = 810;
    public static final  int RESPONSE_CODE_811 = 811;

    public static final int RESPONSE_CODE_812 = 812;
    public static final int RESPONSE_CODE_817 = 817;
    public static final int HTTP_INTERNAL_ERROR = 500;	//HTTP Status-Code 500: Internal Server Error.
    public static final int RESPONSE_CODE_900 = 900;
    public static final  int RESPONSE_CODE_901 = 901;

    public static final int RESPONSE_CODE_1000 = 1000;
    public static final String EXTRA_ITEM_TIME = "iTime";
    public static final int RESPONSE_CODE_1001 = 1001;
    public static final String EXTRA_COUNTDOWN = "countdown";

    /**
     * An int cap of five on repeated attempts.
     */
    public static final int MAX_RETRY_COUNT = 5;

    public static final String KEY_J = "Uo9ASNArjMhcdj";

    /**
     * Matching on these ACTION strings is by exact value, so the string, not the field name, is
     * what must stay stable.
     */
    public static final String LIST_WIDGET_ITEM_CLICK_ACTION = "ACTION_LIST_WIDGET_ITEM_CLICK";

    public static final String KEY_K = "meiYaigieh5A";
    public static final String LIST_WIDGET_SORT_CLICK_ACTION = "ACTION_LIST_WIDGET_SORT_CLICK";

    public static final String KEY_L = "icEptoRM";

    public static final String LIST_WIDGET_TAG_CLICK_ACTION = "ACTION_LIST_WIDGET_TAG_CLICK";

    public static final String KEY_M = "GS4hkVve3O4t";
    public static final String MINI_WIDGET_NEXT_MOMENT_ACTION = "ACTION_MINI_WIDGET_NEXT_MOMENT";

    public static final String KEY_N = "qF7RaBem";
    public static final String IMAGE_WIDGET_NEXT_MOMENT_ACTION = "ACTION_IMAGE_WIDGET_NEXT_MOMENT";

    public static final String KEY_O = "we5Gaegh";
    public static final String NORMAL_WIDGET_NEXT_MOMENT_ACTION = "ACTION_NORMAL_WIDGET_NEXT_MOMENT";

    public static final String KEY_P = "1p6wSwLr";
    public static final String WIDGET_NEXT_MOMENT_ACTION = "ACTION_WIDGET_NEXT_MOMENT";

    public static final String KEY_Q = "aXa2thegee7d";
    public static final String TIME_PROGRESS_NEXT_TYPE_ACTION = "ACTION_TIME_PROGRESS_NEXT_TYPE";

    public static final String KEY_R = "yJL9LhUm";
    public static final String TIME_PROGRESS_REFRESH_ACTION = "ACTION_TIME_PROGRESS_REFRESH";

    public static final String KEY_S = "Eefahvoh3aeg";
    public static final String START_FOCUS_ACTIVITY_ACTION = "ACTION_START_FOCUS_ACTIVITY";

    public static final String KEY_T = "aese3Ke8quae";
    public static final String PIN_APP_WIDGET_ACTION = "ACTION_PIN_APP_WIDGET";

    public static final String KEY_U = "QXx8JqIH";
    public static final String TOAST_TIME_ACTION = "ACTION_TOAST_TIME";

    public static final String KEY_V = "ahVeD9ab";
    public static final String ALARM_VIBERATE_ACTION = "ACTION_ALARM_VIBERATE";

    public static final String KEY_W = "ejooY2uu";
    public static final String MANUAL_REFRESH_ACTION = "ACTION_MANUAL_REFRESH";

    public static final String KEY_X = "Quu7ooth";
    public static final String DELETE_MOMENT_ACTION = "ACTION_DELETE_MOMENT";

    public static final String KEY_Y = "eingia5O";
    public static final String KEY_AH = "woach3eew5Ee";
    public static final String KEY_Z = "Iefei1je0Aez";
    public static final String IGNORE_COUNTDOWN_ACTION = "ACTION_IGNORE_COUNTDOWN";

    public static final String KEY_AA = "Ab0kiphi";
    /**
     * Unlike the other action strings, this one carries a package-style prefix, which keeps it
     * apart from any other sender's short action of the same name.
     */
    public static final String ALARM_ACTION = "com.briverex.itime.ACTION_ALARM";

    public static final String KEY_AB = "Nah0ooco";
    /**
     * Named as milliseconds: 1250 is 1.25 seconds, and REFRESH_INTERVAL_MS below, at 2000, is 2
     * seconds.
     */
    public static final int UPDATE_DELAY_MS = 1250;

    public static final String KEY_AC = "Tiev5eem6doo";
    public static final int REFRESH_INTERVAL_MS = 2000;

    public static final String KEY_AD = "Daexieceij9o";
    public static final String EXTRA_ID = "id";

    public static final String KEY_AE = "ub1xaiS8pee7";
    public static final String EXTRA_TYPE = "type";

    public static final String KEY_AF = "ashaiph7Iera";
    public static final String EXTRA_BREAK = "break";

    public static final String KEY_AG = "vu5Chnabe";
    public static final String EXTRA_ACTION = "action";

    // 事件名称
    public static final class Event {
        /**
         * Each field's string value is the event name other code sees. Renaming a field only
         * affects source references, while changing a value changes the event name for every
         * consumer.
         */
        public static final String WIDGET_FRAGMENT = "WIDGET_FRAGMENT";
        public static final String ACTIVITY_PREMIUM = "ACTIVITY_PREMIUM";
        public static final String CHANGE_THEME_COLOR = "CHANGE_THEME_COLOR";
        public static final String CHANGE_LANGUAGE = "CHANGE_LANGUAGE";
        public static final String CHANGE_UI_MODE = "CHANGE_UI_MODE";
        public static final String CHANGE_LOCK_SCREEN_MOMENTS = "CHANGE_LOCK_SCREEN_MOMENTS";
        public static final String CHANGE_AUTO_NOTIFY = "CHANGE_AUTO_NOTIFY";
        public static final String CHANGE_AVATAR = "CHANGE_AVATAR";
        public static final String CHANGE_ROUND_DAYS = "CHANGE_ROUND_DAYS";
        public static final String CHANGE_NUMERALS_TYPEFACE = "CHANGE_NUMERALS_TYPEFACE";
        public static final String CHANGE_ANNIVERSARY_SHOW_TYPE = "CHANGE_ANNIVERSARY_SHOW_TYPE";
        public static final String DISABLE_LOCK_SCREEN = "DISABLE_LOCK_SCREEN";
        public static final String ENABLE_LOCK_SCREEN = "ENABLE_LOCK_SCREEN";
        public static final String ENABLE_CALENDAR = "ENABLE_CALENDAR";
        public static final String ENABLE_SHORTCUT = "ENABLE_SHORTCUT";
        public static final String ENABLE_OVERLAP_WINDOW = "ENABLE_OVERLAP_WINDOW";
        public static final String IMPORT_CONTACT_BIRTHDAY = "IMPORT_CONTACT_BIRTHDAY";
        public static final String NONE_CONTACT_BIRTHDAY = "NONE_CONTACT_BIRTHDAY";
        public static final String PICK_MOMENT_IMAGE = "PICK_MOMENT_IMAGE";
        public static final String CHANGE_SHARE_PICTURE = "CHNAGE_SHARE_PICTURE";
        public static final String PICK_TEMPLATE_IMAGE = "PICK_TEMPLATE_IMAGE";
        public static final String USER_SIGN_IN = "USER_SIGN_IN";
        public static final String USER_TRASH_CAN = "USER_TRASH_CAN";
        public static final String CLICK_PREMIUM_YEARLY = "CLICK_PREMIUM_YEARLY";
        public static final String CLICK_PREMIUM_PERMANENT = "CLICK_PREMIUM_PERMANENT";
        public static final String CLICK_RATE_APP = "CLICK_RATE_APP";
        public static final String CLICK_PAUSE = "CLICK_PAUSE";
        public static final String SAVE_SHARE_IMAGE = "SAVE_SHARE_IMAGE";
    }

    public static final class Reserved {
    }
}
