package app.constants;

/**
 * The user's role, as the int the server sends in user.type and the preferences keep.
 */
public enum UserType {
    /**
     * These ints must match the server's user.type, so do not renumber them.
     */
    TUTOR(1),
    STUDENT(2),
    PARENT(3),
    GUEST(4);

    private final int value;

    UserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
