/*
 * Pairs a certificate file's bytes with its password; the tests read both back from
 * UOBUtil.getKeyFromDB.
 */
package kd.ebg.aqap.banks.uob.dc.utils;

public class Cert {
    private final byte[] stream;
    private final char[] pwd;

    public Cert(byte[] stream, char[] pwd) {
        this.stream = stream;
        this.pwd = pwd;
    }

    public byte[] getStream() { return stream; }

    public char[] getPwd() { return pwd; }
}
