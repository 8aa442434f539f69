// Stand-in for Firebase Realtime Database's RepoInfo: names one database, here the file that keeps its tree.
package app.repo;

import java.io.File;

public final class InstanceKey {
    public final File file;

    public InstanceKey(File file) {
        this.file = file;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof InstanceKey && file.equals(((InstanceKey) other).file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public String toString() {
        return file.toURI().toString();
    }
}
