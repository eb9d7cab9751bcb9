package lorritra.lorritra;

import android.content.Context;

import org.apache.commons.io.IOUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * Decrypts the course database that {@link FileEncrypter} wrote to the SD card (16-byte IV, then
 * AES/CBC/PKCS5Padding under the SHA-256 digest of the password) into the app's database folder.
 */
public class DatabaseExtractor {

    private final Context context;

    public DatabaseExtractor(Context context) {
        this.context = context;
    }

    /**
     * Decrypts srcDir/fileName into dstDir/fileName. A wrong password or a damaged file leaves no
     * output file and returns false.
     */
    public boolean extract(String fileName, String srcDir, String dstDir, String password) {
        File source = new File(srcDir, fileName);
        File target = new File(dstDir, fileName);
        if (!source.exists()) {
            return false;
        }
        target.getParentFile().mkdirs();
        try (DataInputStream in = new DataInputStream(new FileInputStream(source))) {
            byte[] iv = new byte[FileEncrypter.IV_LENGTH];
            in.readFully(iv);
            try (InputStream plain = new CipherInputStream(in, FileEncrypter.cipher(Cipher.DECRYPT_MODE, password, iv));
                 OutputStream out = new FileOutputStream(target)) {
                IOUtils.copy(plain, out);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            return false;
        }
    }
}
