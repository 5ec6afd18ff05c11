package com.galsanex.api;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

/**
 * Credentials sent to log in; the username may also be the user's email address.
 */
public class LoginRequest implements ModelBase {

    /**
     * NotBlank rejects a username made only of whitespace. The password is only NotEmpty, so a
     * password of spaces passes.
     */
    @NotBlank
    private String username;

    @NotEmpty
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
