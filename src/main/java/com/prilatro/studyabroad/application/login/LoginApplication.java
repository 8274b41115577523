/*
 * Process-wide holder of the single local user record. It loads the record lazily through
 * UserDBUtils, and when the database has none it creates a blank User and inserts it.
 */
package com.prilatro.studyabroad.application.login;

import com.prilatro.studyabroad.common.database.UserDBUtils;
import com.prilatro.studyabroad.common.entity.User;

public class LoginApplication {

    private static LoginApplication mLoginApplication = null;

    private User mUserInfo;

    /**
     * Lazy singleton. The method is synchronized so concurrent first calls create only one
     * instance.
     */
    public static synchronized LoginApplication getInstance() {
        if (mLoginApplication == null) {

            mLoginApplication = new LoginApplication();
        }

        return mLoginApplication;
    }

    private LoginApplication() {

    }

    /**
     * The result is cached after the first call, and later calls skip the database. If the
     * database holds no user, a new User is inserted, so the result is never null.
     */
    public User getUser() {

        if (mUserInfo == null) {
            mUserInfo = UserDBUtils.getInstance().getUser();
            if (mUserInfo == null) {
                mUserInfo = new User();
                UserDBUtils.getInstance().insert(mUserInfo);
            }
        }

        return mUserInfo;
    }

    public void updateUser(User user) {
        UserDBUtils.getInstance().update(user);
    }

    /**
     * Deletes every stored user row and returns the database result. The cached mUserInfo is kept,
     * so getUser goes on returning it.
     */
    public boolean removeUser() {
        return UserDBUtils.getInstance().deleteAll();
    }

    public String getUserId() {
        return getUser().getUserId();
    }
}
