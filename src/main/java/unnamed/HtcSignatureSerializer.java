/*
 * Serializer for the painting engine that keeps a single byte array in memory: load returns it and
 * save replaces it, both ignoring the index, while delete and deleteAll do nothing.
 */
package unnamed;

import android.util.Log;

import com.htc.painting.engine.AbsSerializeDAO;
import com.renrolia.bc.signature.android.ui.SignatureHTCAcquisitionActivity;

public class HtcSignatureSerializer extends AbsSerializeDAO {

	final SignatureHTCAcquisitionActivity activity;
	
	private String logTag = "FileSerializeDAO";
    private boolean loggingEnabled = true;
    private byte[] data;

    public HtcSignatureSerializer(SignatureHTCAcquisitionActivity activity, byte [] data){
		 this.activity = activity;
		 this.data = data;
	}
    
    public byte[] load(int index) {
        if (loggingEnabled) {
            // Logged at error level whenever loggingEnabled is set, and it is always true here.
            Log.e(logTag, "load");
        }
        
        return data;
    }

    public void save(int index, byte[] bytes) {
    	data = bytes;
    	
        if (loggingEnabled) {
            Log.e(logTag, "save");
        }
    }

    public void delete(int index) {
    }
    
    public void deleteAll() {
    }
}
