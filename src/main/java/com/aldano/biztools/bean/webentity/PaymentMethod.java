/*
 * Describes one entry of an available payment-method list: its type, name, card type, token type,
 * logo reference and supported brands. All of these are plain mutable values with no checks, so
 * unset ones read back as null.
 */
package com.aldano.biztools.bean.webentity;

import java.io.Serializable;
import java.util.List;

public class PaymentMethod implements Serializable {

    private List<String> brands;
    private String cardType;
    private String logoUrl4;
    private String name;
    private String tokenType;
    private String type;

    public List<String> getBrands() {
        return brands;
    }

    public String getCardType() {
        return cardType;
    }

    public String getLogoUrl4() {
        return logoUrl4;
    }

    public String getName() {
        return name;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getType() {
        return type;
    }

    /**
     * Stores the list passed in rather than a copy, so later changes to that list show through
     * getBrands.
     */
    public void setBrands(List<String> brands) {
        this.brands = brands;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setLogoUrl4(String logoUrl4) {
        this.logoUrl4 = logoUrl4;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
