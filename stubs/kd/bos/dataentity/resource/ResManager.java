// Stand-in for the bank-gateway platform's resource manager: gives the text as it is.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceID, String project, Object... args) {
        return text;
    }
}
