// Stand-in for the CoCoA interpreter (a host program no registry serves): just what the plug-in sends and reads.
package standin.cocoa;

import java.io.*;
import java.math.BigInteger;
import java.nio.file.*;
import java.util.*;

/** Runs ;-terminated statements: << "file", Print, PrintLn, X := e, bare expressions, Quit. */
public class Interpreter {
    static class Err extends RuntimeException { Err(String m) { super(m, null, false, false); } }
    static class Stop extends RuntimeException { Stop() { super(null, null, false, false); } }
    static class Quit extends RuntimeException { Quit() { super(null, null, false, false); } }

    /** One top-level statement, run in its own thread so that an interrupt can abandon it. */
    static class Task extends Thread {
        volatile boolean done, cancelled;
        volatile String file, stoppedIn; // file being run (null at top level); where it was interrupted
        Task(Runnable r) { super(r); setDaemon(true); }
    }

    /** Input text; for stdin refilled one line at a time. */
    class Src {
        String text; int pos; final BufferedReader more;
        Src(String t, BufferedReader r) { text = t; more = r; }
        int get() {
            while (pos >= text.length()) {
                String l = null;
                newLine();
                try { if (more != null) l = more.readLine(); } catch (IOException e) { }
                if (l == null) return -1;
                text = l + "\n"; pos = 0;
            }
            return text.charAt(pos++);
        }
        int peek() { return pos < text.length() ? text.charAt(pos) : -1; }
    }

    private final Object lock = new Object();
    private final Writer out;
    private final BufferedReader in;
    private final Map<String, Object> vars = Collections.synchronizedMap(new HashMap<>());
    private boolean midLine;
    private volatile boolean quit;
    private volatile Task current;

    public Interpreter(Reader in, Writer out) { this.in = new BufferedReader(in); this.out = out; }

    /** Runs COCOARC (when given and present), then stdin statements until end of input or Quit. */
    public void run(String rcFile) {
        if (rcFile != null && new File(rcFile).isFile()) exec(() -> runFile(rcFile));
        Src s = new Src("", in);
        while (!quit) {
            String st;
            try { st = next(s); } catch (Err e) { error(e.getMessage(), null); break; }
            if (st == null) break;
            if (!exec(() -> { try { statement(st); } catch (Err e) { error(e.getMessage(), null); } }))
                s.text = ""; // interrupted: drop the rest of the line
        }
    }

    /** Called on SIGINT: stops the statement being computed. */
    @SuppressWarnings("deprecation")
    public void interrupt() {
        Task t;
        synchronized (lock) {
            t = current;
            if (t == null || t.done || t.cancelled) return;
            t.stoppedIn = t.file;
            t.cancelled = true;
            lock.notifyAll();
        }
        try { t.stop(); } catch (Throwable x) { } // the task checks t.cancelled as well
    }

    private boolean exec(Runnable r) {
        Task t = new Task(() -> {
            Task me = (Task) Thread.currentThread();
            try {
                try { r.run(); }
                catch (OutOfMemoryError x) { error("out of memory", me.file); }
                catch (StackOverflowError x) { error("statement too deeply nested", me.file); }
            } catch (Stop x) {
            } catch (Quit x) { quit = true;
            } finally { synchronized (lock) { me.done = true; lock.notifyAll(); } }
        });
        current = t;
        t.start();
        synchronized (lock) {
            while (!t.done && !t.cancelled) try { lock.wait(); } catch (InterruptedException e) { return false; }
            if (!t.cancelled) return true;
        }
        error("interrupted by user", t.stoppedIn);
        return false;
    }

