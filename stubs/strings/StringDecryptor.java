// Stand-in (stubs/) for the app's hidden-string decoder: it decodes nothing and hands the bytes back as they are.
package strings;

import java.nio.charset.StandardCharsets;

public class StringDecryptor {

    public static String decrypt(byte[] data, String key) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }
}
