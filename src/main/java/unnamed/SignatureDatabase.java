/*
 * Database helper for the signature store: it fixes the database name and version 6, and lists
 * three step objects in the order the base helper receives them.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SignatureDatabase extends DatabaseHelper
{
    /**
     * Constant database name.
     */
    private static final String NAME = "BW_SIGNATURE_DB";

    public SignatureDatabase(Context c)
    {
        super(c, NAME, 6);
    }
    
    @Override
    public List getSteps()
    {
        List l = new ArrayList();
        l.add(new SchemaMigrator());
        l.add(new WalletDatabaseHelper());
        l.add(new NoOpProgressListener());
		return l;
    }
    
    @Override
    public String getDatabaseName()
    {
        return NAME;
    }
    
    @Override
    public int getVersion()
    {
	    return 6;
	}
}
