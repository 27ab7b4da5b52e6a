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

    private final String value;

    LoginStatusEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
