package app.constants;

/**
 * Whether a session is stored on this device. The preferences keep the int type.
 */
public enum LoggedInMode {
    /**
     * These ints are what the preferences store, so renumbering would misread saved sessions.
     */
    MODE_LOGGED_OUT(0),
    MODE_LOGGED_IN(1);

    private final int type;

    LoggedInMode(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
