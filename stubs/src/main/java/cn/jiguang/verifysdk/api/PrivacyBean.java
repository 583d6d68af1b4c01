/* Stand-in for JVerification (one-tap sign-in SDK, not served by any registry): only what the app calls.
 * One agreement listed on the authorisation page. */
package cn.jiguang.verifysdk.api;

public class PrivacyBean {
    public final String name;
    public final String url;
    public final String beforeName;
    public final String afterName;

    public PrivacyBean(String name, String url, String beforeName, String afterName) {
        this.name = name;
        this.url = url;
        this.beforeName = beforeName;
        this.afterName = afterName;
    }
}
