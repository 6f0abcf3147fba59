/*
 * Loads a native library unpacked from the zipped resource ss.db, then forwards setup, payment,
 * order-query and other numbered commands to static methods held in the reflected array ms,
 * indexed by command number. init must run first: it loads the library on the main thread and then
 * dispatches command 0. pay and query check their listener and arguments before calling invoke.
 * The loaded flag, errType and ms are shared by every entry point, and invoke reports any failure
 * it finds through the trailing listener argument instead of throwing.
 */
package c.b;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BP {
    private static AtomicBoolean loaded;
    private static final int PAY_SDK_V = 9;
	private static volatile Method[] ms;
    
    static {
    	loaded = new AtomicBoolean(false);
    }
    
    /**
     * Starts at -1 and is set to 1 only when no ss.db stream could be obtained, which selects the
     * missing-resource message in invoke.
     */
    private static volatile int errType;
    static {
    	errType = -1;
    }
    
    /**
     * Looks for ss.db first as a class resource, then as an asset, reads only its first zip entry
     * fully into memory, and deserializes that content as a byte[][]; returns null when the zip
     * has no entry or any step throws.
     */
    public static final byte[][] so(Context context) {
    	InputStream in = null;
        try {
        	in = BP.class.getResourceAsStream("ss.db");
            if(in == null) {
            	in = context.getAssets().open("ss.db");
            }
            if(in == null) {
            	errType = 1;
            	return null;
            }
            ZipInputStream zis = new ZipInputStream(in);
            ZipEntry entry = zis.getNextEntry();
            if (entry != null) {
                byte buffer[] = new byte[2048];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                do {
                    int i = zis.read(buffer, 0, 2048);
                    if (i <= 0) {
                        // At end of data, in is replaced by a stream over the buffered bytes, so
                        // both the deserializer and the finally block work on that in-memory copy.
                        try { zis.close(); in.close(); in = null; } catch (Throwable ignored) {}
                        in = new ByteArrayInputStream(out.toByteArray());
                        break;
                    }
                    out.write(buffer, 0, i);
                } while (true);
                try { out.close(); } catch (Throwable ignored) {}
                try { return (byte[][]) new ObjectInputStream(in).readObject(); } catch (Throwable ignored) {}
            }	
        } catch (Throwable ignored) {
        } finally { if(in != null) try { in.close(); } catch (Throwable ignored) {} }
		return null;
    }
    
    /**
     * Tries each byte array in turn as the library, writing it to libbp.so in the "bop" app
     * directory and loading it; the file and directory are deleted after every attempt, and the
     * loop stops at the first success, e.g. if the first array fails to load, the second is
     * written to the same path and tried.
     */
    private static final void loadLibrary(Context context) {
    	if(loaded.get()) return;
    	try{
	    	byte[][] bs = so(context);
	    	if(bs == null) return;
	    	File soFile = null;
	    	for (byte soBytes[] : bs) {
	    		try {
		            soFile = new File(context.getDir("bop", 0), "libbp.so");
		            FileOutputStream fileOut = new FileOutputStream(soFile);
		            fileOut.write(soBytes);
		            fileOut.close();
		            System.load(soFile.getAbsolutePath());
		            loaded.set(true);
	    		} catch(Throwable ignored) { }
	    		finally { if(soFile != null && soFile.isFile()) { soFile.delete(); soFile.getParentFile().delete(); } }
	            if(loaded.get()) return;
	    	}
    	} catch(Throwable t) { t.printStackTrace(); }
    }
    
    public static final void init(final Context context, final String appid) {
    	if(context == null) throw new IllegalArgumentException("context cannot be null");
    	if(TextUtils.isEmpty(appid)) throw new IllegalArgumentException("AppKey cannot be null");
    	Runnable r = new Runnable() { public void run() { loadLibrary(context); invoke(0, appid); } };
    	// Off the main thread the work is posted to the main looper, so init returns before
    	// loading and command 0 have run.
    	if(Thread.currentThread() != Looper.getMainLooper().getThread()) {new Handler(Looper.getMainLooper()).post(r);} else r.run();
    }
    
    /**
     * Without a listener the call does nothing; a price of 0 is accepted, and only a negative
     * price fails with 10003.
     */
    public static final void pay(String name, String desc, double price, boolean reUse, PListener listener) {
    	if (listener == null) return;
    	if (price < 0) {
    		listener.fail(10003, "money cannot be less than 0"); return;
    	}
    	invoke(1, name, desc, price, reUse, listener);
    }
    
    public static final void query(String orderId, QListener qListener) {
    	if(qListener == null) return;
    	if(TextUtils.isEmpty(orderId)) {
    		qListener.fail(5277, "order id cannot be null"); return;
    	}
    	invoke(2, orderId, qListener);
    }
    
    public static final void ForceFree() {
    	invoke(3);
    }
    
    public static final void ForceExit() {
    	invoke(5);
    }
    
    /**
     * Chooses an error message in order: library not loaded, ms not holding six methods, then
     * plugin version below 6. Only commands 1 and 2 get errors, which go to their last argument
     * cast to its listener type; other commands fail silently.
     */
    private static final void invoke(int i, Object... obj) {
    	String err = null; int errCode = -2;
    	if(!loaded.get()) {
    		if(errType==1)
    			err = "\u6ca1\u6709\u627e\u5230ss.db\u8d44\u6e90\u6587\u4ef6,\u5982\u679c\u4f60\u662fUnity\u5f00\u53d1\u8005,\u8bf7\u5c06ss.db\u6587\u4ef6\u653e\u8fdbAssets/Android/Assets\u6587\u4ef6\u5939\u4e0b";
    		else
    			err = "load so library failed, please contact bmob developer." +
                  "Cpu:" + Build.CPU_ABI + "&" + Build.CPU_ABI2 + ",Ver:" + getPaySdkVersion();
    	} else if(ms == null || ms.length != 6) {
    		err = "\u8bf7\u4e0d\u8981\u6df7\u6dc6\"c.b.BP\"\u7c7b,\u5f53\u524d\u88ab\u6df7\u6dc6\u6210\u4e86\"" + BP.class + "\"," +
    				"\u8bf7\u5728\u6df7\u6dc6\u89c4\u5219\u5185\u6dfb\u52a0" +
    				"\n-libraryjars libs/xxx.jar(\u66ff\u6362jar\u5305\u540d)" +
    				"\n-keepclasseswithmembers class c.b.** { *; }" +
    				"\n-keep interface c.b.PListener{ *; }" +
    				"\n-keep interface c.b.QListener{ *; }";
    	} else {
    		int v = getPluginVersion();
    		if(v < 6) {
    			// Even with an outdated or absent plugin, command 0 is still attempted, but an
    			// error is recorded all the same.
    			try { if(i == 0) ms[i].invoke((Object[]) null, obj); } catch (Throwable ignored) {}
    			err = v == 0 ? "bmob plugin isn't installed" : "bmob pay plugin version is out-of-date ,please update it";
    			errCode = -3;
    		} else errCode = Integer.MIN_VALUE;
    	}
    	try {
    		if(err != null) {
    			switch (i) {
	    			case 1:
	    				((PListener) obj[obj.length-1]).fail(errCode, err); break;
	    			case 2:
	    				((QListener) obj[obj.length-1]).fail(errCode, err); break;
    			}
	    	} else ms[i].invoke((Object[]) null, obj);
		} catch (Throwable t) { t.printStackTrace();  }
    }
    
    public static final int getPluginVersion() {
    	try { 
    		// Slot 4 of ms returns the plugin version; any failure, including ms being null,
    		// yields 0, which invoke treats as not installed.
    		return (Integer) ms[4].invoke((Object[]) null, (Object[]) null);
		} catch (Throwable ignored) { return 0; }
    }
    
    /**
     * This fixed value 9 is appended to the load-failure message.
     */
    public static final int getPaySdkVersion() {return PAY_SDK_V;}
}
