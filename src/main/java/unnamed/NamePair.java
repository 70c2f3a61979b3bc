/*
 * Mutable holder for a name string and a value string, both null until set.
 */
package unnamed;

public final class NamePair {
    private String name;
    private String value;

    public final String getName() {
        return name;
    }

    public final void setName(String s) {
        name = s;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String s) {
        value = s;
    }
}
