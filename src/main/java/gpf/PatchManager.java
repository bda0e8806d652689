/*
 * Brings the working-directory files up to date in three ordered steps: keep a gzip copy of
 * analyzed.bin as the mask if none exists, replace analyzed.bin with analyzed.b2 when present, and
 * rebuild the executable from the patch file combined with the mask. The mask step runs first, so
 * it captures analyzed.bin before any replacement. Each consumed input is deleted only after its
 * copy returns, so a step that throws is tried again on the next patch call.
 */
package gpf;

import gpf.patch.StreamCopy;
import gpf.patch.XOROutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

class PatchManager {
	private static File NEW_ANALYZED = new File("analyzed.b2");
	private static File ANALYZED = new File("analyzed.bin");
	private static File MASK = new File("analyzed.msk");
	/**
	 * File names differ between Windows and other systems; relative paths resolve against the
	 * working directory.
	 */
	private static File BINARY = isWindows()? new File("bridge.exe"):new File("bridge");
	private static File PATCH = isWindows()? new File("bridge.pat"):new File("bridge_patch");

	
	static synchronized void patch() {
		if (needToPatch()) {
			new Thread() {
					public void run() {
						try {
							patchNow();
						}
						catch (IOException e) {
							e.printStackTrace();
						}
					}
				}.run();
		}
	}
	
	static synchronized void waitUntilDone() {
	}
	
	private static boolean needToPatch() {
		// Any one condition is enough to run patchNow, which then checks each step again.
		return !MASK.canRead() || NEW_ANALYZED.canRead() || PATCH.canRead();
	}

	private static synchronized void patchNow() throws IOException {
		if (!MASK.canRead()) { 
			debug("creating mask...");
			makeMask();
			debug("done creating mask");
		}
		if (NEW_ANALYZED.canRead()) {
			debug("installing new analyzed.bin...");
			makeAnalyzed();
			debug("done installing new analyzed.bin");
		}
		if (PATCH.canRead()) {
			debug("patching binary...");
			makeBinary();
			debug("done patching binary");
		}
	}

	private static void makeMask() throws IOException {
		StreamCopy.copy(new FileInputStream(ANALYZED), new GZIPOutputStream(new FileOutputStream(MASK)));
	}

	private static void makeAnalyzed() throws IOException {
		StreamCopy.copy(new FileInputStream(NEW_ANALYZED), new FileOutputStream(ANALYZED));
		NEW_ANALYZED.delete();
	}

	private static void makeBinary() throws IOException {

		FileInputStream patchIn = new FileInputStream(PATCH);
		GZIPInputStream maskIn = new GZIPInputStream(new FileInputStream(MASK));
		// The patch bytes are written to the binary through XOROutputStream, which is fed from the
		// decompressed mask.
		StreamCopy.copy(patchIn, 
		     new XOROutputStream(new FileOutputStream(BINARY),
		     maskIn));
		PATCH.delete();
	}
	
	private static boolean isWindows() {
	    String os = System.getProperty("os.name");
	    // Matches any os.name containing Windows; a missing property counts as not Windows.
	    return os != null  &&  os.indexOf("Windows") != -1;
	}

	static public void debug(String s) {
		SystemOut.println("PatchManager: " + s);
	}
	
	static public void warn(String s) {
		SystemOut.println("PatchManager: " + s);
	}
}
