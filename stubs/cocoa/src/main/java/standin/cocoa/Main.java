// Stand-in for the CoCoA interpreter (a host program no registry serves): entry point behind the TalbeTecText script.
package standin.cocoa;

import java.io.*;
import java.nio.charset.Charset;
import sun.misc.Signal;

/** Reads statements from stdin, answers on stdout; COCOARC names a file run at start; SIGINT interrupts. */
public class Main {
    public static void main(String[] args) {
        Charset cs = Charset.defaultCharset();
        Interpreter interp = new Interpreter(new InputStreamReader(System.in, cs),
                new BufferedWriter(new OutputStreamWriter(new FileOutputStream(FileDescriptor.out), cs)));
        Signal.handle(new Signal("INT"), sig -> interp.interrupt());
        interp.run(System.getenv("COCOARC"));
        System.exit(0);
    }
}
