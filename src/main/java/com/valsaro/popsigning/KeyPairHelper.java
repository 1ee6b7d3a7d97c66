/*
 * Manages a device Diffie-Hellman key pair kept in SecureStorage, and converts DH public keys to
 * and from text encodings. Public entry points check the Context and alias, then get one of two
 * cached SecureStorage instances: one default and one alias-bound. Both are created lazily and
 * rebound to the latest Context on each call. The code then either reads and decodes the stored
 * key bytes through CryptoUtils, or generates a fresh pair and writes it. getKeyPair(Context)
 * tries alias-prefixed default entries first, then bare entries, and generates only when neither
 * pair is complete. destroy releases both instances, and later calls recreate them.
 */
package com.valsaro.popsigning;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHPublicKeySpec;

import timber.log.Timber;

/**
 * Helper class to generate/read/save the DiffieHellman (DH)
 * public/private key pair. The keypair will be store into the
 * secure storage.
 */
public class KeyPairHelper {
    /**
     * Entry names for the encoded public and private key. They are used either bare or prefixed by
     * an alias, as in getDefaultAlias() + STORAGE_PUBLIC_KEY, and both layouts are checked by
     * getKeyPair(Context).
     */
    private static final String STORAGE_PUBLIC_KEY = "PUBK";
    private static final String STORAGE_PRIVATE_KEY = "PRK";
    private static final String SECURE_STORAGE_NEEDED = "SecureStorage is needed";
    private static final String CONTEXT_NEEDED = "Context is needed";
    private static final String ALIAS_NEEDED = "Alias is needed";
    private static final String BAD_DH_KEYPAIR = "Bad generation of DiffieHellman keypair";
    /**
     * Default-layout storage, built on first use by getSecureStorage(Context) and cleared by
     * destroy.
     */
    private SecureStorage secureStorage = null;
    /**
     * Alias-bound storage, built on first use by getSecureStorage(Context, String) and cleared by
     * destroy.
     */
    private SecureStorage secureStorageAlias = null;

    /**
     * Returns the cached default storage, creating it under the name "sdk_dhkeypair" on the first
     * call. Otherwise it rebinds the instance to ctx, so the latest Context is the one used. Being
     * synchronized keeps two threads from each building an instance.
     */
    private synchronized SecureStorage getSecureStorage(Context ctx) throws ASDKException {
        if (ctx == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, CONTEXT_NEEDED);
        }

