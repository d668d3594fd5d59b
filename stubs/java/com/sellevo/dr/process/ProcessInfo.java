// Stand-in for the offer-wall download SDK's com.sellevo.dr.process.ProcessInfo (not served by any registry):
// reads one process's name and uid from /proc.
package com.sellevo.dr.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcessInfo {
    public final int pid;
    public final String name;
    public final int uid;
    /** True when the process has a name and a uid, as an app process has. */
    public final boolean valid;

    public ProcessInfo(int pid) throws IOException, ProcessException {
        this.pid = pid;
        String cmdline = read(new File("/proc/" + pid + "/cmdline"));
        int end = cmdline.indexOf('\0');
        name = (end >= 0 ? cmdline.substring(0, end) : cmdline).trim();
        if (name.length() == 0) {
            throw new ProcessException("no name for process " + pid);
        }
        int id = -1;
        for (String line : read(new File("/proc/" + pid + "/status")).split("\n")) {
            if (line.startsWith("Uid:")) {
                id = Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
            }
        }
        uid = id;
        valid = uid >= 0;
    }

    /** The package an app process runs: its name up to a ':' sub-process suffix. */
    public String getPackageName() {
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(0, colon) : name;
    }

    private static String read(File file) throws IOException {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            char[] buffer = new char[512];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        } finally {
            reader.close();
        }
        return text.toString();
    }
}
