/*
 * Holds one nested type, SongPayload, which SongInfoParser fills through its setters; the outer
 * class cannot be created from outside.
 */
package app.config;

/**
 * What SongInfoParser reads out of a song info response.
 */
public final class MajorParserEngine {
    /**
     * Private, since the class only groups SongPayload.
     */
    private MajorParserEngine() {
    }

    /**
     * The song info fields, by the letters SongInfoParser writes them under; their keys are in
     * SongInfoParser's lookup table.
     */
    public static class SongPayload {
        /**
         * Fields a, l, n, p and q are long and start at 0; all the others are String and stay null
         * until their setter runs.
         */
        private long a;
        private String b;
        private String c;
        private String e;
        private String f;
        private String g;
        private String h;
        private String i;
        private String j;
        private String k;
        private long l;
        private String m;
        private long n;
        private String o;
        private long p;
        private long q;
        private String r;
        private String s;
        private String t;
        private String u;
        private String v;
        private String w;
        private String x;
        private String y;
        private String z;

        /**
         * Each setter only overwrites its field, with no check of the value. Null or empty strings
         * and any long, negative or 0, are stored as given, and a later call for the same field
         * replaces the earlier value.
         */
        public void setA(long a) {
            this.a = a;
        }
        public void setB(String b) {
            this.b = b;
        }
        public void setC(String c) {
            this.c = c;
        }
        public void setE(String e) {
            this.e = e;
        }
        public void setF(String f) {
            this.f = f;
        }
        public void setG(String g) {
            this.g = g;
        }
        public void setH(String h) {
            this.h = h;
        }
        public void setI(String i) {
            this.i = i;
        }
        public void setJ(String j) {
            this.j = j;
        }
        public void setK(String k) {
            this.k = k;
        }
        /**
         * setL, setN, setP and setQ take a long like setA, so the parser passes numbers for these
         * letters and strings for the rest.
         */
        public void setL(long l) {
            this.l = l;
        }
        public void setM(String m) {
            this.m = m;
        }
        public void setN(long n) {
            this.n = n;
        }
        public void setO(String o) {
            this.o = o;
        }
        public void setP(long p) {
            this.p = p;
        }
        public void setQ(long q) {
            this.q = q;
        }
        public void setR(String r) {
            this.r = r;
        }
        public void setS(String s) {
            this.s = s;
        }
        public void setT(String t) {
            this.t = t;
        }
        public void setU(String u) {
            this.u = u;
        }
        public void setV(String v) {
            this.v = v;
        }
        public void setW(String w) {
            this.w = w;
        }
        public void setX(String x) {
            this.x = x;
        }
        public void setY(String y) {
            this.y = y;
        }
        public void setZ(String z) {
            this.z = z;
        }
    }
}
