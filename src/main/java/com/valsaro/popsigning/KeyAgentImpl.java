/*
 * Validates arguments for key-pair generation, key-pair lookup, Diffie-Hellman public-key encoding
 * and decoding, and key-size queries, then hands each call to one KeyPairHelper held by a lazily
 * created process-wide instance. Most methods turn null or empty inputs into an ASDKException from
 * ExceptionHandler before the helper is reached. The encode methods take no context; they read the
 * static AsdkContextProvider.context and go through getKeyPair, so that context must be set before
 * they are called.
 */
package com.valsaro.popsigning;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;

import java.security.KeyPair;

import javax.crypto.interfaces.DHPublicKey;

import timber.log.Timber;

/**
 * KeyAgent implementation that validates input and delegates the execution to KeyPairHelper
 */
public class KeyAgentImpl implements KeyAgent {


  private KeyPairHelper keyPairHelper;

  private static final String CONTEXT_NEEDED = "Context is needed";
  private static final String KEY_ENCODING_NEEDED = "Key encoding is needed";

  /**
   * Set lazily by getInstance and kept for the life of the process, so every caller shares one
   * KeyPairHelper.
   */
  private static KeyAgentImpl keyAgent = null;

  /**
   * private constructor
   */
  private KeyAgentImpl() {
    keyPairHelper = new KeyPairHelper();
  }

  /**
   * getInstance returns the shared KeyAgentImpl instance, creating it on first use
   */
  public static synchronized KeyAgentImpl getInstance() {
    // Because the method is synchronized, this check-then-create step is atomic, so concurrent
    // first calls still yield a single instance.
    if (keyAgent == null) {
      keyAgent = new KeyAgentImpl();
    }

    return keyAgent;
  }

  /**
   * generateKeyPair instantiates the new keys generation with the default alias
   */

