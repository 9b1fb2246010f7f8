/*
 * Checks that an intent carries something to decrypt, returning -1 when either the DECRYPT_BODY
 * string or the DECRYPT_BODY_ARRAY extra is non-empty, and 10 otherwise.
 */
package unnamed;

import android.content.Intent;

public class DecryptBodyValidator implements IntentValidator
{
    @Override
    public int validate(Intent intent)
    {
        int resultCode = -1;
        
        String decryptBody = intent.getStringExtra("com.renrolia.extra.DECRYPT_BODY");
        
        String[] decryptBodyArray = intent.getStringArrayExtra("com.renrolia.extra.DECRYPT_BODY_ARRAY");
        // Null and empty count alike, and both sources must be missing for the error.
        if ((decryptBody == null || decryptBody.length() == 0)
                && (decryptBodyArray == null || decryptBodyArray.length == 0))
        {
            resultCode = 10;
            LogManager.getLogger().error("BioAuth", "ERROR_REQUIRED_PARAMETER_NOT_FOUND");
        }
        
        return resultCode;
    }
}
