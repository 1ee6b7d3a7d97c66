/*
 * An interface only: it declares how Diffie-Hellman key pairs are created and read back, with or
 * without an alias, how a public key is turned into a string in a named encoding and back, how a
 * key size is given for an algorithm name, and how every stored pair is cleared.
 */
package com.valsaro.popsigning;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import java.security.KeyPair;

import javax.crypto.interfaces.DHPublicKey;

/**
 * Creates, stores and encodes the device's Diffie-Hellman key pairs.
 */
public interface KeyAgent {
    KeyPair generateKeyPair(Context context) throws ASDKException;

    KeyPair generateKeyPair(Context context, String alias, String secret) throws ASDKException;

    KeyPair getKeyPair(Context context) throws ASDKException;

    KeyPair getKeyPair(Context context, String alias) throws ASDKException;

    String encodeDHPublicKey(String alias, String keyEncoding) throws ASDKException;

    String encodeDHPublicKey(String keyEncoding) throws ASDKException;

    DHPublicKey decodeDHPublicKey(String encodedKeyString, String keyEncoding) throws ASDKException;

    int keyBitSizeByAlgo(String algorithm) throws ASDKException;

    void clearAllKeyPair(Context context) throws ASDKException;
}
