/*
 * Decides whether a user passes a check for a given integer flag.
 */
package login;

import cn.zenrevik.base.bean.UserInfo;

public interface UserAccessChecker {

    boolean check(UserInfo user, int flag);
}
