/*
 * Mutable holder for a name, an expiry time, a token and a position, with public fields plus
 * matching getters and setters that read and write them directly.
 */
package app.model;

public class PaymentSessionInfo {

    //region Variables
    public String name;

    public long expiresAt;

    public String token;

    /**
     * Starts at -1 instead of the int default of 0, and keeps that value until setPosition or a
     * direct field write changes it.
     */
    public int position = -1;
    //endregion

    //region Getters
    public String getName() {
        return name;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getToken() {
        return token;
    }

    public int getPosition() {
        return position;
    }
    //endregion

    //region Setters
    public void setName(String name) {
        this.name = name;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    //endregion
}
