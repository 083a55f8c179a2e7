/*
 * Holds one user's identity and credentials for an exercise session; ExerciseBase creates or
 * refreshes it in updateAccount, and the uploaders read the user id from it.
 */
package com.talrovel.bcore.exercise.model;

public class AccountInfo {

    private String userId;
    private String userName;
    private String accountNumber;
    private String accessToken;

    /**
     * Arguments map in order to user id, user name, account number and access token, whatever the
     * parameter names suggest.
     */
    public AccountInfo(String id, String name, String customer, String number) {
        userId = id;
        userName = name;
        accountNumber = customer;
        accessToken = number;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
