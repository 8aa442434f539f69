/*
 * Single-method listener through which a user picker hands the chosen IUser back to its caller.
 */
package app.room;

import se.talvitec.humla.model.IUser;

public interface UserSelectCallback {
    void onUserSelected(IUser user);
}
