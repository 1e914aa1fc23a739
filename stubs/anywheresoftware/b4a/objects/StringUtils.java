// Stand-in for the B4J runtime's StringUtils (no registry serves it): Base64 over java.util.Base64,
// URL decoding over java.net.URLDecoder.
package anywheresoftware.b4a.objects;

import java.net.URLDecoder;
import java.util.Base64;

public class StringUtils {
    public String EncodeBase64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public byte[] DecodeBase64(String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    public String DecodeUrl(String url, String charset) throws java.io.UnsupportedEncodingException {
        return URLDecoder.decode(url, charset);
    }
}
