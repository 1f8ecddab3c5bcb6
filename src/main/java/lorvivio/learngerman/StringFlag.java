/*
 * Pairs a label with a boolean flag. The no-argument constructor leaves the label null and the
 * flag false.
 */
package lorvivio.learngerman;

public class StringFlag {

    String label;
    boolean flag;

    public StringFlag() {
        this.flag = false;
    }

    public StringFlag(String label, boolean flag) {
        this.label = label;
        this.flag = flag;
    }

    public String getLabel() {
        return label;
    }

    public boolean isFlag() {
        return flag;
    }
}
