package lorritra.lorritra;

import android.content.Context;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes the course database to the SD card in the app's own encrypted file format, which
 * {@link DatabaseExtractor} reads back: a 16-byte random IV followed by the file encrypted with
 * AES/CBC/PKCS5Padding under the SHA-256 digest of the password.
 */
public class FileEncrypter {

    static final int IV_LENGTH = 16;

    private final Context context;

    public FileEncrypter(Context context) {
        this.context = context;
    }

    /**
     * Encrypts srcDir/fileName into dstDir/fileName, creating dstDir when needed.
     */
    public boolean encryptFile(String fileName, String dstDir, String srcDir, String password) {
        File source = new File(srcDir, fileName);
        File targetDir = new File(dstDir);
        if (!source.exists() || (!targetDir.exists() && !targetDir.mkdirs())) {
            return false;
        }
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(targetDir, fileName))) {
            out.write(iv);
            try (OutputStream cipherOut = new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, password, iv))) {
                IOUtils.copy(in, cipherOut);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    static Cipher cipher(int mode, String password, byte[] iv) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
