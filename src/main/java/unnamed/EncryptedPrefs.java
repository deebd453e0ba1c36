/*
 * Stores string pairs in a private SharedPreferences file, with both names and values
 * AES-encrypted under a key hashed from a password and then Base64-encoded. Names go through ECB,
 * so a given name always maps to the same stored key and get and put can find it again; values go
 * through CBC. Every write commits immediately.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptedPrefs {
	
    private final SharedPreferences prefs;
    private final boolean enabled;

    private final Cipher encryptor;
    private final Cipher decryptor;
    private final Cipher keyCipher;

    public EncryptedPrefs(Context context, String prefFile, String cryptoPassword, boolean encrypt) {
    	
    	try {
            encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

        	// Initialization vector
        	byte[] iv = new byte[encryptor.getBlockSize()];
        	// The IV is the first getBlockSize() bytes (16 for AES) of a constant string, shared
        	// by the encryptor and the decryptor so that stored values decrypt with the same IV.
        	System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, encryptor.getBlockSize());
        	AlgorithmParameterSpec IVspec = new IvParameterSpec(iv);
			
    		final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            // SHA-256 of the UTF-8 password gives 32 bytes, which serve as an AES-256 key.
            byte[] key = digest.digest(cryptoPassword.getBytes("UTF-8"));
            Key secretKey = new SecretKeySpec(key, "AES/CBC/PKCS5Padding");
			encryptor.init(Cipher.ENCRYPT_MODE, secretKey, IVspec);
			decryptor.init(Cipher.DECRYPT_MODE, secretKey, IVspec);
			keyCipher.init(Cipher.ENCRYPT_MODE, secretKey);
			prefs = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
			enabled = true;
		} catch (GeneralSecurityException e) {
			// Algorithm or encoding failures during setup surface as the unchecked
			// CryptoException.
			throw new CryptoException(e);
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}
    }

    public void put(String key, String value) {
        // A null value deletes the entry instead of storing it.
        if (value == null)
            prefs.edit().remove(encryptKey(key)).commit();
        else {
            key = encryptKey(key);
            value = encryptString(value, encryptor);
            prefs.edit().putString(key, value).commit();
        }
    }

    private String encryptKey(String key) {
        return enabled ? encryptString(key, keyCipher) : key;
    }

    private static String encryptString(String s, Cipher cipher) {
        byte[] utf8;
        try {
            utf8 = doCipher(cipher, s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }

        return Base64.encodeToString(utf8, Base64.NO_WRAP);
    }

    /**
     * Any cipher failure is swallowed and yields null instead of an exception.
     */
    private static byte[] doCipher(Cipher cipher, byte[] bytes) {
        byte[] enc = null;
        try {
            enc = cipher.doFinal(bytes);
        } catch (Exception e) {
        }
        return enc;
    }

    public String get(String name, String defaultValue) {
        // A missing name returns defaultValue; a present one is decrypted, and an entry that fails
        // to decrypt reads back as "0".
        return prefs.contains(encryptKey(name)) ? decryptString(prefs
                .getString(encryptKey(name), "")) : defaultValue;
    }

    private String decryptString(String name) {
        byte[] encryptedBytes = Base64.decode(name, Base64.NO_WRAP);
        byte[] out = doCipher(decryptor, encryptedBytes);
        try {
            return out == null ? "0" : new String(out, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return "0";
    }

}
