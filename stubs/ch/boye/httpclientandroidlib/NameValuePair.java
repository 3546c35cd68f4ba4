// Stand-in for httpclientandroidlib's NameValuePair, which no registry serves: one field of a form body.
package ch.boye.httpclientandroidlib;

public interface NameValuePair {
    String getName();

    String getValue();
}
