/*
 * Global mutable holder for the current password screen mode, starting at VERIFY, and a shared
 * PasswordStore reference.
 */
package talberex.allsocialmediaapps.util;

import password.PasswordStore;
import talberex.allsocialmediaapps.constant.PasswordModeEnum;

public final class PasswordLockState {
    public static PasswordModeEnum mode = PasswordModeEnum.VERIFY;
    public static PasswordStore passwordStore;
}
