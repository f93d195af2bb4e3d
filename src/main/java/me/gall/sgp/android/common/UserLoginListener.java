/*
 * Callback interface: login is handed a User, exception a description string.
 */
package me.gall.sgp.android.common;

import me.gall.sgp.sdk.entity.User;

public interface UserLoginListener {
    void login( User user );
    void exception( String info);
}
