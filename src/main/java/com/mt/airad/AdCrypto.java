package com.mt.airad;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Encrypts and decrypts strings with DESede using a fixed key.
 */
   
class AdCrypto { 

  // DESede needs a 24-byte key.
  private static final byte[] desEdeKey = "REPLACE_WITH_24BYTE_KEY_".getBytes();

 /**
  * Decrypts a Base64 string written with the URL-safe alphabet.
  * @param enStrKey The encrypted, Base64 encoded string.
  * @return The decrypted UTF-8 string, or null on failure.
  */ 
    
    protected static String decryptString(String enStrKey) {
        // Any failure, including null input, bad Base64 or a wrong key, yields null, so callers
        // must check.
        String strKey = null;
        try {
            // Base64Codec.decode only knows '+' and '/', and it silently drops '-' and '_', so the
            // alphabet is mapped back first.
            byte [] enKey = Base64Codec.decode(enStrKey.replace("-","+").
                                      replace("_","/"));
            byte [] byKey = desDecrypt(desEdeKey, enKey);
            strKey = new String(byKey, "UTF-8");
        }
        catch(Exception e) {
        }
        return strKey;
    }

 /**
  * Encrypts a string and encodes the result in Base64 (URL-safe alphabet).
  * @param strKey The plain text.
  * @return The encoded ciphertext, or null on failure.
  */

   	protected static String encryptString(String strKey) {
        String enStrKey = null;
        byte[] deKey = null;
        try {
            // getBytes() uses the platform default charset, which is UTF-8 on Android and matches
            // the UTF-8 read in decryptString.
            deKey = desEncrypt(desEdeKey, strKey.getBytes());
            // Base64Codec.encode emits '-' and '_', which is the form decryptString maps back.
            enStrKey = new String(Base64Codec.encode(deKey));
        }
        catch(Exception e) {
        }

        return enStrKey;
    }
   
 /**
  * Encrypts a byte array using the specified key, under the DESede symmetric algorithm.
  * @param key The DESede key bytes.
  * @param bKey The plain bytes.
  * @return The ciphertext, or null on failure.
  */

    protected static byte[] desEncrypt(byte [] key, byte [] bKey) {
        DESedeKeySpec dKey = null;
        try {
            // DESedeKeySpec reads the first 24 bytes of the key and throws InvalidKeyException if
            // fewer are given.
            dKey = new DESedeKeySpec(key);
            SecretKeyFactory sKeyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey secretKey = sKeyFactory.generateSecret(dKey);
            // ECB with PKCS5 padding rounds the output up to the next multiple of 8 bytes, for
            // example 10 bytes give 16. Equal plaintexts give equal ciphertexts.
            Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return cipher.doFinal(bKey);

        } catch (IllegalBlockSizeException ibse) {
        } catch (InvalidKeyException ike) {
        } catch (NoSuchAlgorithmException nsae) {
        } catch (InvalidKeySpecException ikse) {
        } catch (BadPaddingException bpe) {
        } catch (NoSuchPaddingException nspe) {
        }
        // Only the listed checked exceptions are swallowed. Unchecked ones, such as from a null
        // array, propagate to the caller.
        return null;
    }

  /**
   * Decrypts a byte array using DESede algorithm with the passed in key.
   * @param key The DESede key bytes.
   * @param bKey Byte array that contains the ciphertext.
   * @return The original bytes if the decryption was successful, else null.
   */
    
    protected static byte[] desDecrypt(byte [] key, byte [] bKey) {
        DESedeKeySpec dKey = null;
        try {
            dKey = new DESedeKeySpec(key);
            SecretKeyFactory sKeyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey secretKey = sKeyFactory.generateSecret(dKey);
            Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // A wrong key or corrupted data usually raises BadPaddingException here, which ends in
            // null.
            return cipher.doFinal(bKey);

        } catch (IllegalBlockSizeException ibse) {
        } catch (InvalidKeyException ike) {
        } catch (NoSuchAlgorithmException nsae) {
        } catch (InvalidKeySpecException ikse) {
        } catch (BadPaddingException bpe) {
        } catch (NoSuchPaddingException nspe) {
        }
        return null;
    }
}
