/*
 * Computes the SHA-256 fingerprint of the app's first signing certificate as colon-separated
 * uppercase hex pairs. getSignatureSha256 reads the signatures from the package manager, digests
 * each through computeDigest, and caches the list in a static map under "SHA256" so later calls
 * skip the lookup. A null context or package name yields "", and so does a failed lookup, which
 * caches an empty list so later calls return "" without retrying.
 */
package app.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.transsion.core.log.LogUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public final class SignatureDigest {

    /**
     * Maps an algorithm name to one digest per signature; only the "SHA256" entry is ever written.
     */
    private static HashMap<String, ArrayList<String>> encryptedKeys;

    static{
        encryptedKeys = new HashMap<>();
    }

    public static String getSignatureSha256(Context ctx) {
        ArrayList<String> keys = null;
        Signature[] sigs = null;
        if (ctx != null){
            String pkgName = ctx.getPackageName();
            if (pkgName != null){
                if(encryptedKeys.get("SHA256") != null){
                    keys = encryptedKeys.get("SHA256");
                }else{
                    keys = new ArrayList<>();
                    try {
                        try {
                            sigs = ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures;
                        }catch (Exception e) {
                            LogUtils.e(e.toString());
                        }
                        // If the lookup above failed, sigs is still null and this loop throws,
                        // which the outer catch logs before the empty list is cached.
                        for (Signature sig : sigs) {
                            keys.add(computeDigest(sig, "SHA256"));
                        }
                    }catch (Exception e) {
                        LogUtils.e(e.toString());
                    }
                    encryptedKeys.put("SHA256",keys);
                }
            }
        }

        // Only the first signature's digest is returned, even when the package has several.
        return keys != null && keys.size() != 0 ? keys.get(0) : "";
    }

    private static String computeDigest(Signature sig, String method) {
        byte[] sigBytes = sig.toByteArray();
        String answer = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(method);
            if (digest != null){
                byte[] digestBytes = digest.digest(sigBytes);
                StringBuilder sb = new StringBuilder();
                for (byte b : digestBytes) {
                    // OR-ing 0x100 forces three hex digits so substring(1, 3) keeps a leading
                    // zero: byte 0x0A becomes "10a", then "0A".
                    sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3).toUpperCase()).append(":");
                }
                // Drops the trailing colon; a 32-byte SHA-256 digest gives 32 pairs joined by 31
                // colons.
                return sb.substring(0, sb.length() - 1);
            }
        }catch (Exception e) {
            LogUtils.e(e.toString());
        }

        // Reached when the digest step throws; the caller then stores this marker text as that
        // signature's digest.
        return answer;
    }
}
