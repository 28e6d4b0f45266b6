/*
 * Builds a 255-byte OAEP-style encoded block around a PIN message. The message is placed after a
 * SHA-512 hash of a caller-supplied seed and a 0x01 marker, then masked by an MGF1-style generator
 * driven by a fresh random seed. The constructor sets the shared static lengths, allocates the
 * output array and runs encryptPin, which fills that array and stores the decoded seed whose hex
 * ends up in blockHex. The lengths are static, so every instance sees the values the last
 * constructor set.
 */
package com.quamera.nofsdk.core;

import com.quamera.crypto.NetsCryptoUtil;

import java.security.SecureRandom;

public final class PinBlockEncryptor {
    public static int dataBlockLength;
    public static int hashLength;
    public static int maxPinLength;
    public static int outputLength;
    public byte[] encryptedBlock;
    public byte[] seedBytes;
    public String blockHex;

    static {
        // Class-load defaults are a 20-byte hash, a 214-byte message limit and 255 - 20 = 235 data
        // bytes; the constructor overwrites all but outputLength.
        PinBlockEncryptor.hashLength = 20;
        String configFirst = CryptoHelper.configFirst;
        PinBlockEncryptor.maxPinLength = 214;
        PinBlockEncryptor.outputLength = 255;
        PinBlockEncryptor.dataBlockLength = PinBlockEncryptor.outputLength - PinBlockEncryptor.hashLength;
    }

    public PinBlockEncryptor(final RsaPayloadBuilder rsaPayloadBuilder, final String seedHex) throws PinFormatException {
        this.seedBytes = new byte[16];
        PinBlockEncryptor.hashLength = 64;
        String configFirst = CryptoHelper.configFirst;
        PinBlockEncryptor.maxPinLength = 126;
        // After construction these are 64, 126 and 255 - 64 = 191, and 64 equals the full SHA-512
        // digest length that encryptPin copies.
        PinBlockEncryptor.dataBlockLength = PinBlockEncryptor.outputLength - PinBlockEncryptor.hashLength;
        // Must exist before encryptPin, which copies its result into this array rather than
        // allocating one.
        this.encryptedBlock = new byte[PinBlockEncryptor.outputLength];
        this.encryptedBlock = this.encryptPin(rsaPayloadBuilder, seedHex);
        NetsCryptoUtil.convertHexArrayToString(this.encryptedBlock);
        this.blockHex = NetsCryptoUtil.convertHexArrayToString(this.seedBytes);
    }

