/*
 * Checks an intent's requested biometric methods against stored templates, returning -1 when
 * enough are enrolled and 17 otherwise. Ids parsed from the BIOMETRIC_METHODS extra are each
 * counted in the template DAO. An OR-separated list passes with any enrolled method, any other
 * list needs all of them.
 */
package unnamed;

import android.content.Intent;

import com.renrolia.bc.dao.BiometricTemplateDAO;

public class BiometricMethodEnrolledValidator implements IntentValidator
{
    @Override
    public int validate(Intent intent)
    {
        // -1 is the passing result and stays unless a check below fails.
        int resultCode = -1;
        String biometricMethodIds = intent.getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS");
        int[] intIds = BioUtils.parseMethodIds(biometricMethodIds);
        BiometricTemplateDAO dao = DaoFactory
                .createImplementation(BiometricTemplateDAO.class);
        int totalRegisteredMethods = 0;
        for (int idx = 0; idx < intIds.length; idx++)
        {
            if (dao.countByMethod(intIds[idx]) > 0L)
            {
                totalRegisteredMethods++;
            }
        }

        // Handle cases for enrolled methods
        // No methods enrolled
        if (totalRegisteredMethods == 0)
        {
            resultCode = 17;
            LogManager.getLogger().error("BioAuth", "ERROR_BIOMETRIC_METHOD_NOT_ENROLLED");
        }
        else
        {
            // Example: ids 1 and 3 with only 1 enrolled give 1 of 2, which passes only for an
            // OR-separated string.
            if (totalRegisteredMethods != intIds.length 
                    && !BioUtils.isOrSeparated(biometricMethodIds))
            {
                resultCode = 17;
                LogManager.getLogger().error("BioAuth", "ERROR_BIOMETRIC_METHOD_NOT_ENROLLED");
            }
        }
        return resultCode;
    }
}
