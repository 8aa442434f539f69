// Stand-in for a library record kept in a set; no member is called.
package records;

public class Record {
}
