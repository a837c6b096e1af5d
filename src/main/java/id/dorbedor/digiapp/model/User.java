/*
 * Holds the signed-in member's token, phone, name and email, either read from JSON under those
 * keys or set one by one.
 */
package id.dorbedor.digiapp.model;

import eu.amirs.JSON;
import id.dorbedor.baseapp.ekstensions.JsonExtensionsKt;

/**
 * The signed-in member; the token is the Bearer token of every call.
 */
public class User {
    private String token = "";
    private String phone = "";
    private String name = "";
    private String email = "";

    public User() {
    }

    /**
     * Each field is read with the shared getString extension under its own key.
     */
    public User(JSON json) {
        token = JsonExtensionsKt.getString(json, "token");
        phone = JsonExtensionsKt.getString(json, "phone");
        name = JsonExtensionsKt.getString(json, "name");
        email = JsonExtensionsKt.getString(json, "email");
    }

    /**
     * The setters accept null, so each getter turns a stored null into an empty string and callers
     * always get non-null text.
     */
    public String getToken() { return token == null ? "" : token; }

    public void setToken(String token) { this.token = token; }

    public String getPhone() { return phone == null ? "" : phone; }

    public void setPhone(String phone) { this.phone = phone; }

    public String getName() { return name == null ? "" : name; }

    public void setName(String name) { this.name = name; }

    public String getEmail() { return email == null ? "" : email; }

    public void setEmail(String email) { this.email = email; }
}
