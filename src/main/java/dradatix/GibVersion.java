package dradatix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

// simple class that invokes Gib to see what version number it reports.

class GibVersion {
    private String version;

    String getVersion() {
        return version;
    }

    private void debug(String s) {
        Debug.debug("GibVersion: " + s);
    }

    private void warn(String s) {
        Debug.warn("GibVersion: " + s);
    }

    GibVersion() {
        debug("getting version info...");
        try {
            Runtime runtime = Runtime.getRuntime();
            debug("launching GIB...");
            Process process = runtime.exec(Config.GIB_COMMAND);
            BufferedReader in = new BufferedReader(new
                                                   InputStreamReader(process.getInputStream()));
            // The "ersion " search matches both "Version " and "version ". The version is the text
            // from there up to the first comma, which must come after it.
            Writer out = new OutputStreamWriter(process.getOutputStream());
            String s = in.readLine();
            debug("read version line: " + s);

            // time to kill off GIB now that we've read from it
            try {
                // GIB is sent a run of quit commands and given a second to exit before it is
                // killed. A write that fails because GIB has already gone goes straight on to destroy().
                out.write("q\r\nq\r\nq\r\nq\r\nq\r\nq\r\nq\r\nq\r\nq\r\nq\r\nq\r\nq\r\nq\r\nq\r\nq\r\nq\r\nq\r\nq\r\nq\r\nq\r\n");
                out.flush();
                Thread.sleep(1000);
            } catch (InterruptedException ignore) {} catch (IOException ignore) {}

            process.destroy();

            if (s != null) {
                int versionIdx = s.indexOf("ersion ");
                int startIdx = versionIdx + "ersion ".length();
                int endIdx = s.indexOf(",");
                if (versionIdx > -1 && endIdx > startIdx) {
                    version = s.substring(startIdx, endIdx);
                }
            }
        } catch (IOException e) {
            warn("caught IOException trying to get version info");
        }
        if (version == null) {
            warn("couldn't get version info, faking something up");
            // Used when the first line is missing, has no usable version, or the launch fails.
            version = "2.2.9";
        }
    }
}
