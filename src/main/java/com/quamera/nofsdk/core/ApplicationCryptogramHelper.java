/*
 * Computes an application cryptogram for the active stored card, which is a chained DES MAC over
 * transaction fields keyed by the card's session key. The constructor checks whether an update is
 * forced, loads the active card from the database and wraps it in a CardDataManager whose TLV map
 * the later calls read. deriveCryptogram advances the counter element held in that map and builds
 * a hex string from the new counter, the derivation data and the caller's fields. It then hands
 * that string to computeMac, and the advanced counter stays readable through getCurrentAtc.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.exception.InvalidDataException;
import com.zalnovex.nets.hcesdk.exception.NoActiveCardException;
import com.zalnovex.nets.hcesdk.exception.SecureServiceProviderNotInitializedException;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.exception.ForceUpdateException;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public final class ApplicationCryptogramHelper {
    
	/**
	 * Counter element taken from the TLV map on each derive call; it is null until
	 * deriveCryptogram first runs.
	 */
	public DataElement currentAtc;

    /**
     * Set by the constructor; its tlvMap supplies the counter, session key and derivation data.
     */
    public CardDataManager cryptogramData = null;

    public NOFCardData activeCard = null;

    public ApplicationCryptogramHelper() throws NoActiveCardException, ForceUpdateException, ServiceNotInitializedException {
    	new SimpleDateFormat("yyyyMMddHHmmss");
    	
		// The update check runs before any database access, so a forced update wins over a missing
		// card.
		if(NetspayService.getInstance().isNeedUpdate())
			throw new ForceUpdateException();
		
		DB orm = null;
		
		try {
			orm = DB.getInstance();
			
			activeCard = orm.getActiveNOFCard();
			if(activeCard == null) {
				throw new NoActiveCardException();
			}

			Logger2.logDebug(CLASS, "============================== ApplicationCryptogramHelper: nofCardData > " + activeCard.toDebugString());        		
			cryptogramData = new CardDataManager(activeCard);
			
		} catch (DBNotInitialisedException e) {
        	Logger2.logException(CLASS, e);
        	throw new NoActiveCardException();
		} catch (SQLException e) {
        	Logger2.logException(CLASS, e);
        	throw new NoActiveCardException();
		} catch (SecureServiceProviderNotInitializedException e) {
        	Logger2.logException(CLASS, e);
        	throw new NoActiveCardException();
		}
    } 

    /**
     * The fields are concatenated in a fixed order after the counter and derivation data, so
     * reordering them changes every cryptogram produced.
     */
    public final String deriveCryptogram(final int txnType, final String amountAuthorised, final String amountOther, final String transactionCurrencyCode, final String transactionDate, 
		    final String terminalCountryCode, final String applicationIDTerminal, final String terminalVerificationResult, final String unpredictableNumber, final String transactionTypeParent, 
		    final String cryptogram) throws InvalidDataException, ForceUpdateException, ServiceNotInitializedException {
    
    	if(NetspayService.getInstance().isNeedUpdate()) {
			throw new ForceUpdateException();
		}
    	
    	Logger2.logDebug(CLASS, "deriving cryptogram...");
    	
    	HashMap tlvMap = cryptogramData.tlvMap;
    	
    	String derivationData = null;
    	
		currentAtc = (DataElement) tlvMap.get(EmvTag.APPLICATION_TRANSACTION_COUNTER);
		// A missing counter or session key yields InvalidDataException with codes A0003 and A0004
		// respectively.
		if(currentAtc == null) {      
        	Logger2.logDebug(CLASS, "ATC is missing");
            throw new InvalidDataException("A0003");     
		}
		
		
		// calculate mac of all data
        DataElement de_instanceKey_ = (DataElement)tlvMap.get(EmvTag.ICC_SESSION_KEY);
        if(de_instanceKey_ == null) {
        	Logger2.logDebug(CLASS, "ICC session key is missing");
            throw new InvalidDataException("A0004");     
		}

    	String hex = Integer.toHexString(txnType);

    	Logger2.logDebug(CLASS, "hex:" + hex);
    	
    	// Each cryptogram takes the next counter value, in the counter's own width.
    	String atcNew = String.format("%0" + currentAtc.valueHex().length() + "X", Integer.parseInt(currentAtc.valueHex(), 16) + 1);
    	
    	Logger2.logDebug(CLASS, "atcNew:" + atcNew);
    	
		// This writes into the same element object the map holds, so the card data advances before
		// the MAC is built. For example, "0005" becomes "0006", while "FFFF" becomes "10000" and
		// widens by one digit.
		currentAtc.value = HexUtil.hexToBytes(atcNew);

		derivationData = getDerivationData();

		String dataStr = atcNew + derivationData + amountAuthorised + amountOther + transactionCurrencyCode + transactionDate + terminalCountryCode + applicationIDTerminal + terminalVerificationResult +
							unpredictableNumber + transactionTypeParent + cryptogram;
    	
		Logger2.logDebug(CLASS, "dataStr:" + atcNew + "\n" + derivationData + "\n" + amountAuthorised + "\n" + amountOther + "\n" + 
			transactionCurrencyCode + "\n" + transactionDate + "\n" + terminalCountryCode + "\n" + applicationIDTerminal + "\n" + 
			terminalVerificationResult + "\n" + unpredictableNumber + "\n" + transactionTypeParent + "\n" + cryptogram);
		Logger2.logDebug(CLASS, "dataStr:" + dataStr + "\n");

        String instanceKeyVal = de_instanceKey_.valueHex();
		return computeMac(dataStr, instanceKeyVal);
    }
    /**
     * Returns the MAC as hex, or null when the hex input has an odd length.
     */
    public final String computeMac(String dataStr, String instanceKeyVal) {
    		
        	if(dataStr.length() % 2 != 0)
        		return null;
        	
        	//add padding to data string
        	if (dataStr.length() % 16 == 0)
    	    	dataStr = Strings2.concat(dataStr,"8000000000000000");
        	else{
        		dataStr = Strings2.concat(dataStr,"80");
        		while(dataStr.length() % 16 != 0)
        			dataStr = Strings2.concat(dataStr,"00");
        	} 
        	
        	//encryption step
        	boolean firstround= true;
        	String op = "";
        	String encryptNum = "";
        	String xorText = "";
        	// Each pass consumes one block, so the last block is still pending in xorText when the
        	// loop ends. Padded input must span at least two blocks, because every pass reads a
        	// following block.
        	while(dataStr.length() != 0){
        		
        		// the first block is taken as is, later blocks are chained with the previous result
        		if(firstround){
        			xorText = dataStr.substring(0, 16);
        			dataStr = dataStr.substring(16, dataStr.length());
        			firstround = false;
        		}else{
                    op = HexUtil.xorHex(encryptNum,xorText);
                    xorText = op;
        		}
        		// Single DES uses only the key's first 8 bytes for every block except the last.
        		encryptNum = DekSecurityManager.desEncrypt(instanceKeyVal.substring(0, 16), xorText);
        		xorText = dataStr.substring(0, 16);
        		dataStr = dataStr.substring(16, dataStr.length());   		
        	}
        	
        	//last half of the triple des
        	op = HexUtil.xorHex(encryptNum,xorText);
    		// The final chained block uses triple DES under the full key.
    		encryptNum = DekSecurityManager.tripleDesEncrypt(instanceKeyVal, op);
    		
    		LogHelper.log("AC  : ", encryptNum, CLASS);
    		
	    	return encryptNum;
    }
    
	public final String getDerivationData() {
		// If the derivation-data tag is absent, idn is null and valueHex throws
		// NullPointerException rather than InvalidDataException.
		DataElement idn = (DataElement) cryptogramData.tlvMap.get(EmvTag.DERIVATION_DATA);
		return idn.valueHex();
	}

	/**
	 * Tag passed to every log call in this class.
	 */
	private static final String CLASS = "com.quamera.nofsdk.o.g";
	
	public final DataElement getCurrentAtc() {
		return currentAtc;
	}

}