  @Override
  public KeyPair generateKeyPair(Context context) throws ASDKException {
    // A null context is rejected with MISSING_APPLICATION_CONTEXT; this overload gives no alias,
    // so the helper chooses which keys to generate.
    if (context == null) {
      throw ExceptionHandler.getInstance()
          .getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, CONTEXT_NEEDED);
    }
    return keyPairHelper.generateNewDeviceKeys(context);
  }

  /**
   * generateKeyPair instantiates the new keys generation for the passed alias
   */

  @Override
  public KeyPair generateKeyPair(Context context, String alias, String secret)
      throws ASDKException {
    if (context == null) {
      throw ExceptionHandler.getInstance()
          .getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, CONTEXT_NEEDED);
    }
    // Alias and secret are both required: null or empty for either, such as alias "k1" with secret
    // "", fails with MISSING_INPUT.
    if (alias == null || alias.isEmpty() || secret == null || secret.isEmpty()) {
      throw ExceptionHandler.getInstance()
          .getSystemException(ExceptionCode.MISSING_INPUT, "Alias and shared secret are needed");
    }
    return keyPairHelper.generateNewDeviceKeys(context, alias, secret);
  }


  /**
   * getKeyPair gets the key pair of non custom alias.
   */
  @Override
  public KeyPair getKeyPair(Context context) throws ASDKException {
    if (context == null) {
      throw ExceptionHandler.getInstance()
          .getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, CONTEXT_NEEDED);
    }
    return keyPairHelper.getKeyPair(context);
  }

  /**
   * getKeyPair gets the key pair of custom alias.
   */
  @Override
  public KeyPair getKeyPair(Context context, String alias) throws ASDKException {
    if (context == null) {
      throw ExceptionHandler.getInstance()
          .getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, CONTEXT_NEEDED);
    }
    // Unlike the alias overload of generateKeyPair, lookup by alias needs no secret.
    if (alias == null || alias.isEmpty()) {
      throw ExceptionHandler.getInstance()
          .getSystemException(ExceptionCode.MISSING_INPUT, "Alias is needed");
    }
    return keyPairHelper.getKeyPair(context, alias);
  }

  /**
   * encodeDHPublicKey encodes the given Key for passed alias
   */
  @Override
  public String encodeDHPublicKey(String alias, String keyEncoding) throws ASDKException {
    // Inputs are checked in order, alias first and then encoding, so when both are missing the
    // alias message is the one reported.
    if (alias == null || alias.isEmpty()) {
      throw ExceptionHandler.getInstance()
          .getSystemException(ExceptionCode.MISSING_INPUT, "Alias is needed");
    }
    if (keyEncoding == null || keyEncoding.isEmpty()) {
      throw ExceptionHandler.getInstance()
          .getSystemException(ExceptionCode.MISSING_INPUT, KEY_ENCODING_NEEDED);
    }
    DHPublicKey dhPublicKey;

    // No context is passed in, so the static AsdkContextProvider.context is used; if it is null,
    // getKeyPair throws MISSING_APPLICATION_CONTEXT.
    KeyPair keyPair = getKeyPair(AsdkContextProvider.context, alias);

    // A null pair from the helper becomes MISSING_INPUT rather than reaching the cast below.
    if (keyPair == null) {
      throw ExceptionHandler.getInstance()
          .getSystemException(ExceptionCode.MISSING_INPUT, "key not found");
    }
    try {
      dhPublicKey = (DHPublicKey) keyPair.getPublic();
      return keyPairHelper.encodeDHPublicKey(dhPublicKey, keyEncoding);
    } catch (ClassCastException e) {
      ExceptionHandler.getInstance().handleSystemException(ExceptionCode.UN_SUPPORTED_OPERATION,
          "Public Key is not of type Diffie-Hellman");
      return "";
    }
  }

  /**
   * Same as the alias overload but for the default key pair, found through getKeyPair(Context)
   * with the provider's static context.
   */
  @Override
  public String encodeDHPublicKey(String keyEncoding) throws ASDKException {

    if (keyEncoding == null || keyEncoding.isEmpty()) {
      throw ExceptionHandler.getInstance()
          .getSystemException(ExceptionCode.MISSING_INPUT, KEY_ENCODING_NEEDED);
    }

    DHPublicKey dhPublicKey;
    KeyPair keyPair = getKeyPair(AsdkContextProvider.context);
    if (keyPair == null) {
      throw ExceptionHandler.getInstance()
          .getSystemException(ExceptionCode.MISSING_INPUT, "key not found");
    }
    try {
      dhPublicKey = (DHPublicKey) keyPair.getPublic();
      return keyPairHelper.encodeDHPublicKey(dhPublicKey, keyEncoding);
    } catch (ClassCastException e) {
      ExceptionHandler.getInstance().handleSystemException(ExceptionCode.UN_SUPPORTED_OPERATION,
          "Public Key is not of type Diffie-Hellman");
      return "";
    }
  }

  /**
   * decodeDHPublicKey decodes the encoded key with the given key encoding
   */
  @Override
  public DHPublicKey decodeDHPublicKey(String encodedKeyString, String keyEncoding)
      throws ASDKException {
    if (encodedKeyString == null || encodedKeyString.isEmpty()) {
      Timber.e("KeyAgent decodeDHPublicKey KeyString is missing");
      throw ExceptionHandler.getInstance()
          .getSystemException(ExceptionCode.MISSING_INPUT, "Encoded key is needed");
    }
    if (keyEncoding == null || keyEncoding.isEmpty()) {
      Timber.e("KeyAgent decodeDHPublicKey keyEncoding is missing");
      throw ExceptionHandler.getInstance()
          .getSystemException(ExceptionCode.MISSING_INPUT, KEY_ENCODING_NEEDED);
    }
    // Both inputs have been validated and logged on failure before the helper decodes; the result
    // is logged at debug level through toString.
    DHPublicKey rc = keyPairHelper.decodeDHPublicKey(encodedKeyString, keyEncoding);
    Timber.d("KeyAgent decodeDHPublicKey %s", rc.toString());
    return rc;
  }

  @Override
  public int keyBitSizeByAlgo(String algorithm) throws ASDKException {
    if (algorithm == null || algorithm.isEmpty()) {
      Timber.e("KeyAgent keyBitSizeByAlgo: algorithm is missing");
      throw ExceptionHandler.getInstance()
          .getSystemException(ExceptionCode.MISSING_INPUT, "Algorithm is needed");
    }
    // Only emptiness is checked here; whether the algorithm name is known is left to the helper.
    return keyPairHelper.keyBitSizeByAlgo(algorithm);

  }

  @Override
  public void clearAllKeyPair(Context context) throws ASDKException {

    keyPairHelper.clearAllKeyPair(context);

  }

  /**
   * Calls destroy on the helper that every method of this shared instance uses.
   */
  public void releaseLeaks() {
    keyPairHelper.destroy();
  }


}
