package app.constants;

/**
 * The int values of the on/off flags that the server sends and the preferences keep.
 */
public enum ToggleFlag {
    /**
     * The server and the preferences use these ints, so keep NO as 0 and YES as 1.
     */
    NO(0),
    YES(1);

    private final int value;

    ToggleFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
