package torvevex.mobile.utilites;

/**
 * Server addresses: each API_ADDRESS constant carries its path, relative to baseUrl().
 */
public class ApiUrls {

    /** The server's base address, set with the system property torvevex.api.base. */
    public static String baseUrl() {
        return System.getProperty("torvevex.api.base", "http://localhost:8080/");
    }

    public enum API_ADDRESS {
        LOGINDATA, LOGIN, GETOTP, LOGINWITHOUTOTP, RESENDOTP, REGISTRATION, REGISTRATIONOTP,
        CHECKPINCODE, UPDATEPROFILE, CHANGEPASSWORD, LOGOUT, UPDATEFCMTOKEN, GETPACKAGESLIST,
        GETDELPKGES, GETTIMESLOT, PROMO_AMT, COUPONCODE_SERVICE, PLACEORDER, ORDERLIST,
        SINGLE_ORDR_DETAIL, PARTICULAR_ORDER_ITEM, RESCHEDULE_ORDR, PAUSE_ORDER, NOTIFICATIONLIST;

        public final String path;

        API_ADDRESS() {
            this.path = "api/" + name();
        }
    }
}
