/*
 * Stands in for the app's server (which can't be had): builds the question paper of a single-page
 * (OMR) test as the server hands it out, a one-page PDF (a band per question, no fonts) under the
 * PDF Standard security handler (revision 3, 128-bit RC4), opened by the password the app derives
 * from the test code.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class PaperFiles {

    /** The padding string of the Standard security handler. */
    private static final byte[] PAD = {0x28, (byte) 0xBF, 0x4E, 0x5E, 0x4E, 0x75, (byte) 0x8A, 0x41, 0x64, 0x00, 0x4E, 0x56, (byte) 0xFF, (byte) 0xFA, 0x01, 0x08,
            0x2E, 0x2E, 0x00, (byte) 0xB6, (byte) 0xD0, 0x68, 0x3E, (byte) 0x80, 0x2F, 0x0C, (byte) 0xA9, (byte) 0xFE, 0x64, 0x53, 0x69, 0x7A};
    private static final int PERMISSIONS = -4;

    private PaperFiles() {
    }

    /** The paper's password: Base64 of AES/CBC of the test code, keyed by SHA-256 of it, IV the first 16 bytes of the same digest. */
    static String password(String testCode) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(testCode.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, "AES"), new IvParameterSpec(Arrays.copyOf(digest, 16)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(testCode.getBytes(StandardCharsets.UTF_8)));
    }

    static void pdf(String testCode, int questions, File target) throws IOException, GeneralSecurityException {
        byte[] user = pad(password(testCode).getBytes(StandardCharsets.ISO_8859_1));
        byte[] id = md5(("paper " + testCode).getBytes(StandardCharsets.UTF_8));
        byte[] ownerKey = md5(user);
        for (int i = 0; i < 50; i++) {
            ownerKey = md5(ownerKey);
        }
        byte[] owner = rounds(ownerKey, user);
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(user);
        md.update(owner);
        md.update(new byte[]{(byte) PERMISSIONS, (byte) (PERMISSIONS >> 8), (byte) (PERMISSIONS >> 16), (byte) (PERMISSIONS >> 24)});
        md.update(id);
        byte[] key = md.digest();
        for (int i = 0; i < 50; i++) {
            key = md5(key);
        }
        md.update(PAD);
        md.update(id);
        byte[] check = Arrays.copyOf(rounds(key, md.digest()), 32);

        StringBuilder content = new StringBuilder();
        for (int q = 0; q < questions; q++) {
            content.append(String.format(java.util.Locale.ROOT, "0.2 0.2 0.2 rg 40 %d 20 20 re f 0.7 0.7 0.7 rg 80 %d 300 20 re f ", 520 - 60 * q, 520 - 60 * q));
        }
        byte[] stream = rc4(objectKey(key, 4), content.toString().getBytes(StandardCharsets.US_ASCII));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        object(out, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        object(out, offsets, "<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        object(out, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 595] /Contents 4 0 R >>");
        offsets.add(out.size());
        write(out, "4 0 obj\n<< /Length " + stream.length + " >>\nstream\n");
        out.write(stream);
        write(out, "\nendstream\nendobj\n");
        object(out, offsets, "<< /Filter /Standard /V 2 /R 3 /Length 128 /P " + PERMISSIONS + " /O <" + hex(owner) + "> /U <" + hex(check) + "> >>");
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format("%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R /Encrypt 5 0 R /ID [<").append(hex(id)).append("> <").append(hex(id))
                .append(">] >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), out.toByteArray());
    }

    /** RC4 with the key, then 19 more times with the key's bytes XORed with the round number. */
    private static byte[] rounds(byte[] key, byte[] data) throws GeneralSecurityException {
        byte[] result = rc4(key, data);
        for (int round = 1; round <= 19; round++) {
            byte[] roundKey = new byte[key.length];
            for (int j = 0; j < key.length; j++) {
                roundKey[j] = (byte) (key[j] ^ round);
            }
            result = rc4(roundKey, result);
        }
        return result;
    }

    private static byte[] objectKey(byte[] key, int number) throws GeneralSecurityException {
        byte[] input = Arrays.copyOf(key, key.length + 5);
        input[key.length] = (byte) number;
        input[key.length + 1] = (byte) (number >> 8);
        input[key.length + 2] = (byte) (number >> 16);
        return Arrays.copyOf(md5(input), Math.min(key.length + 5, 16));
    }

    private static byte[] rc4(byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("ARCFOUR");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        return cipher.doFinal(data);
    }

    private static byte[] md5(byte[] data) throws GeneralSecurityException {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    private static byte[] pad(byte[] password) {
        byte[] padded = Arrays.copyOf(password, 32);
        System.arraycopy(PAD, 0, padded, Math.min(password.length, 32), 32 - Math.min(password.length, 32));
        return padded;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }

    private static void object(ByteArrayOutputStream out, List<Integer> offsets, String body) throws IOException {
        offsets.add(out.size());
        write(out, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.US_ASCII));
    }
}