    // ---- output ----
    private void write(String s, boolean ownLine) {
        Thread th = Thread.currentThread();
        synchronized (lock) {
            if (th instanceof Task && ((Task) th).cancelled) throw new Stop();
            try {
                if (ownLine && midLine) out.write('\n');
                out.write(s);
                out.flush();
            } catch (IOException e) { quit = true; }
            if (!s.isEmpty()) midLine = !s.endsWith("\n");
            else if (ownLine) midLine = false;
        }
    }
    /** Output left mid-line (e.g. "-- Done.") gets its newline once the input line's statements have run. */
    private void newLine() { synchronized (lock) { if (midLine) write("", true); } }
    private void error(String msg, String file) {
        write("ERROR: " + msg.replace('\n', ' ') + (file == null ? " (in input)" : " (in file " + file + ")") + "\n", true);
    }

    // ---- statements ----
    /** Next statement without its ';' (comments blanked); null at end of input. */
    private String next(Src s) {
        StringBuilder b = new StringBuilder();
        int c, d;
        while ((c = s.get()) >= 0) {
            if (c == ';') return b.toString();
            if (c == '"') {
                b.append('"');
                while ((d = s.get()) >= 0) {
                    b.append((char) d);
                    if (d == '"' || d == '\n') break; // strings end at the line end
                    if (d == '\\' && (d = s.get()) >= 0) b.append((char) d);
                }
            } else if ((c == '-' || c == '/') && s.peek() == c) {
                while ((d = s.get()) >= 0 && d != '\n') { }
                b.append(' ');
            } else if (c == '/' && s.peek() == '*') {
                s.get();
                int p = 0;
                while ((d = s.get()) >= 0 && !(p == '*' && d == '/')) p = d;
                b.append(' ');
            } else b.append((char) c);
        }
        if (b.toString().isBlank()) return null;
        String rest = b.toString().strip();
        throw new Err("missing ; after " + (rest.length() > 40 ? rest.substring(0, 40) + "..." : rest));
    }

    private void runFile(String name) {
        Task me = (Task) Thread.currentThread();
        String prev = me.file;
        try {
            String text;
            try { text = Files.readString(Path.of(name)); }
            catch (IOException | InvalidPathException e) { throw new Err("cannot read file " + name); }
            me.file = name;
            Src s = new Src(text, null);
            for (String st; (st = next(s)) != null; ) statement(st);
        } catch (Err e) {
            error(e.getMessage(), me.file);
        } finally { me.file = prev; }
    }

    private void statement(String text) { new Stmt(lex(text)).run(); }

    /** One statement's tokens, parsed by recursive descent. */
    private class Stmt {
        final List<String> toks; int at;
        Stmt(List<String> t) { toks = t; }

        void run() {
            if (toks.isEmpty()) return;
            String t = toks.get(0);
            try {
                if (t.equals("<<")) {
                    at++;
                    Object v = expr();
                    end();
                    if (!(v instanceof String)) throw new Err("<< needs a file name string");
                    runFile((String) v);
                } else if (t.equalsIgnoreCase("Print") || t.equalsIgnoreCase("PrintLn")) {
                    at++;
                    StringBuilder b = new StringBuilder();
                    if (at < toks.size()) do b.append(show(expr())); while (accept(","));
                    end();
                    write(b + (t.length() == 7 ? "\n" : ""), false);
                } else if (t.equalsIgnoreCase("Quit")) {
                    at++; end(); throw new Quit();
                } else if (ident(t) && toks.size() > 1 && toks.get(1).equals(":=")) {
                    at = 2;
                    Object v = expr();
                    end();
                    check();
                    vars.put(t, v);
                } else {
                    Object v = expr();
                    end();
                    write(show(v) + "\n", true);
                }
            } catch (ArithmeticException e) { throw new Err(e.getMessage()); }
        }

