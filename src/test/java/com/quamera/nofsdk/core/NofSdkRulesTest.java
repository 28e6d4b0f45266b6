package com.quamera.nofsdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.selrifen.skb.provider.SkbProvider;

import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

/** The card-on-file SDK's own rules with known inputs: PIN block, message MAC, key check value, card TLVs. */
public class NofSdkRulesTest {

    @BeforeClass
    public static void addProvider() {
        if (Security.getProvider(SkbProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new SkbProvider());
        }
    }

    @Test
    public void pinBlockHoldsHeaderLengthPinAndPadding() throws Exception {
        assertArrayEquals(HexUtil.hexToBytes("C106313233343535"), new PinBlock("123455").data);
        assertArrayEquals(HexUtil.hexToBytes("C10431323334FFFF"), new PinBlock("1234").data);
        assertEquals(16, new PinBlock("1234567").data.length);
        assertThrows(PinException.class, () -> new PinBlock("123"));
        assertThrows(PinException.class, () -> new PinBlock("12-4"));
    }

    @Test
    public void messageMacIsHmacSha256OverTheEngineKey() throws Exception {
        // RFC 4231 test case 2
        SecretKey key = SecretKeyFactory.getInstance("HmacSHA256", SkbProvider.PROVIDER_NAME)
                .generateSecret(new SecretKeySpec("Jefe".getBytes(StandardCharsets.US_ASCII), "HmacSHA256"));
        Mac mac = Mac.getInstance("HmacSHA256", SkbProvider.PROVIDER_NAME);
        mac.init(key);
        assertEquals("5BDCC146BF60754E6A042426089575C75A003F089D2739839DEC58B964EC3843",
                HexUtil.bytesToHex(mac.doFinal("what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII))));
    }

    @Test
    public void keyCheckValueOfDoubleLengthDesKey() throws Exception {
        SecretKey key = SecretKeyFactory.getInstance("DESede", SkbProvider.PROVIDER_NAME)
                .generateSecret(new SecretKeySpec(HexUtil.hexToBytes("0123456789ABCDEFFEDCBA9876543210"), "DESede"));
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding", SkbProvider.PROVIDER_NAME);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        assertEquals("08D7B4", HexUtil.bytesToHex(cipher.doFinal(new byte[8])).substring(0, 6));
    }

    @Test
    public void cardTlvsKeepAnEmptyLastElement() {
        Map<EmvTag, DataElement> tlvs = new HashMap<>();
        CardDataManager.parseTlvs(tlvs, "9F360200019F2700");
        assertEquals("0001", tlvs.get(EmvTag.APPLICATION_TRANSACTION_COUNTER).valueHex());
        assertEquals("", tlvs.get(EmvTag.CRYPTOGRAM_INFORMATION_DATA).valueHex());
    }

    @Test
    public void cardIssuerActionCodeDefaultIsReadByItsTag() {
        Map<EmvTag, DataElement> tlvs = new HashMap<>();
        CardDataManager.parseTlvs(tlvs, "CD03A1B2C3");
        assertEquals("A1B2C3", tlvs.get(EmvTag.CARD_ISSUER_ACTION_CODE_DEFAULT).valueHex());
    }
}
