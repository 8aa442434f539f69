// Stand-in for datatransport's Clock as its metadata registry passes it: compile-level only.
package app.checks;

public interface CheckListener {
}
