/*
 * Groups an issuer's identifiers, its kcv strings and its encrypted key strings alongside a list
 * of Card records, as one JSON object for Gson. Each field's key comes from @SerializedName and
 * matches the field name. The issuerID, hppPubKeyId, kcv, kcv3, kcv4, encryptedDEK3 and
 * encryptedDEK4 keys reuse the names in MAPAccountProvisionRequest, so values can move between the
 * two through same-named getters and setters.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IssuerCard {
  /**
   * Returns the stored list itself, not a copy; it is null when the JSON had no cards key.
   */
  public ArrayList<Card> getCards() {
    return cards;
  }

  public String getEncryptedDEK3() {
    return encryptedDEK3;
  }

  public String getEncryptedDEK4() {
    return encryptedDEK4;
  }

  public String getEncryptedIDEK() {
    return encryptedIDEK;
  }

  public String getHppPubKeyId() {
    return hppPubKeyId;
  }

  public String getIssuerID() {
    return issuerID;
  }

  public String getIssuerPubKeyId() {
    return issuerPubKeyId;
  }

  public String getKcv() {
    return kcv;
  }

  public String getKcv3() {
    return kcv3;
  }

  public String getKcv4() {
    return kcv4;
  }

  public void setCards(ArrayList<Card> cards){
    this.cards = cards;
  }

  public void setEncryptedDEK3(String encryptedDEK3){
    this.encryptedDEK3 = encryptedDEK3;
  }

  public void setEncryptedDEK4(String encryptedDEK4){
    this.encryptedDEK4 = encryptedDEK4;
  }

  public void setEncryptedIDEK(String encryptedIDEK){
    this.encryptedIDEK = encryptedIDEK;
  }

  public void setHppPubKeyId(String hppPubKeyId){
    this.hppPubKeyId = hppPubKeyId;
  }

  public void setIssuerID(String issuerID){
    this.issuerID = issuerID;
  }

  public void setIssuerPubKeyId(String issuerPubKeyId){
    this.issuerPubKeyId = issuerPubKeyId;
  }

  public void setKcv(String kcv){
    this.kcv = kcv;
  }

  public void setKcv3(String kcv3){
    this.kcv3 = kcv3;
  }

  public void setKcv4(String kcv4){
    this.kcv4 = kcv4;
  }

  @SerializedName("issuerID")
  private String issuerID ;

  @SerializedName("encryptedIDEK")
  private String encryptedIDEK ;

  @SerializedName("issuerPubKeyId")
  private String issuerPubKeyId ;

  @SerializedName("hppPubKeyId")
  private String hppPubKeyId ;

  @SerializedName("kcv")
  private String kcv ;

  /**
   * Declared as ArrayList rather than List, so Gson builds an ArrayList and the setter accepts
   * only that type.
   */
  @SerializedName("cards")
  private ArrayList<Card> cards ;

  @SerializedName("kcv3")
  private String kcv3 ;

  @SerializedName("encryptedDEK3")
  private String encryptedDEK3 ;

  @SerializedName("kcv4")
  private String kcv4 ;

  @SerializedName("encryptedDEK4")
  private String encryptedDEK4 ;

}