        if (secureStorage == null) {
            secureStorage = new SecureStorage("sdk_dhkeypair", ctx);
        } else {
            secureStorage.setCtx(ctx);
        }
        return secureStorage;
    }

    /**
     * Works like the single-argument getter, but the alias only reaches the constructor. The
     * instance is built with the first call's alias and reused afterwards, and its callers pass
     * their alias again to each read and write.
     */
    private synchronized SecureStorage getSecureStorage(Context ctx, String alias) throws ASDKException {
        if (ctx == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, CONTEXT_NEEDED);
        }

        if (alias == null || alias.isEmpty())
            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.MISSING_INPUT, ALIAS_NEEDED);

        if (secureStorageAlias == null) {
            secureStorageAlias = new SecureStorage("sdk_dhkeypair", ctx, alias);
        } else {
            secureStorageAlias.setCtx(ctx);
        }
        return secureStorageAlias;
    }

    /**
     * Always produces a new default pair, replacing the stored one rather than reusing it.
     */
    public KeyPair generateNewDeviceKeys(Context ctx) throws ASDKException {
        if (ctx == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, CONTEXT_NEEDED);
        }
        return generateNewDeviceKeys(getSecureStorage(ctx));
    }

    /**
     * Generate new device keys
     */
    public KeyPair generateNewDeviceKeys(Context ctx, String alias) throws ASDKException {
        if (ctx == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, CONTEXT_NEEDED);
        }
        if (alias == null || alias.isEmpty()) {
            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.MISSING_INPUT, ALIAS_NEEDED);
        }

        return generateNewDeviceKeys(getSecureStorage(ctx, alias), alias);
    }

    /**
     * Generate new deviceKeys with sharedSecret
     * If CONTEXT OR alias is null, an exception will be thrown
     */
    public KeyPair generateNewDeviceKeys(Context ctx, String alias, String sharedSecret) throws ASDKException {

        if (ctx == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, CONTEXT_NEEDED);
        }
        if (alias == null || alias.isEmpty()
                || sharedSecret == null || sharedSecret.isEmpty()) {
            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.MISSING_INPUT, "Alias and shared secret are needed");
        }

        return generateNewDeviceKeys(getSecureStorage(ctx, alias), alias, sharedSecret);

    }

    /**
     * Writes the new pair under the bare entry names. If generation throws, handleSystemException
     * is called and kp stays null, so a null is returned unless that handler throws.
     */
    private KeyPair generateNewDeviceKeys(SecureStorage secureStorage) throws ASDKException {
        if (secureStorage == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, SECURE_STORAGE_NEEDED);
        }

        KeyPair kp = null;

        try {
            kp = CryptoUtils.generateDiffieHellmanModPKeypair();

            // The public key is logged as PEM at verbose level, and the private key is never
            // logged.
            Timber.v("PubK:" + CryptoUtils.puKToPem(kp.getPublic()));

            Timber.v("saving default keys to secure storage...");

            // This writes the legacy bare-name layout. getExistingKeyPair(SecureStorage) reads it
            // and migrateDefaultKeys moves it. Any pair already under the default alias is
            // removed first, so lookups cannot return the replaced pair.
            secureStorage.removeKey(secureStorage.getDefaultAlias() + STORAGE_PUBLIC_KEY);
            secureStorage.removeKey(secureStorage.getDefaultAlias() + STORAGE_PRIVATE_KEY);
            secureStorage.write(STORAGE_PUBLIC_KEY, kp.getPublic().getEncoded());
            secureStorage.write(STORAGE_PRIVATE_KEY, kp.getPrivate().getEncoded());

        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            ExceptionHandler.getInstance().handleSystemException(e, BAD_DH_KEYPAIR);
        }

        return kp;
    }

    /**
     * Generate new device keys and store to secure storage under name alias
     */
    private KeyPair generateNewDeviceKeys(SecureStorage secureStorage, String alias) throws ASDKException {
        // Unlike the default variant, nothing is removed first. The pair goes through the
        // three-argument write with the caller's alias.
        if (secureStorage == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, SECURE_STORAGE_NEEDED);
        }

        if (alias == null || alias.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, ALIAS_NEEDED);
        }

        KeyPair kp = null;
        try {
            kp = CryptoUtils.generateDiffieHellmanModPKeypair();

            Timber.v(alias + " PubK:" + CryptoUtils.puKToPem(kp.getPublic()));

            Timber.v("saving custom keys to secure storage...");

            secureStorage.write(STORAGE_PUBLIC_KEY, kp.getPublic().getEncoded(), alias);
            secureStorage.write(STORAGE_PRIVATE_KEY, kp.getPrivate().getEncoded(), alias);
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            ExceptionHandler.getInstance().handleSystemException(e, BAD_DH_KEYPAIR);
        }

        return kp;
    }


    /**
     * Generate new deviceKeys with sharedSecret
     */
    private KeyPair generateNewDeviceKeys(SecureStorage secureStorage, String alias,
                                          String sharedSecret) throws ASDKException {
        if (secureStorage == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, SECURE_STORAGE_NEEDED);
        }

        if (alias == null || alias.isEmpty() || sharedSecret == null || sharedSecret.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Alias and shared secret are needed");
        }

        KeyPair kp = null;
        try {
            // The only generation path that hands sharedSecret to CryptoUtils; the other two use
            // the argument-free generator.
            kp = CryptoUtils.generateDiffieHellmanModPKeypair(sharedSecret);

            Timber.v(alias + " PubK:" + CryptoUtils.puKToPem(kp.getPublic()));

            Timber.v("saving custom keys to secure storage...");

            secureStorage.write(STORAGE_PUBLIC_KEY, kp.getPublic().getEncoded(), alias);
            secureStorage.write(STORAGE_PRIVATE_KEY, kp.getPrivate().getEncoded(), alias);
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            ExceptionHandler.getInstance().handleSystemException(e, BAD_DH_KEYPAIR);
        }

        return kp;
    }


    /**
     * Reading and decoding existing keys
     */
    private KeyPair getExistingKeyPair(SecureStorage secureStorage, String alias) throws ASDKException {
        if (secureStorage == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, SECURE_STORAGE_NEEDED);
        }

        if (alias == null || alias.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, ALIAS_NEEDED);
        }

        Timber.v("reading existing custom keys from secure storage...");

        // Both entries are read before decoding. If decoding fails, the handler is called and the
        // KeyPair below is still built, so either half may be null.
        byte[] prkBytes = secureStorage.read(STORAGE_PRIVATE_KEY, alias);
        byte[] pubBytes = secureStorage.read(STORAGE_PUBLIC_KEY, alias);

        PrivateKey pk = null;
        PublicKey pubk = null;

        try {
            pk = CryptoUtils.decodePrK(prkBytes);
            pubk = CryptoUtils.decodePubK(pubBytes);

            Timber.v(alias + " PubK:\n" + CryptoUtils.puKToPem(pubk));

        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            ExceptionHandler.getInstance().handleSystemException(e, "Bad key decoded");
        }

        // Built even after a decode failure, so callers may receive a pair holding null keys.
        return new KeyPair(pubk, pk);
    }

    /**
     * Reading and decoding existing keys
     */
    private KeyPair getExistingKeyPair(SecureStorage secureStorage) throws ASDKException {
        if (secureStorage == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, SECURE_STORAGE_NEEDED);
        }
        Timber.v("reading existing keys from secure storage...");

        // Reads the bare-name layout, the one written by generateNewDeviceKeys(SecureStorage).
        byte[] prkBytes = secureStorage.read(STORAGE_PRIVATE_KEY);
        byte[] pubBytes = secureStorage.read(STORAGE_PUBLIC_KEY);

        PrivateKey pk = null;
        PublicKey pubk = null;

        try {
            pk = CryptoUtils.decodePrK(prkBytes);
            pubk = CryptoUtils.decodePubK(pubBytes);

            Timber.v(" PubK:" + CryptoUtils.puKToPem(pubk));

        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            ExceptionHandler.getInstance().handleSystemException(e, "Bad key decoded");
        }

        return new KeyPair(pubk, pk);
    }

    /**
     * Reads the existing DiffieHellman (DH) key pair from local storage,
     * If it doesnt exist - generates new key pair, stores it to local storage and returns it
     */
    public KeyPair getKeyPair(Context ctx, String alias) throws ASDKException {
        if (ctx == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, CONTEXT_NEEDED);
        }
        if (alias == null || alias.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, ALIAS_NEEDED);
        }

        KeyPair kp;

        if (alias.isEmpty()) {
            kp = getKeyPair(ctx);
        } else {
            // Existence is checked as alias + entry name. A pair is read only when both halves
            // exist; if either is missing, a new pair is generated and written under the alias.
            SecureStorage secureStorage = getSecureStorage(ctx, alias);
            if (secureStorage.hasValueForKey(alias + STORAGE_PUBLIC_KEY) &&
                    secureStorage.hasValueForKey(alias + STORAGE_PRIVATE_KEY)) {
                kp = getExistingKeyPair(secureStorage, alias);
            } else {
                /** Lets generate the keys */
                kp = generateNewDeviceKeys(secureStorage, alias);
            }
        }

        return kp;
    }

    /**
     * Reads the existing DiffieHellman (DH) key pair from local storage,
     * If it doesnt exist - generates new key pair, stores it to local storage and returns it
     */
    public KeyPair getKeyPair(Context ctx) throws ASDKException {
        KeyPair kp;

        if (ctx == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, CONTEXT_NEEDED);
        }

        SecureStorage secureStorage = getSecureStorage(ctx);
        // Lookup order is default-alias-prefixed entries, then bare entries, then generation. For
        // example, after migrateDefaultKeys the first branch matches; before migration, a
        // previously generated pair matches the second.
        if (secureStorage.hasValueForKey(secureStorage.getDefaultAlias() + STORAGE_PUBLIC_KEY) &&
                secureStorage.hasValueForKey(secureStorage.getDefaultAlias() + STORAGE_PRIVATE_KEY)) {
            secureStorage.setCtx(ctx);
            // The prefixed layout is read through the alias-taking reader, with the default alias
            // as the alias.
            kp = getExistingKeyPair(secureStorage, secureStorage.getDefaultAlias());
        } else if (secureStorage.hasValueForKey(STORAGE_PUBLIC_KEY) &&
                secureStorage.hasValueForKey(STORAGE_PRIVATE_KEY)) {
            secureStorage.setCtx(ctx);
            kp = getExistingKeyPair(secureStorage);
        } else {
            /** Lets generate the keys */
            secureStorage.setCtx(ctx);
            // Generation removes the prefixed entries and writes bare ones, so the next call takes
            // the second branch. The returned pair is discarded, and the result is the pair
            // decoded back from storage.
            generateNewDeviceKeys(secureStorage);
            kp = getExistingKeyPair(secureStorage);
        }

        return kp;
    }

    /**
     * Copies the bare entries to default-alias-prefixed names and acts only when both bare entries
     * exist; otherwise nothing changes. Each value is read inside the write call before its bare
     * entry is removed, so the data is never deleted before it is copied.
     */
    public void migrateDefaultKeys(SecureStorage secureStorage) throws ASDKException {
        if (secureStorage == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, SECURE_STORAGE_NEEDED);
        }
        if (secureStorage.hasValueForKey(STORAGE_PUBLIC_KEY) &&
                secureStorage.hasValueForKey(STORAGE_PRIVATE_KEY)) {
            secureStorage.write(secureStorage.getDefaultAlias() + STORAGE_PUBLIC_KEY, secureStorage.read(STORAGE_PUBLIC_KEY));
            secureStorage.removeKey(STORAGE_PUBLIC_KEY);
            secureStorage.write(secureStorage.getDefaultAlias() + STORAGE_PRIVATE_KEY, secureStorage.read(STORAGE_PRIVATE_KEY));
            secureStorage.removeKey(STORAGE_PRIVATE_KEY);
        }
    }

    /**
     * method to clear keypairs
     *
     * @param ctx
     * @throws ASDKException
     */
    public void clearAllKeyPair(Context ctx) throws ASDKException {
        // A null Context goes to handleCustomException instead of being thrown directly. If that
        // handler returns, getSecureStorage(null) on the next line throws
        // MISSING_APPLICATION_CONTEXT.
        if (ctx == null) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, CONTEXT_NEEDED);
        }
        SecureStorage secureStorage = getSecureStorage(ctx);
        if (secureStorage == null) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, SECURE_STORAGE_NEEDED);
        }
        // Both the prefixed and the bare default entries are removed, so the next
        // getKeyPair(Context) generates a new pair. Entries written under custom aliases are left
        // in place.
        secureStorage.removeKey(secureStorage.getDefaultAlias() + STORAGE_PRIVATE_KEY);
        secureStorage.removeKey(secureStorage.getDefaultAlias() + STORAGE_PUBLIC_KEY);
        secureStorage.removeKey(STORAGE_PRIVATE_KEY);
        secureStorage.removeKey(STORAGE_PUBLIC_KEY);
    }

    /**
     * Encode DiffieHellman (DH) public key
     */
    public String encodeDHPublicKey(DHPublicKey pubK, String keyEncoding) throws ASDKException {
        // Encodes the public value Y in one of three forms. For Y = 0x80, HEX gives "80", and
        // NODE_JS_COMPATIBLE gives Base64 of the byte {0x80}, "gA==". BASE64 gives "AIA=", because
        // BigInteger.toByteArray adds a sign byte 0x00 when the top bit is set.
        if (pubK == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Public key is missing");
        }
        if (TextUtils.isEmpty(keyEncoding)) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Key encoding is missing");
        }

        String pubY;
        if ("NODE_JS_COMPATIBLE".equals(keyEncoding)) {

            pubY = yHexValue(pubK);

            pubY = Base64.encodeToString(CryptoUtils.hexStringToByteArray(pubY), Base64.NO_WRAP);

        } else if ("HEX".equals(keyEncoding)) {

            pubY = yHexValue(pubK);

        } else if ("BASE64".equals(keyEncoding)) {

            pubY = Base64.encodeToString(pubK.getY().toByteArray(), Base64.NO_WRAP);

        } else {
            // An unknown encoding leaves the empty string as the result, which is returned unless
            // handleSystemException throws.
            pubY = "";
            ExceptionHandler.getInstance()
                    .handleSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, "Invalid Key Encoding:" + keyEncoding + ", should be NODE_JS_COMPATIBLE|HEX|BASE64");
        }
        return pubY;
    }

    /**
     * Getting Hex value of Y value for DHPublicKey
     *
     * @param pubK
     * @return the String - Y value for DHPublickey into the Hex
     */
    private String yHexValue(DHPublicKey pubK) {
        String pubY;
        // toString(16) drops leading zeros, so Y = 0x0abc yields "abc". Padding one nibble gives
        // "0abc", an even length that hexStringToByteArray can split into whole bytes. Leading
        // zero bytes are not restored, so the length follows the value.
        pubY = pubK.getY().toString(16);
        if ((pubY.length() % 2) != 0) {
            // odd length means the leading zero nibble was dropped
            Timber.d("got public key with the first byte < 16");
            pubY = "0" + pubY; // prepend again
        }
        return pubY;
    }

    /**
     * Decode the provided (server's or other party's) publick ey
     */
    public DHPublicKey decodeDHPublicKey(String pubK, String keyEncoding) throws ASDKException {
        DHPublicKey retVal = null;

        if (pubK == null || pubK.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Encoded key is needed");
        }
        if (keyEncoding == null || keyEncoding.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Key encoding is needed");
        }
        try {

            // Both NODE_JS_COMPATIBLE and HEX rebuild the key from Y alone, using the fixed p and
            // g constants in CryptoUtils. This matches only keys generated in that same group.
            if ("NODE_JS_COMPATIBLE".equals(keyEncoding)) {
                KeyFactory kf = KeyFactory.getInstance("DH");

                String hex = CryptoUtils.bytesToHexString(Base64.decode(pubK, Base64.NO_WRAP));

                // The hex string has no sign, so the value is always non-negative, even when the
                // first decoded byte has its top bit set.
                BigInteger bi = new BigInteger(hex, 16);

                DHPublicKeySpec dhPubK = new DHPublicKeySpec(bi, CryptoUtils.MODP_GROUP14_P, CryptoUtils.MODP_GROUP14_G);

                retVal = (DHPublicKey) kf.generatePublic(dhPubK);

            } else if ("HEX".equals(keyEncoding)) {

                KeyFactory kf = KeyFactory.getInstance("DH");

                BigInteger bi = new BigInteger(pubK, 16);

                DHPublicKeySpec dhPubK = new DHPublicKeySpec(bi, CryptoUtils.MODP_GROUP14_P, CryptoUtils.MODP_GROUP14_G);

                retVal = (DHPublicKey) kf.generatePublic(dhPubK);

            } else if ("BASE64".equals(keyEncoding)) {

                retVal = CryptoUtils.decodeServerPuk(pubK);

            } else {
                // This unchecked exception is not caught below, so it reaches the caller directly
                // instead of going through ExceptionHandler.
                throw new UnsupportedOperationException("Invalid Key Encoding:" + keyEncoding + ", should be NODE_JS_COMPATIBLE|HEX|BASE64");
            }
        } catch (NoSuchAlgorithmException nex) {
            Timber.e("decodeDHPublicKey exception : %s", nex.getMessage());
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, nex.getMessage());
        } catch (InvalidKeySpecException ikex) {
            Timber.e("decodeDHPublicKey exception : %s", ikex.getMessage());
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.INVALID_ARGUMENTS, ikex.getMessage());
        }

        return retVal;
    }

    /**
     * Retrieve the info about the key size in Bits by algorithm name
     * int cipherBitsSize = keyPairHelper.keyBitSizeByAlgo("aes-256-cbc");
     */
    public int keyBitSizeByAlgo(String algoName) throws ASDKException {
        int retVal = 0;
        if (algoName == null || algoName.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Algorithm is needed");
        }
        // Matching ignores case, so "AES-256-CBC" gives 256. An unknown name returns 0 unless
        // handleSystemException throws.
        if ("aes-256-cbc".equalsIgnoreCase(algoName)) {
            retVal = 256;
        } else if ("aes-192-cbc".equalsIgnoreCase(algoName)) {
            retVal = 192;
        } else if ("aes-128-cbc".equalsIgnoreCase(algoName)) {
            retVal = 128;
        } else {
            ExceptionHandler.getInstance()
                    .handleSystemException(ExceptionCode.UN_SUPPORTED_OPERATION, "Algorithm " + algoName + " not supported");
        }
        return retVal;
    }

    /**
     * nulling the references to avoid the possible mem leaks
     */
    public void destroy() {
        // Each instance releases its Context and is then dropped, so the next getter call builds a
        // fresh instance.
        if (secureStorage != null) {
            secureStorage.releaseContext();
            secureStorage = null;
        }
        if (secureStorageAlias != null) {
            secureStorageAlias.releaseContext();
            secureStorageAlias = null;
        }
    }
}
