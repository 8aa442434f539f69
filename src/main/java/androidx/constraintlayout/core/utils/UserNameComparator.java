package androidx.constraintlayout.core.utils;

import java.util.Comparator;

import se.talvitec.humla.model.IUser;

/**
 * Comparator of room users; kind 2 lists them by name, ignoring case.
 */
public final class UserNameComparator implements Comparator<IUser> {
    public final int kind;

    public UserNameComparator(int kind) {
        this.kind = kind;
    }

    /**
     * Case is ignored, so "bob" and "Bob" compare equal. A null name throws NullPointerException.
     */
    @Override
    public final int compare(IUser a, IUser b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
