package torvevex.mobile.utilites;

/**
 * Which login or registration pane is showing; the back key walks these states.
 */
public enum LoginStatusEnum {
    NONE("none"),
    _CONTINUE("continue"),
    LOGIN_WITHOUTPASS("loginWithoutPass"),
    REGISTERONNEXT("registerOnNext"),
    REGISTERNEXT("registerNext");

    private final String url;

    LoginStatusEnum(String url) {
        this.url = url;
    }

    public String url() {
        return url;
    }
}