        boolean accept(String s) { if (at < toks.size() && toks.get(at).equals(s)) { at++; return true; } return false; }
        void end() { if (at < toks.size()) throw new Err("syntax error: unexpected " + toks.get(at)); }
        // expr := term (('+'|'-') term)* ; term := unary ('*' unary)* ; unary := '-' unary | power ; power := atom ['^' unary]
        Object expr() {
            Object v = term();
            while (true) {
                if (accept("+")) {
                    Object w = term();
                    if (v instanceof String && w instanceof String) v = (String) v + w;
                    else v = num(v, "+").add(num(w, "+"));
                } else if (accept("-")) v = num(v, "-").subtract(num(term(), "-"));
                else return v;
            }
        }
        Object term() {
            Object v = unary();
            while (accept("*")) { Object w = unary(); v = num(v, "*").multiply(num(w, "*")); check(); }
            return v;
        }
        Object unary() {
            if (accept("-")) return num(unary(), "-").negate();
            if (accept("+")) return num(unary(), "+");
            Object v = atom();
            if (accept("^")) return power(num(v, "^"), num(unary(), "^"));
            return v;
        }
        Object atom() {
            if (at >= toks.size()) throw new Err("syntax error: unexpected end of statement");
            String t = toks.get(at++);
            char c = t.charAt(0);
            if (Character.isDigit(c)) return new BigInteger(t);
            if (c == '"') return unquote(t);
            if (t.equals("(")) {
                Object v = expr();
                if (!accept(")")) throw new Err("syntax error: ) expected");
                return v;
            }
            if (ident(t)) {
                // In this stub every call fails as an unknown function, unlike CoCoA, whose
                // built-in functions a statement can call.
                if (at < toks.size() && toks.get(at).equals("(")) throw new Err("unknown function " + t);
                Object v = vars.get(t);
                if (v == null) throw new Err("unknown name " + t);
                return v;
            }
            throw new Err("syntax error: unexpected " + t);
        }
    }

    private static String show(Object v) { return v.toString(); }
    private static String unquote(String t) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i < t.length() - 1; i++) {
            char c = t.charAt(i);
            if (c == '\\' && (c = t.charAt(++i)) == 'n') c = '\n';
            b.append(c);
        }
        return b.toString();
    }
    private static boolean ident(String t) { return Character.isLetter(t.charAt(0)) || t.charAt(0) == '_'; }
    private static void check() {
        Thread th = Thread.currentThread();
        if (th instanceof Task && ((Task) th).cancelled) throw new Stop();
    }

    private static List<String> lex(String s) {
        List<String> l = new ArrayList<>();
        for (int i = 0, n = s.length(); i < n; ) {
            char c = s.charAt(i);
            int j = i + 1;
            if (Character.isWhitespace(c)) { i++; continue; }
            if (Character.isDigit(c)) while (j < n && Character.isDigit(s.charAt(j))) j++;
            else if (Character.isLetter(c) || c == '_') while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_')) j++;
            else if (c == '"') {
                while (j < n && s.charAt(j) != '"' && s.charAt(j) != '\n') j += s.charAt(j) == '\\' ? 2 : 1;
                if (j >= n || s.charAt(j) == '\n') throw new Err("unterminated string");
                j++;
            } else if ((c == ':' && s.startsWith("=", j)) || (c == '<' && s.startsWith("<", j))) j++;
            else if ("+-*^(),".indexOf(c) < 0) throw new Err("syntax error: unexpected " + c);
            l.add(s.substring(i, j));
            i = j;
        }
        return l;
    }

    private static BigInteger num(Object v, String op) {
        if (v instanceof BigInteger) return (BigInteger) v;
        throw new Err("operator " + op + " needs integers, not a string");
    }
    /** Repeated squaring, checking for an interrupt between steps. */
    private static BigInteger power(BigInteger b, BigInteger e) {
        if (e.signum() < 0) throw new Err("negative exponent " + e);
        if (b.abs().compareTo(BigInteger.ONE) <= 0) return e.signum() == 0 ? BigInteger.ONE : e.testBit(0) ? b : b.abs();
        if (e.bitLength() > 31) throw new Err("exponent too large: " + e);
        BigInteger r = BigInteger.ONE;
        for (int i = e.bitLength() - 1; i >= 0; i--) {
            r = r.multiply(r);
            check();
            if (e.testBit(i)) r = r.multiply(b);
            check();
        }
        return r;
    }
}
