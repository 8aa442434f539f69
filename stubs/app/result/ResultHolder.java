// Stand-in for a library result holder: its value.
package app.result;

public class ResultHolder {
    public Object value;
}
