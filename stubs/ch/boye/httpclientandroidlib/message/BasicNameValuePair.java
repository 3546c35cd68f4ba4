// Stand-in for httpclientandroidlib's BasicNameValuePair, which no registry serves.
package ch.boye.httpclientandroidlib.message;

import ch.boye.httpclientandroidlib.NameValuePair;

public class BasicNameValuePair implements NameValuePair {
    private final String name, value;

    /**
     * Null name accepted; httpclientandroidlib's BasicNameValuePair throws.
     */
    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