    // OAEP-style encoding: the data block is masked with a mask derived from a random seed,
    // then the seed is masked with a mask derived from the masked data block.
    public final byte[] encryptPin(final RsaPayloadBuilder rsaPayloadBuilder, final String seedHex) throws PinFormatException {
        final Byte[] pinBoxed = new Byte[PinBlockEncryptor.maxPinLength];
        final byte[] pinBytes = new byte[PinBlockEncryptor.maxPinLength];
        final byte[] dataBlock = new byte[PinBlockEncryptor.dataBlockLength];
        final byte[] dataMask = new byte[PinBlockEncryptor.dataBlockLength];
        final byte[] maskedData = new byte[PinBlockEncryptor.dataBlockLength];
        final byte[] randomSeed = new byte[PinBlockEncryptor.hashLength];
        final byte[] seedMask = new byte[PinBlockEncryptor.hashLength];
        final byte[] spareBlock = new byte[PinBlockEncryptor.hashLength];
        final byte[] maskedSeed = new byte[PinBlockEncryptor.hashLength];
        final int offset = rsaPayloadBuilder.offset;
        // offset is the PIN message length; it must be between 17 and maxPinLength (126 after
        // construction), and the fields vector must hold at least offset Byte values.
        if (offset < 17 || offset > PinBlockEncryptor.maxPinLength) {
            throw new PinFormatException("Error no : 31 Invalid PIN message length");
        }
        for (int size = rsaPayloadBuilder.fields.size(), i = 0; i < size; ++i) {
            pinBoxed[i] = (Byte) rsaPayloadBuilder.fields.elementAt(i);
        }
        final SecureRandom secureRandom = new SecureRandom();
        this.seedBytes = NetsCryptoUtil.hexStringToByteArray(seedHex);

        final byte[] seedHash = new Sha512Digest("SHA-512").digest(this.seedBytes);
        CryptoHelper.fillBytes(dataBlock, 0);
        System.arraycopy(seedHash, 0, dataBlock, 0, PinBlockEncryptor.hashLength);
        // Reduces to dataBlockLength - offset - 1, which places the marker just before a message
        // ending on the block's last byte; e.g. offset 20 puts the marker at 170 and the message
        // at 171..190.
        int markerIndex = PinBlockEncryptor.dataBlockLength - PinBlockEncryptor.hashLength - offset - 1 + PinBlockEncryptor.hashLength;
        dataBlock[markerIndex] = 1;
        ++markerIndex;
        for (int j = 0; j < offset; ++j) {
            pinBytes[j] = (byte) pinBoxed[j];
        }
        System.arraycopy(pinBytes, 0, dataBlock, markerIndex, offset);
        secureRandom.nextBytes(randomSeed);
        this.maskGenerate(randomSeed, dataMask, PinBlockEncryptor.dataBlockLength);
        this.xorInto(dataBlock, dataMask, maskedData);
        this.maskGenerate(maskedData, seedMask, PinBlockEncryptor.hashLength);
        this.xorInto(randomSeed, seedMask, maskedSeed);
        // Output layout: masked seed in bytes 0..63, masked data block in 64..254.
        System.arraycopy(maskedSeed, 0, this.encryptedBlock, 0, PinBlockEncryptor.hashLength);
        System.arraycopy(maskedData, 0, this.encryptedBlock, PinBlockEncryptor.hashLength, PinBlockEncryptor.dataBlockLength);

        return this.encryptedBlock;
    }

    // MGF1-style mask generation: SHA-512 over the seed followed by a 4-byte big-endian counter.
    public final void maskGenerate(final byte[] seed, final byte[] output, final int maskLength) throws PinFormatException {
        final byte[] counterBytes = new byte[4];
        final byte[] buffer = new byte[PinBlockEncryptor.outputLength];
        final byte[] spareHash = new byte[PinBlockEncryptor.hashLength];
        final int length = seed.length;
        // The block count is maskLength divided by hashLength, rounded up; e.g. 191 / 64 is 2
        // remainder 63, giving 3 blocks with only 63 bytes taken from the last, while 64 gives one
        // full block.
        int blockCount = maskLength / PinBlockEncryptor.hashLength;
        final int remainder = maskLength - blockCount * PinBlockEncryptor.hashLength;
        if (remainder > 0) {
            ++blockCount;
        }
        final byte[] hashInput = new byte[length + 4];
        for (int i = 0; i < blockCount; ++i) {
            counterBytes[0] = (byte) (i >>> 24);
            counterBytes[1] = (byte) (i >>> 16);
            counterBytes[2] = (byte) (i >>> 8);
            counterBytes[3] = (byte) i;

            // buffer holds outputLength bytes, so seed length plus 4 must not exceed 255; the
            // seeds passed here are 64 and 191 bytes.
            System.arraycopy(seed, 0, buffer, 0, length);
            System.arraycopy(counterBytes, 0, buffer, length, 4);
            System.arraycopy(buffer, 0, hashInput, 0, length + 4);
            System.arraycopy(new Sha512Digest("SHA-512").digest(hashInput), 0, output, i * PinBlockEncryptor.hashLength, (i == blockCount - 1 && remainder > 0) ? remainder : PinBlockEncryptor.hashLength);
        }
    }

    public final void xorInto(final byte[] left, final byte[] right, final byte[] result) {
        // Loops over left's length; right and result must be at least that long.
        for (int length = left.length, i = 0; i < length; ++i) {
            result[i] = (byte) (left[i] ^ right[i]);
        }
    }

    public final byte[] getEncryptedBlock() {
        // Returns a clone, so callers cannot alter the stored block.
        return this.encryptedBlock.clone();
    }
}
