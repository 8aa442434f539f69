// Stand-in for Firebase Realtime Database's Index (compile-level; only the default index is used).
package app.snapshot;

public class Index {
}
